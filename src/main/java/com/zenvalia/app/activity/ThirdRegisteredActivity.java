/*
 * Links a third-party login (the "openId" and "site" extras) to an existing account through a
 * chain of three server calls. login sends the account name and a hashed password and stores the
 * returned token. bind then sends the binding request. getUserInfo fetches the profile, saves it
 * with the token and the typed account name, and starts HomePage in a fresh task. Every callback
 * goes through isSuccess, which closes the loading dialog and shows a message on failure, so the
 * dialog opened in login stays up across the whole chain until a failure or the final success.
 */
package com.zenvalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.data.GetUsingData;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.entity.UseringInfo;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 关联已有账号：用已有账号和密码登录，再把第三方账号（"openId"、"site"）绑定到它上面，然后进入首页。
 */
public class ThirdRegisteredActivity extends BaseFragmentActivity {

	private EditText thirdRegistered_user, thirdRegistered_pwd;
	/**
	 * Read once from the intent in onCreate and used only by bind.
	 */
	private String openId, site;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_third_registered);
		openId = getIntent().getStringExtra("openId");
		site = getIntent().getStringExtra("site");
		initView();
	}

	private void initView() {
		findViewById(R.id.head_back).setOnClickListener(this);
		((TextView) findViewById(R.id.head_title)).setText("关联已有账号");
		thirdRegistered_user = (EditText) findViewById(R.id.thirdRegistered_user);
		thirdRegistered_pwd = (EditText) findViewById(R.id.thirdRegistered_pwd);
		findViewById(R.id.thirdRegistered_btn).setOnClickListener(this);
	}

	@Override
	protected void onClickView(View v) {
		super.onClickView(v);
		switch (v.getId()) {
		case R.id.head_back:
			finish();
			break;
		case R.id.thirdRegistered_btn:
			String user = thirdRegistered_user.getText().toString().trim();
			String pwd = thirdRegistered_pwd.getText().toString().trim();
			// Both inputs are trimmed first, so an entry of only spaces counts as empty.
			if (user.length() == 0 || pwd.length() == 0) {
				ToastUtil.showShort("账号或密码不能为空");
			} else {
				login(user, pwd);
			}
			break;
		default:
			break;
		}
	}

	private void login(String user, String pwd) {
		showLoadingDialog();
		Map<String, Object> params = new HashMap<>();
		params.put("user", user);
		// The password is hashed together with the account name by Utils.getMd5Psd before it is
		// sent.
		params.put("pwd", Utils.getMd5Psd(user, pwd));
		new HttpHelper().getResult(params, "site_login", "/site/login", new HttpHelper.CallResult() {
			@Override
			public void callString(String result) {
				if (!isSuccess(result, "账号或密码错误")) {
					return;
				}
				try {
					String token = new JSONObject(result).getJSONObject("data").getString("token");
					// The token is committed to UserInfo before bind runs, so it stays stored even
					// if a later step fails.
					UserInfo.getInstance().setToken(token);
					UserInfo.getInstance().commit();
					bind(token);
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply without data.token ends the chain here, after the dialog is closed.
					dismissDialog();
				}
			}
		});
	}

	/**
	 * 登录成功后绑定第三方账号
	 */
	private void bind(final String token) {
		new GetUsingData().thirdBinding("", site, openId, new GetUsingData.CallJson() {
			@Override
			public void callJson(String result) {
				// If bind fails, the token stays stored and isSuccess shows the server's msg.
				if (isSuccess(result, null)) {
					getUserInfo(token);
				}
			}
		});
	}

	private void getUserInfo(final String token) {
		new GetUsingData().getUserInfo(new GetUsingData.CallJson() {
			@Override
			public void callJson(String result) {
				if (!isSuccess(result, null)) {
					return;
				}
				// On success the dialog is closed only here, at the end of the chain.
				dismissDialog();
				UseringInfo useringInfo = JsonUtils.getEntityByJson(result, UseringInfo.class);
				UserInfo userInfo = useringInfo.data.userInfo;
				userInfo.setToken(token);
				// The mobile field is set from the account name typed by the user, read again from
				// the view.
				userInfo.setMobile(thirdRegistered_user.getText().toString().trim());
				userInfo.commit();
				ToastUtil.showShort("关联成功");
				Intent intent = new Intent(ThirdRegisteredActivity.this, HomePage.class);
				// NEW_TASK together with CLEAR_TASK removes every earlier activity, so Back from
				// HomePage does not return to the login screens.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * code 1000 为成功；否则关掉等待框并提示（20000 时提示 msg20000，其余提示服务器的 msg）
	 */
	private boolean isSuccess(String result, String msg20000) {
		// The network helpers report a failed request as the literal string "faild".
		if (result.equals("faild")) {
			dismissDialog();
			ToastUtil.showNetDisConect();
			return false;
		}
		try {
			JSONObject object = new JSONObject(result);
			int code = Integer.parseInt(object.getString("code"));
			if (code == 1000) {
				return true;
			}
			dismissDialog();
			// login passes its wrong-account-or-password text, so code 20000 shows that text. bind
			// and getUserInfo pass null, so for them the server's msg is always shown.
			ToastUtil.showShort(code == 20000 && msg20000 != null ? msg20000 : object.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
			dismissDialog();
		}
		return false;
	}
}
