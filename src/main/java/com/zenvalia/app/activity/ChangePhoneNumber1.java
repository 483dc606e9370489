/*
 * First step of changing the account's phone number. It asks the server to send a check code to
 * the current number and keeps the code returned in the response. When the user taps next, it
 * compares the entered text with that code and, if they match, opens Register1 with type 1 and
 * closes itself. While a code is pending, handler runs a one-second countdown on the send button.
 * A separate link opens an appeal web page.
 */
package com.zenvalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.data.ServerModule;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.app.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhoneNumber1 extends BaseFragmentActivity {
	private ImageView head_back;
	private TextView head_title, head_other, tv_change_phone, send_securityCode;
	/**
	 * code stays null until a send succeeds, so the next step rejects all input before then.
	 */
	private String phone, code;
	private EditText edit_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone_number1);
		initView();
	}

	public void initView() {
		phone = getIntent().getStringExtra("phone");
		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText("更换手机号(1/2)");
		head_back = (ImageView) findViewById(R.id.head_back);
		head_back.setVisibility(View.VISIBLE);
		head_back.setOnClickListener(this);
		head_other = (TextView) findViewById(R.id.head_other);
		head_other.setTextColor(getResources().getColor(R.color.all_lvcolor));
		head_other.setText("下一步");
		head_other.setOnClickListener(this);
		send_securityCode = (TextView) findViewById(R.id.send_securityCode);
		send_securityCode.setOnClickListener(this);
		tv_change_phone = (TextView) findViewById(R.id.tv_change_phone);
		tv_change_phone.setText(phone);
		edit_code = (EditText) findViewById(R.id.edit_code);
		findViewById(R.id.linear_unavailable).setOnClickListener(this);
	}

	@Override
	protected void onClickView(View v) {
		super.onClickView(v);
		switch (v.getId()) {
		case R.id.send_securityCode:
			ServerModule module = new ServerModule();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("mobile", phone);
			map.put("typeCode", "check");
			showLoadingDialog();
			module.sendCode(map, this, "/site/getMobileCodeByType",
					new ServerModule.CallJson() {
						@Override
						public void call(String json) {
							dismissDialog();
							// The literal "faild" from ServerModule is treated as a network
							// failure.
							if (json.equals("faild")) {
								ToastUtil.showNetDisConect();
							} else {
								JSONObject obj;
								try {
									obj = new JSONObject(json);
									if (obj.getString("code").equals("1000")) {
										JSONObject obj1 = obj
												.getJSONObject("data");
										code = obj1.getString("code");
										// Starts the resend countdown only after the server
										// returns a code.
										handler.sendEmptyMessage(0);
									} else {
										ToastUtil.showLong("请稍后再试");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
			break;
		case R.id.linear_unavailable:
			// The appeal page URL is built from the stored "phonecms" base address plus
			// "/faq/appeal".
			IntentUtils.jumpToWebView(
					this,
					ServiceSPHelper.ReadUser(this).get("phonecms")
							+ "/faq/appeal", null, false);
			break;
		case R.id.head_back:
			finish();
			break;
		case R.id.head_other:
			String securityCode = edit_code.getText().toString();
			if (TextUtils.isEmpty(securityCode) || !securityCode.equals(code)) {
				ToastUtil.showLong("请输入正确的验证码");
			} else {
				Intent intent = new Intent(this, Register1.class);
				intent.putExtra("type", 1);
				startActivity(intent);
				finish();
			}
			break;
		}
	}

	/**
	 * Example: the first tick shows "60s" and leaves 59, and the sixtieth tick shows "1s" and
	 * reaches 0. At 0 the pending tick is removed, the button reads "重新发送" again and can be
	 * tapped, and the counter is reset to 60.
	 */
	int countdown = 60;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				send_securityCode.setText(countdown + "s");
				countdown--;
				sendEmptyMessageDelayed(0, 1000);
				send_securityCode.setClickable(false);
				if (countdown == 0) {
					handler.removeCallbacksAndMessages(null);
					send_securityCode.setText("重新发送");
					send_securityCode.setClickable(true);
					countdown = 60;
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Removes the queued tick so the countdown does not keep running after the activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
