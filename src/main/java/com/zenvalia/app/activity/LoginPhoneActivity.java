/*
 * Signs a user in with an account and password, and steps a loading dialog through each stage of
 * the login. A click checks both fields and may fetch the server first. Then login() sends the
 * account and a hashed password, and the reply comes back to the handler as message 100. On
 * success the handler keeps the token and user id in fields and fetches the profile. It then
 * chains messages 5 and 0 to loginResult, which stores the profile and opens either the home page
 * or the profile-completion screen. Failures go to message 4, which shows an error; 1.5 seconds
 * later, message 3 dismisses and resets the dialog.
 */
package com.zenvalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.custom.EditTextWithDel;
import com.zenvalia.app.custom.MyLoadingDialog;
import com.zenvalia.app.data.GetUsingData;
import com.zenvalia.app.data.ServerModule;
import com.zenvalia.app.db.UserInfoDao;
import com.zenvalia.app.entity.UhutUserInfo;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.entity.UseringInfo;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.RunConstant;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;

import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPhoneActivity extends BaseFragmentActivity implements
RongIMClient.ConnectionStatusListener{

	private ImageView phone_back;
	//头部的标题
	private TextView head_title;

	private EditTextWithDel userName, passWord;

	private TextView forget;

	private TextView login;

	/**
	 * token and _userId are set when message 100 succeeds and are read later in loginResult, so
	 * that method depends on message 100 having run first.
	 */
	private String token;
	private String _userId;
	/**
	 * Holds the raw profile JSON between message 5 and message 0.
	 */
	private String loginResult;
	private String nickName;
	private String pictureImg;
	// 创建datamodule实例
	private ServerModule module;

	private MyLoadingDialog dialog;

	/**
	 * Runs the login as a chain of message codes, so parsing and every dialog update go through
	 * handleMessage.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog must exist before any message arrives; initView creates it through
			// addDialog.
			ProgressBar bb = dialog.getProgress();
			ImageView iv = dialog.getImage();
			TextView tv = dialog.getTextView();
			switch (msg.what) {
				case 100:
					String resultApp = (String) msg.obj;
					// A reply that does not end in "}" or equals "faild" goes straight to failure
					// state 4 with an error toast.
					if(!resultApp.endsWith("}")||resultApp.equals("faild")){
						handler.sendEmptyMessage(4);
						ToastUtil.showShort(R.string.fmt_iap_err);
						return;
					}
					try {
						JSONObject result = new JSONObject(resultApp);
						int code = Integer.parseInt(result.getString("code"));
						switch(code){
							case 1000:
								try {
									JSONObject reson = new JSONObject(resultApp);
									String msg1 = reson.getString("msg");
									if(msg1.equals("success")){
										JSONObject data = reson.getJSONObject("data");
										token = data.getString("token");
										_userId = data.getString("userId");
										// The token is committed to the shared UserInfo before
										// getUserInfo is called.
										UserInfo userInfo = UserInfo.getInstance();
										userInfo.setToken(token);
										userInfo.commit();
										GetUsingData getUsingData = new GetUsingData();
										// The callback stores the profile JSON and sends 5.
										// Traced: 5 shows the success view, sleep(0,0) posts 0,
										// and 0 calls loginResult with that stored JSON.
										getUsingData.getUserInfo(new GetUsingData.CallJson() {
											@Override
											public void callJson(String jsonData) {
												loginResult = jsonData;
												handler.sendEmptyMessage(5);
											}
										});
									} else {
										handler.sendEmptyMessage(4);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									handler.sendEmptyMessage(4);
								}
								break;
							// Per its toast, code 20000 means a wrong account or password. Any
							// other code besides 1000 is a generic failure.
							case 20000:
								ToastUtil.showShort("账号或密码错误");
								handler.sendEmptyMessage(4);
								break;
							default:
								ToastUtil.showShort("登录失败");
								handler.sendEmptyMessage(4);
								break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(4);
					}
					break;
				case 101:
					ToastUtil.showShort("取消登录");
					break;
				// Message 3 arrives 1.5 seconds after a failure, posted by sleep(3,1500).
				case 3:
					dialogStatus(bb, iv, tv, 3);
					break;
				case 5:
					dialogStatus(bb, iv, tv, 5);
					break;
				case 4:
					dialogStatus(bb, iv, tv, 4);
					break;
				case 0:
					dialogStatus(bb, iv, tv, 0);
					break;
				case 1:
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					break;
				case 2:
					ToastUtil.showNetDisConect();
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_phone);
		initView();
		addLoginListener();
		addForgetListener();
	}

	private void initView() {

		phone_back = (ImageView) findViewById(R.id.head_back);
		phone_back.setVisibility(View.VISIBLE);
		// The anonymous listener set just below replaces this one, so the back icon only finishes
		// the activity.
		phone_back.setOnClickListener(this);
		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setVisibility(View.VISIBLE);
		head_title.setText("账号登录");
		module = new ServerModule();
		phone_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		userName = (EditTextWithDel) findViewById(R.id.userName);
		passWord = (EditTextWithDel) findViewById(R.id.password);
		userName.setFocusable(true);
		passWord.setFocusable(true);
		// Prefills the account saved by the last login() call, or an empty string if none was
		// saved.
		userName.setText(UserInfoSpHelper.getString("mobile", ""));
		forget = (TextView) findViewById(R.id.forget);
		login = (TextView) findViewById(R.id.login);
		addDialog();

	}

	public void addLoginListener() {

		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Input is trimmed before the check, so whitespace-only input counts as empty.
				if (userName.getText().toString().trim().length() == 0||passWord.getText().toString().trim().length()==0) {
					ToastUtil.showShort("账号或密码不能为空");
				} else {
					dialog.show();
					String http = ServiceSPHelper.ReadUser(LoginPhoneActivity.this).get("http");
					// When the stored "http" value is "-1", the server is fetched first and
					// login() runs only if that returns "success". Otherwise the dialog is
					// dismissed with an error.
					if(http.equals("-1")) {
						module.getServer(LoginPhoneActivity.this, new ServerModule.CallRes() {
							@Override
							public void call(String result) {
								if (result.equals("success")) {
									login();
								} else {
									dialog.dismiss();
									ToastUtil.showShort("获取服务器失败");
								}
							}
						});
					}else {
						login();
					}
				}
			}
		});
	}


	public void login(){
		HttpHelper httpHelper = new HttpHelper();
		Map<String, Object> params = new HashMap<>();
		params.put("user", userName.getText().toString().trim());

		// The hash input includes the trimmed account name as well as the password.
		String md5Psd = Utils.getMd5Psd(userName.getText().toString().trim(), passWord.getText().toString().trim());
		params.put("pwd", md5Psd);
		// The account is saved before the request, so it is prefilled next time even if this login
		// fails.
		UserInfoSpHelper.putString("mobile", userName.getText().toString().trim());
		httpHelper.getResult(params, "site_login","/site/login", new HttpHelper.CallResult() {
			@Override
			public void callString(String resultApp) {
				// The HTTP result is forwarded as message 100 instead of being handled in the
				// callback.
				Message message = handler.obtainMessage();
				message.what = 100;
				message.obj = resultApp;
				handler.sendMessage(message);
			}
		});
	}

	public void loginResult(String resultApp){
		// Only the literal "faild" is caught here. Other malformed text fails in the JSON parsing
		// and lands in the catch below.
		if(resultApp.equals("faild")){
			ToastUtil.showShort("登录失败");
			handler.sendEmptyMessage(4);
			return;
		}
		try {
			JSONObject result = new JSONObject(resultApp);
			int code = Integer.parseInt(result.getString("code"));
			switch(code){
				case 1000:
					UseringInfo userInfo = JsonUtils.getEntityByJson(resultApp, UseringInfo.class);
					if (userInfo != null) {
						nickName = userInfo.data.userInfo.nickName;
						pictureImg = userInfo.data.userInfo.picture;
						// A profile counts as complete only when the nickname is non-null and the
						// picture is non-null and non-empty.
						if (nickName != null && pictureImg != null && !pictureImg.equals("") ) {
							UserInfo userInfo1 = userInfo.data.userInfo;
							userInfo1.setMobile(userName.getText().toString().trim());
							userInfo1.setToken(token);
							userInfo1.setUserId(_userId);
							userInfo1.commit();
							UserInfoSpHelper.saveSound(userInfo.data.userInfo.isVoice, this);
							UhutUserInfo chatUsuerDate = new UhutUserInfo();
							chatUsuerDate.setUserId(userInfo.data.userInfo.userId);
							chatUsuerDate.setNickName(userInfo.data.userInfo.nickName);
							chatUsuerDate.setPicture(userInfo.data.userInfo.picture);
							chatUsuerDate.setWeight(userInfo.data.userInfo.weight);
							chatUsuerDate.setBirthday(userInfo.data.userInfo.birthday);
							chatUsuerDate.setGender(userInfo.data.userInfo.gender);
							chatUsuerDate.setHeight(userInfo.data.userInfo.height);
							// Stores the user's own chat profile under their userId, then a fixed
							// entry with id "0" for group notices that uses a local icon.
							UserInfoDao.saveUserInfoDao(chatUsuerDate,  userInfo.data.userInfo.userId);
							UhutUserInfo useInfo = new UhutUserInfo();
							useInfo.setUserId("0");
							useInfo.setNickName("社团通知");
							useInfo.setPicture("file://"+ RunConstant.PHOTOSPATH+"icon_tongzhi_group.jpg");
							UserInfoDao.saveUserInfoDao(useInfo, "0");
							Intent intent = new Intent(this, HomePage.class);
							startActivity(intent);
							dialog.dismiss();
							finish();
						} else {
							// For an incomplete profile, only the mobile and token are set, not
							// the userId. The user is then sent to fill in their data with
							// isReg=1.
							UserInfo userInfo2 = userInfo.data.userInfo;
							userInfo2.setMobile(userName.getText().toString()
									.trim());
							userInfo2.setToken(token);
							userInfo2.commit();
							Intent intent = new Intent(this,
									PerfectdataActivity.class);
							ToastUtil.showShort("亲还没有完善资料");
							intent.putExtra("isReg", 1);
							startActivity(intent);
							finish();
						}
					}
					break;
				default:
					dialog.dismiss();
					ToastUtil.showShort("登录失败");
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.showShort("登录失败");
			handler.sendEmptyMessage(4);
		}
	}

	/**
	 * num picks the dialog state. 5 shows success and moves on to 0 at once. 4 shows failure and
	 * moves on to 3 after 1500 ms. 3 dismisses and resets the views. 0 processes the stored
	 * profile.
	 */
	public void dialogStatus(ProgressBar bb, ImageView iv, TextView tv, int num){
		if(num==5){
			tv.setText("登录成功");
			bb.setVisibility(View.GONE);
			iv.setBackgroundResource(R.drawable.loading_success);
			iv.setVisibility(View.VISIBLE);
			// A zero delay still posts 0 as a separate message from a background thread, so
			// loginResult runs in a later handler pass.
			sleep(0,0);
		}
		if(num==4){
			tv.setText("登录失败");
			bb.setVisibility(View.GONE);
			iv.setBackgroundResource(R.drawable.loading_err);
			iv.setVisibility(View.VISIBLE);
			sleep(3,1500);
		}
		if(num==3){
			// Dismisses first, then resets the spinner, icon and text so the next show() starts in
			// the "logging in" state.
			dialog.dismiss();
			if (bb != null) {
				bb.setVisibility(View.VISIBLE);
				iv.setVisibility(View.GONE);
				tv.setText("正在登录");
			}
		}
		if(num==0){
			loginResult(loginResult);
		}
	}

	// 延时后向handler发送消息num
	public void sleep(final int num,final int sleep){
		// Each call starts its own thread. If the sleep is interrupted, the message is never sent.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(sleep);
					handler.sendEmptyMessage(num);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void addForgetListener() {
		forget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginPhoneActivity.this,
						ForgetPasswordActivity.class);
				startActivity(intent);
			}
		});

	}

	public void addDialog() {
		dialog = new MyLoadingDialog(this);
		// With cancel disabled, the back key cannot close the dialog while a request is in
		// progress.
		dialog.setCancelable(false);
	}
	/**
	 * Connection status changes are ignored.
	 */
	@Override
	public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {

	}
}
