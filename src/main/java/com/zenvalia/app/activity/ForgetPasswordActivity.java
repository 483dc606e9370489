/*
 * Handles the first step of password recovery. The user enters a phone number and requests an SMS
 * code, and the send button then counts down once per second from 60. The code returned by the
 * server is kept in the code field. "下一步" moves on to ResetPsdActivity only when the phone number
 * is valid and the typed code equals that stored value, and it passes both along. The send
 * button's countdown is driven by a self-rescheduling Handler message, and resetHandler stops it.
 */
package com.zenvalia.app.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.data.ServerModule;
import com.zenvalia.app.data.ServerModule.CallRes;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.HttpHelper.CallResult;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseFragmentActivity{
	/**
	 * Seconds left on the resend countdown. It is set back to 60 in resetHandler.
	 */
	int s=60;
	ImageView back;
	TextView head_title;
	EditText forget_SecurityCode;
	TextView forget_send_securityCode,register_but;
	EditText phoneNum;
	String _msg;
	View view ;
	ServerModule module;
	/**
	 * Stays null until a successful send response arrives. Until then the code comparison fails,
	 * so "下一步" always shows the wrong-code toast.
	 */
	String code;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register1_uhut);
		// Must come before the listener and header setup, which use the views and the header
		// container assigned here.
		initView();
		addForget_Send_SecurityCodeListener();
		initHead();
		setDefaultPhoneNO();
	}

	public void initView(){
		phoneNum=(EditText) findViewById(R.id.register_userName);
		forget_SecurityCode=(EditText) findViewById(R.id.securityCode);
		forget_send_securityCode=(TextView) findViewById(R.id.send_securityCode);
		view=findViewById(R.id.register_head);
		module=new ServerModule();
		
	}
	public void initHead(){
		back=(ImageView) view.findViewById(R.id.head_back);
		head_title=(TextView) view.findViewById(R.id.head_title);
		back.setVisibility(View.VISIBLE);
		// The header's extra slot is reused as the "下一步" button.
		register_but=(TextView) view.findViewById(R.id.head_other);
		register_but.setText("下一步");
		register_but.setTextColor(getResources().getColor(R.color.all_lvcolor));
		// Runs after register_but is assigned, because it attaches listeners to both back and
		// next.
		addBackListener();
		head_title.setText("找回密码");
	}
	public void addBackListener(){
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		register_but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Utils.isMobileNO(phoneNum.getText().toString().trim())){
					if(forget_SecurityCode.getText().toString().trim().equals(code)){
						Intent intent=new Intent(ForgetPasswordActivity.this, ResetPsdActivity.class);
						intent.putExtra("mobile",phoneNum.getText().toString().trim());
						intent.putExtra("code",code);
						startActivity(intent);
						finish();
					}else{
						ToastUtil.showShort("请输入正确的验证码");
					}
				}else{
					ToastUtil.showShort("请输入正确的手机号");
				}
			}
		});
	}
	/**
	 * 创建handler
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				forget_send_securityCode.setText(s+"");
				forget_send_securityCode.setText(s+"s");
				s--;
				handler.sendEmptyMessageDelayed(1, 1000);
				forget_send_securityCode.setClickable(false);
				if(s == 0){
					resetHandler();
				}
				
			}
			
		}
	};
	/**
	 * 重置handler
	 */
	public void  resetHandler(){
		// A null token removes every pending message and callback, which stops the countdown
		// chain.
		handler.removeCallbacksAndMessages(null);
		forget_send_securityCode.setText("重新发送");
		forget_send_securityCode.setClickable(true);
		s = 60;
	}
	/**
	 * 发送验证码
	 */
	public void addForget_Send_SecurityCodeListener(){
		forget_send_securityCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is disabled at once so repeated taps are blocked. Each early return
				// below enables it again.
				forget_send_securityCode.setClickable(false);
				if(!Utils.isMobileNO(phoneNum.getText().toString().trim())){
					ToastUtil.showShort("您的手机号格式有误");
					forget_send_securityCode.setClickable(true);
					return ;
				}
				if(!RunUtils.isHasNetWork(ForgetPasswordActivity.this)){
					ToastUtil.showShort("连接有问题");
					forget_send_securityCode.setClickable(true);
					return ;
				}
				// When the stored "http" value is "-1", the server is fetched first, and the code
				// is sent only after a "success" result.
				if(ServiceSPHelper.ReadUser(ForgetPasswordActivity.this).get("http").equals("-1")){
					module.getServer(ForgetPasswordActivity.this, new CallRes() {
						@Override
						public void call(String result) {
							if(result.equals("success")){
								sendCode();
							}else{
								ToastUtil.showShort("获取服务器失败");
								forget_send_securityCode.setClickable(true);
							}
						}
					});
					
				}else{
					sendCode();
				}
				
			}
		});
	}
	/**
	 * The countdown starts before the request is sent. Error codes 20001, 20002 and 970 show a
	 * message and reset the button. Any other unlisted code resets it silently. On a JSON parse
	 * error, the countdown keeps running.
	 */
	public void sendCode(){
		//改变文字
		Message msg=handler.obtainMessage();
		msg.what=1;
		handler.sendMessage(msg);
		//发送验证码

		Map<String, Object> map=new HashMap<String, Object>();
		map.put("mobile", phoneNum.getText().toString().trim());
		HttpHelper helper=new HttpHelper();
		helper.getResult(map,"user_getMobileCode", "/user/getMobileCode",new CallResult() {
			
			@Override
			public void callString(String json) {
				JSONObject obj1;
				try {
					obj1 = new JSONObject(json);
					JSONObject obj2;
					int code=Integer.parseInt(obj1.getString("code"));
					switch (code) {
					case 20001:
						ToastUtil.showShort("用户不存在");
						resetHandler();
						break;
					case 20002:
						ToastUtil.showShort("请输入正确的手机号");
						resetHandler();
						break;
					case 1000:
						_msg=obj1.getString("msg");
						obj2=obj1.getJSONObject("data");
						// The server's code is stored on the activity, not in the local switch
						// variable of the same name.
						ForgetPasswordActivity.this.code=obj2.getString("code");
						break;
					case 970:
						ToastUtil.showShort("一个手机号码一天之内只能验证五次，请明天再验证");
						resetHandler();
						break;

					default:
						resetHandler();
						break;
				}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}
		} );
	}

	/**
	 * 申请读取短信权限
	 */
	public void setDefaultPhoneNO(){
		// Asks for READ_SMS. The callback is empty, so the result does not change anything on this
		// screen.
		ArrayList<String> permissions = new ArrayList<>();
		permissions.add(Manifest.permission.READ_SMS);
		doRequestPermissions(new PermissionRequestObj(permissions) {
			@Override
			public void callback(boolean allGranted, List<String> permissionsList_denied, PermissionRequestObj pro) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Drops any pending countdown messages so the handler does not touch views after the
		// activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}
}
