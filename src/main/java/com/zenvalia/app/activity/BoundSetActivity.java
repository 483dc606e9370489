/*
 * Shows which login methods an account has (phone, email, password, and the Weibo, WeChat and QQ
 * third-party links) and lets the user bind or unbind each one. getUserBindingInfo fetches the
 * account state from the server and redraws every row, and it runs again after each successful
 * bind and after returning from a password or phone screen. Binding goes through ShareSDK
 * authorization in thirdLogin, then thirdBinding. Unbinding goes through showBoundDialog, then
 * ancelBinding. Network callbacks report back through handler, which shows toasts and shows or
 * hides the loading dialog.
 */
package com.zenvalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.zenvalia.app.MyApplication;
import com.zenvalia.app.R;
import com.zenvalia.app.custom.mAlertDialog;
import com.zenvalia.app.data.GetUsingData;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;
import com.zenvalia.app.utils.Validator;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BoundSetActivity extends BaseFragmentActivity {
	ImageView back;
	TextView title, bound_weibo, bound_weixin, bound_QQ, bound_emall,
			tv_user_uid, tv_phone_number, tv_phone_status, tv_login_pw_status,
			bound_weiboTv, bound_weixinTv, bound_QQTv;
	GetUsingData data;
	String mobile, userName;
	LinearLayout bound_phoneNumrl, bound_login_pw, bound_phoneNumline;
	RelativeLayout bound_emallRl;
	/**
	 * Password flag from the server; 0 means no password is set, which changes both the unbind
	 * dialog and the password row label.
	 */
	int passWord;
	/**
	 * Set before launching a screen that can change the phone or password, so onResume reloads the
	 * binding info once on return.
	 */
	boolean isUpdata = false;// 更改手机号或密码之后 刷新数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.boundsetactivity);
		initView();
		getUserBindingInfo();
		// Type codes 1, 2 and 3 stand for Weibo, WeChat and QQ here and in showBoundDialog.
		cancelBoundClick(findViewById(R.id.linear_1), bound_weibo, 1);
		cancelBoundClick(findViewById(R.id.linear_2), bound_weixin, 2);
		cancelBoundClick(findViewById(R.id.linear_3), bound_QQ, 3);
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.head_back);
		title = (TextView) findViewById(R.id.head_title);
		tv_user_uid = (TextView) findViewById(R.id.tv_user_uid);
		tv_user_uid.setText(UserInfo.getInstance().getUid());
		bound_weiboTv = (TextView) findViewById(R.id.bound_weiboTv);
		bound_weibo = (TextView) findViewById(R.id.bound_weibo);
		bound_weixinTv = (TextView) findViewById(R.id.bound_weixinTv);
		bound_weixin = (TextView) findViewById(R.id.bound_weixin);
		bound_QQTv = (TextView) findViewById(R.id.bound_QQTv);
		bound_QQ = (TextView) findViewById(R.id.bound_QQ);
		bound_emall = (TextView) findViewById(R.id.bound_emall);
		bound_login_pw = (LinearLayout) findViewById(R.id.bound_login_pw);
		bound_login_pw.setOnClickListener(this);
		bound_phoneNumrl = (LinearLayout) findViewById(R.id.bound_phoneNumrl);
		bound_phoneNumrl.setOnClickListener(this);
		tv_login_pw_status = (TextView) findViewById(R.id.tv_login_pw_status);
		tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
		tv_phone_status = (TextView) findViewById(R.id.tv_phone_status);
		bound_phoneNumline = (LinearLayout) findViewById(R.id.bound_phoneNumline);
		bound_emallRl = (RelativeLayout) findViewById(R.id.bound_emallRl);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		title.setText("账号与安全");
		back.setVisibility(View.VISIBLE);
		data = new GetUsingData();
		ShareSDK.initSDK(this);
	}

	/**
	 * With no password set, the confirm button opens ModifyPwdActivity with type 1 instead of
	 * unbinding, so that the only login method is not removed.
	 */
	public void showBoundDialog(final Integer type) {
		String titleHini;
		if (passWord == 0) {
			titleHini = "这是唯一的登录帐号，解绑需先设置密码";
		} else {
			titleHini = "您确定要解绑定吗？";
		}
		new mAlertDialog(this).builder().setTitle("提示").setMsg(titleHini)
				.setPositiveButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (passWord == 0) {
							isUpdata = true;
							Intent intent = new Intent(BoundSetActivity.this,
									ModifyPwdActivity.class);
							intent.putExtra("type", 1);
							startActivity(intent);
						} else {
							showLoadingDialog();
							switch (type) {
							case 1:
								ancelBinding("sinaweibo");
								break;
							case 2:
								ancelBinding("weixin");
								break;
							case 3:
								ancelBinding("qq");
								break;
							}
						}
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	/**
	 * 取消绑定
	 * 
	 * @param plat
	 */
	public void ancelBinding(final String plat) {
		// Code 1000 counts as success: it sends the success toast, resets that platform's row to
		// unbound, and reloads the binding info. Every outcome, including a JSON error, ends with
		// message 2, which hides the loading dialog.
		data.cancelBinding(plat, new GetUsingData.CallJson() {
			@Override
			public void callJson(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					int code = Integer.parseInt(jsonObject.getString("code"));
					switch (code) {
					case 1000:
						handler.sendEmptyMessage(1);
						if (plat.equals("sinaweibo")) {
							bound_weibo.setText("绑定");
							bound_weiboTv.setText("(未绑定)");
						} else if (plat.equals("weixin")) {
							bound_weixin.setText("绑定");
							bound_weixinTv.setText("(未绑定)");
						} else {
							bound_QQ.setText("绑定");
							bound_QQTv.setText("(未绑定)");
						}
						getUserBindingInfo();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(2);
			}
		});
	}

	/**
	 * The button's current text decides the action: "解绑" means the platform is bound and opens the
	 * unbind dialog; any other text starts authorization so the platform can be bound.
	 */
	public void cancelBoundClick(View l, final TextView btn, final int type) {
		l.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (btn.getText().toString().equals("解绑")) {
					showBoundDialog(type);
				} else {
					switch (type) {
					case 1:
						thirdLogin(SinaWeibo.NAME);
						break;
					case 2:
						thirdLogin(Wechat.NAME);
						break;
					case 3:
						thirdLogin(QQ.NAME);
						break;
					}
				}
			}
		});
	}

	/**
	 * 查询用户绑定信息
	 */
	public void getUserBindingInfo() {
		// The dialog is dismissed at the start of the callback and again at its end, so it also
		// closes when the JSON cannot be parsed.
		showLoadingDialog();
		data.getUserBindingInfo(new GetUsingData.CallJson() {
			@Override
			public void callJson(String json) {
				try {
					dismissDialog();
					JSONObject jsonObject = new JSONObject(json);
					int code = Integer.parseInt(jsonObject.getString("code"));
					String name;
					switch (code) {
					case 1000:
						JSONObject data = jsonObject.getJSONObject("data");
						passWord = data.getInt("passWord");
						mobile = data.getString("mobile");
						String email = data.getString("email");
						String qq = data.getString("qq");// 是否绑定了qq
						String weixin = data.getString("weixin");// 是否绑定微信
						String sinaweibo = data.getString("sinaweibo");// 是否绑定微博
						String wxName = data.getString("wxName");
						String qqName = data.getString("qqName");
						String wbName = data.getString("wbName");
						bound_emall.setText(email);
						// Example: if mobile is not a valid number and email is valid, the phone
						// row and its divider are hidden and the email row is shown; if both are
						// valid, all three are shown; in any other case only the phone row is
						// shown.
						if (!Utils.isMobileNO(mobile) && Validator.isEmail(email)) {
							bound_phoneNumrl.setVisibility(View.GONE);
							bound_phoneNumline.setVisibility(View.GONE);
							bound_emallRl.setVisibility(View.VISIBLE);
						} else if ((Utils.isMobileNO(mobile) && Validator
								.isEmail(email))) {
							bound_phoneNumrl.setVisibility(View.VISIBLE);
							bound_phoneNumline.setVisibility(View.VISIBLE);
							bound_emallRl.setVisibility(View.VISIBLE);
						} else {
							bound_phoneNumrl.setVisibility(View.VISIBLE);
							bound_phoneNumline.setVisibility(View.GONE);
							bound_emallRl.setVisibility(View.GONE);
						}

						if (passWord == 0) {
							tv_login_pw_status.setText("设置");
						} else {
							tv_login_pw_status.setText("修改");
						}
						// An empty mobile or the value "0" means no verified phone, so the row
						// offers verification instead of a change.
						if (TextUtils.isEmpty(mobile) || mobile.equals("0")) {
							tv_phone_number.setText("手机号(未验证)");
							tv_phone_status.setText("验证");
						} else {
							tv_phone_number.setText(mobile);
							tv_phone_status.setText("更换");
						}

						// A platform counts as bound when its server field is non-empty. The
						// nickname is shown in parentheses, or left blank when there is none.
						if (qq.length() != 0) {// 已绑定 再解绑
							bound_QQ.setText("解绑");
							if (!TextUtils.isEmpty(qqName)) {
								name = "(" + qqName + ")";
							} else {
								name = "";
							}
							bound_QQTv.setText(name);
						} else {
							// Only the button text is reset here; the nickname label keeps
							// whatever it showed before.
							bound_QQ.setText("绑定");
						}
						if (sinaweibo.length() != 0) {
							bound_weibo.setText("解绑");
							if (!TextUtils.isEmpty(wbName)) {
								name = "(" + wbName + ")";
							} else {
								name = "";
							}
							bound_weiboTv.setText(name);
						} else {
							bound_weibo.setText("绑定");
						}
						if (weixin.length() != 0) {
							bound_weixin.setText("解绑");
							if (!TextUtils.isEmpty(wxName)) {
								name = "(" + wxName + ")";
							} else {
								name = "";
							}
							bound_weixinTv.setText(name);
						} else {
							bound_weixin.setText("绑定");
						}
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dismissDialog();
			}
		});
	}

	/**
	 * 第三方登陆
	 * 
	 * @param type
	 *            平台名称 (SinaWeibo.NAME, Wechat.NAME, QQ.NAME)
	 */
	private void thirdLogin(final String type) {
		showLoadingDialog();
		final Platform platform = ShareSDK.getPlatform(
				MyApplication.getContext(), type);
		platform.SSOSetting(false); // 设置false表示使用SSO授权方式
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				handler.sendEmptyMessage(2);
			}

			@Override
			public void onComplete(Platform pllatform, int action,
					HashMap<String, Object> res) {
				// The user id and name come from the platform's stored authorization data.
				// userName is kept in a field because thirdBinding sends it to the server.
				String openId = platform.getDb().getUserId();//获取用户账号
				userName = platform.getDb().getUserName();
				handler.sendEmptyMessage(4);// 执行到登陆成功,等待外部登录接口
				// The server site key is chosen by matching the end of the ShareSDK platform name;
				// anything that is neither WeChat nor QQ is sent as "sinaweibo".
				if (type.endsWith(Wechat.NAME)) {
					thirdBinding("weixin", openId);
				} else if (type.endsWith(QQ.NAME)) {
					thirdBinding("qq", openId);
				} else {
					thirdBinding("sinaweibo", openId);
				}
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				handler.sendEmptyMessage(2);
			}
		});
		platform.authorize();
	}

	public void thirdBinding(String site, String openId) {
		// Code 1000 posts message 3, which shows a toast and reloads the binding info; any other
		// code shows the server's msg text. Message 2 then hides the loading dialog in every case.
		data.thirdBinding(userName, site, openId, new GetUsingData.CallJson() {
			@Override
			public void callJson(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					int code = Integer.parseInt(jsonObject.getString("code"));
					switch (code) {
					case 1000:
						handler.sendEmptyMessage(3);
						break;
					default:
						ToastUtil.showShort(jsonObject.getString("msg"));
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(2);
			}
		});
	}

	/**
	 * Message codes: 1 is unbind success, 2 hides the loading dialog, 3 is bind success plus a
	 * refresh, and 4 shows the loading dialog again after authorization completes.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ToastUtil.showShort("解绑成功");
				break;
			case 2:
				dismissDialog();
				break;
			case 3:
				ToastUtil.showShort("绑定成功");
				getUserBindingInfo();
				break;
			case 4:
				showLoadingDialog();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClickView(View v) {
		switch (v.getId()) {
		case R.id.bound_login_pw:
			isUpdata = true;
			Intent intent = new Intent(BoundSetActivity.this,
					ModifyPwdActivity.class);
			// A value of 0 opens the change-password flow and 1 opens the set-password flow,
			// depending on whether a password already exists.
			intent.putExtra("type", passWord != 0 ? 0 : 1);// 设置密码回来时 刷新数据
			startActivity(intent);
			break;
		case R.id.bound_phoneNumrl:// 手机号码
			isUpdata = true;
			Intent intent0;
			// Uses the same unverified-phone test as getUserBindingInfo: with no phone, Register1
			// opens with type 2; otherwise the change flow opens with the current number.
			if (TextUtils.isEmpty(mobile) || mobile.equals("0")) {
				intent0 = new Intent(BoundSetActivity.this, Register1.class);
				intent0.putExtra("type", 2);
			} else {
				intent0 = new Intent(BoundSetActivity.this,
						ChangePhoneNumber1.class);
				intent0.putExtra("phone", mobile);
			}
			startActivity(intent0);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isUpdata) {
			isUpdata = false;
			getUserBindingInfo();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes any loading dialog left open, for example when the user leaves during third-party
		// authorization.
		dismissDialog();
	}
}
