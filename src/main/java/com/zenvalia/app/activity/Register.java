/*
 * Drives phone-number registration: the user enters a mobile number and password, requests an SMS
 * code, and then submits the registration. Tapping the code button checks the number and a 6–20
 * character password, may fetch server settings first, and then calls sendCode. On code 1000,
 * sendCode stores the returned code and message, starts the Handler countdown and calls
 * addRegisterListener to arm the register button. The register click compares the typed code with
 * the stored one, posts the registration, saves the login, and opens the profile screen after an
 * address lookup. When started with Thirdregis set, a successful registration also posts a
 * third-party binding request using the intent's site and openId.
 */
package com.zenvalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.zenvalia.app.R;
import com.zenvalia.app.custom.AlertDialog;
import com.zenvalia.app.custom.EditTextWithDel;
import com.zenvalia.app.custom.IssLoadingDialog;
import com.zenvalia.app.data.ServerModule;
import com.zenvalia.app.entity.AddessModel;
import com.zenvalia.app.logic.GetAddessInfoLogic;
import com.zenvalia.app.sphelper.LoginSPHelper;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.utils.Constant;
import com.zenvalia.app.utils.DialogUtil;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.NetUtil;
import com.zenvalia.app.utils.PhoneInfo;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Register extends BaseFragmentActivity {
	EditTextWithDel register_userName, register_password;
	Button register_but;
	TextView send_securityCode,register_agreement;
	EditText securityCode;
	View view;
	/**
	 * site, openId and Thirdregis come from the launching intent; ThirdRegisterActivity sets all
	 * three, and site and openId are sent only in the binding request made when Thirdregis is
	 * true.
	 */
	String site;
	String openId;
	boolean Thirdregis;
	ImageView back;
	TextView head_title;
	ImageView register_swich;
	ServerModule module;
	/**
	 * registerMsg and code are filled by sendCode from a 1000 response and read by
	 * addRegisterListener and its click handler, so both stay null until a code request succeeds.
	 */
	String registerMsg;
	String code;
	int countdownSeconds = 60;// 定义倒计时的秒数为60s
	/**
	 * Tracks whether the password is shown as plain text; it is flipped on every tap of
	 * register_swich.
	 */
	boolean ISAPPEAR = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ADJUST_PAN pans the window instead of resizing it when the keyboard opens.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_register);
		// initView must run first: it binds the views and creates module and dialog, which the
		// later calls and listeners use.
		initView();
		setDefaultPhoneNO();
		addSend_securityCodeListener();
		initHead();
		isAppearPsw();
		addUserAgreementListener();
	}

	public void initView() {
		register_userName = (EditTextWithDel) findViewById(R.id.register_userName);
		register_password = (EditTextWithDel) findViewById(R.id.register_password);
		register_but = (Button) findViewById(R.id.register_but);
		send_securityCode = (TextView) findViewById(R.id.send_securityCode);
		view = findViewById(R.id.register_head);
		register_swich = (ImageView) findViewById(R.id.register_swich);
		securityCode = (EditText) findViewById(R.id.securityCode);
		register_agreement = (TextView) findViewById(R.id.register_agreement);

		// 初始化参数
		openId = getIntent().getStringExtra("openId");
		site = getIntent().getStringExtra("site");
		Thirdregis = getIntent().getBooleanExtra("Thirdregis", false);
		module = new ServerModule();
		initDialog();
	}

	public void setDefaultPhoneNO() {
		// Prefills the username with the device's own number when PhoneInfo returns one; sendCode
		// later compares against the same number to decide whether to autofill the code.
		if (PhoneInfo.getPhoneNumber(context) != null) {
			register_userName.setText(PhoneInfo.getPhoneNumber(context));
			Utils.setEditTextCursorposition(register_userName);
		}
	}

	private IssLoadingDialog dialog;

	public void initDialog() {
		dialog = DialogUtil.addLoadingDialog(this);
	}

	public void initHead() {
		back = (ImageView) view.findViewById(R.id.head_back);
		head_title = (TextView) view.findViewById(R.id.head_title);
		back.setVisibility(View.VISIBLE);
		this.addBackListener();
		head_title.setText("注册");

	}

	public void addUserAgreementListener() {
		register_agreement.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Register.this,
						UhutWebViewActivity.class);
				// The agreement URL is read from the stored service settings under
				// userProtocolUrl.
				Map<?, ?> ser=ServiceSPHelper.ReadUser(context);
				intent.putExtra("url", (String) ser.get("userProtocolUrl")
						);
				intent.putExtra("isAllowShare", "1");
				startActivity(intent);

			}

		});

	}

	public void isAppearPsw() {
		register_swich.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts false, so the first tap shows the password in plain text with the
				// registered_301 icon, and the next tap masks it again with registered_302.
				ISAPPEAR = !ISAPPEAR;
				if (ISAPPEAR) {
					register_swich.setImageResource(R.drawable.registered_301);
					register_password
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
				} else {
					register_swich.setImageResource(R.drawable.registered_302);
					register_password
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());

				}
				Utils.setEditTextCursorposition(register_password);
			}
		});

	}

	public void addBackListener() {
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Register.this.finish();
			}
		});
	}

	public void addRegisterListener() {
		// The button is made clickable, restyled and given its submit handler only when sendCode
		// stored the message "success".
		if (registerMsg.equals("success")) {
			register_but.setClickable(true);
			register_but.setBackgroundResource(R.drawable.next);
			register_but.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The trimmed typed code must equal the code stored by sendCode, and the
					// trimmed password must be 6 to 20 characters long (5 or 21 fails); each
					// failure shows a toast and sends no request.
					if (code.equals(securityCode.getText().toString().trim())&&securityCode.getText().toString().trim()!=null) {
						if (register_password.getText().toString().trim().length()>5&&register_password.getText().toString().trim().length()<21) {
							dialog.show();
							HttpHelper http = new HttpHelper();
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("regName", register_userName.getText().toString().trim());
							map.put("regPwd", register_password.getText().toString().trim());
							// regCode sends the stored server code, which at this point matches
							// what the user typed.
							map.put("regCode", code);
							http.getResult(map, "site_register",
									Constant.REGESTER_URL,
									new HttpHelper.CallResult() {
										@Override
										public void callString(final String str) {
											try {
												JSONObject object = new JSONObject(str);
												String msg = object.getString("code");
												// Response code 1000 means registered and 20002
												// means the user exists; other codes show no toast.
												// The loading dialog is dismissed after the switch
												// whether or not the JSON parsed.
												switch (Integer.parseInt(msg)) {
												case 1000:
													// The binding request runs alongside the rest of
													// this branch; the flow below does not wait for its
													// response.
													if (Thirdregis) {
														Map<String, Object> map = new HashMap<String, Object>();
														map.put("userName",register_userName.getText().toString().trim());
														map.put("site", site);
														map.put("openId",openId);
														map.put("pwd",register_password.getText().toString().trim());
														HttpHelper hp = new HttpHelper();
														LogUhut.e("YYB", map.toString());
														hp.getResult(map,"site_thirdlogin",Constant.THIRDREGISTER,
																new HttpHelper.CallResult() {
															@Override
															public void callString(final String str) {
																LogUhut.e("YYB", str);
																try {
																	JSONObject object = new JSONObject(str);
																	String message = object.getString("msg");
																	// A binding failure, from a non-success msg or
																	// unparsable JSON, is reported only with a toast;
																	// the registration itself has already succeeded.
																	if (message.equals("success")) {
																	JSONObject jb = object.getJSONObject("data");
																	String token = jb.getString("token");
																	String userId = jb.getString("userId");
																	} else {
																		ToastUtil.showShort(getApplicationContext(), "第三方账号绑定失败");
																	}
																} catch (JSONException e) {
																	e.printStackTrace();
																	ToastUtil.showShort(getApplicationContext(), "第三方账号绑定失败");
																}

															}
														});
													}
													ToastUtil.showShort(getApplicationContext(),"注册成功请完善资料");
													JSONObject json = object.getJSONObject("data");
													final String token = json.getString("token");
													final String userId = json.getString("userId");
													// Saves the login with an empty password string
													// together with the new token and userId.
													LoginSPHelper.SaveUser(context,register_userName.getText().toString().trim(), "", token, userId);
													// The profile screen opens only once the address
													// lookup returns a model; a null model shows the
													// network toast and closes this screen instead.
													GetAddessInfoLogic.setAddessInfo(new GetAddessInfoLogic.AddessModelInfo() {
															@Override
														public void callInof(AddessModel addessModel) {
															if (addessModel!=null) {
																Intent intent = new Intent(Register.this, PerfectdataActivity.class);
																intent.putExtra("token", token);
																intent.putExtra("userId", userId);
																startActivity(intent);
																// Reports the registration to TalkingData with the
																// new userId.
																TalkingDataAppCpa.onRegister(userId);
																finish();
															}else {
																ToastUtil.showNetDisConect(getApplicationContext());
																finish();
															}
														}
													});
													break;
												case 20002:
													ToastUtil.showShort(getApplicationContext(), "该用户已存在");
													break;
												}
											} catch (JSONException e) {
												e.printStackTrace();
												ToastUtil.showShort(getApplicationContext(), "注册失败，请稍后重试");
											}
											dialog.dismiss();
										}
									});
						}else {
							ToastUtil.showShort(getApplicationContext(), "密码应为6-20位字母数字组合");
						}
					}else {
						ToastUtil.showShort(getApplicationContext(),"您填写的验证码有误");
					}
					// The keyboard is hidden after every submit tap, whatever the validation
					// outcome.
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(register_password.getWindowToken(),0);
					imm.hideSoftInputFromWindow(register_userName.getWindowToken(),0);
				}
			});
		}
	}

	public void addSend_securityCodeListener() {
		send_securityCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled at once so repeated taps cannot fire parallel requests; each failure
				// branch below turns it back on, and after a successful send the countdown keeps
				// it off.
				send_securityCode.setClickable(false);
				if (Utils.isMobileNO(register_userName.getText().toString().trim())) {
					// The password length is checked here as well, so a code is requested only for
					// a password of 6 to 20 characters.
					if (register_password.getText().toString().trim().length()<6) {
						ToastUtil.showShort(context, "密码应为6-20位字母数字组合");
						send_securityCode.setClickable(true);
					}else if (register_password.getText().toString().trim().length()>20) {
						ToastUtil.showShort(context, "密码应为6-20位字母数字组合");
						send_securityCode.setClickable(true);
					}else {
						if (NetUtil.checkNet(context)) {
							dialog.show();
							Map<?, ?> ser=ServiceSPHelper.ReadUser(context);
							// An http value of "-1" in the stored service settings makes
							// module.getServer run first; sendCode then runs only if that call
							// returns "success".
							if (((String) ser.get("http")).equals("-1")) {
								module.getServer(context,
										new ServerModule.CallRes() {

											@Override
											public void call(String result) {
												if (result.equals("success")) {

													sendCode();
												} else {
													
													ToastUtil.showShort(context, "获取数据失败");
													dialog.dismiss();
													send_securityCode.setClickable(true);
												}
											}
										});
							}else {
								sendCode();
							}
							
						}else {
							ToastUtil.showNetDisConect(getApplicationContext());
							send_securityCode.setClickable(true);
						}
					}
				}else {
					ToastUtil.showShort(context, "您的手机号格式有误");
					
					send_securityCode.setClickable(true);
				}
				
			}
		});
	}
	/**
	 * Posts the mobile number to request an SMS code. HttpHelper's literal "faild" result is
	 * treated as a network failure. On 1000 the countdown starts, the returned msg and code are
	 * stored, and the code is autofilled when the entered number equals the device's own number.
	 * Codes 970 and 20002 re-enable the button, and 20002 also offers to log in.
	 */
	public void sendCode() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", register_userName.getText().toString().trim());
		HttpHelper http = new HttpHelper();
		http.getResult(map, "site_getMobileCode", Constant.GETMOBILECODE_URL2,
				new HttpHelper.CallResult() {@Override
					public void callString(String str) {
						if (str.equals("faild")) {
							send_securityCode.setClickable(true);
							ToastUtil.showNetDisConect(Register.this.getApplicationContext());
						}else {
							JSONObject json;
							try {
								json = new JSONObject(str);
								String status = json.getString("code");
								switch (Integer.parseInt(status)) {
								case 1000:
									// what = 1 is the only message the handler acts on, and
									// sending it starts the one-second countdown loop.
									Message msg = handler.obtainMessage();
									msg.what = 1;
									handler.sendMessage(msg);
									registerMsg = json.getString("msg");
									JSONObject data = json.getJSONObject("data");
									code = data.getString("code");
									if (PhoneInfo.getPhoneNumber(context)!=null) {
										if (register_userName.getText().toString().trim().equals(PhoneInfo.getPhoneNumber(context))) {
											securityCode.setText(code);
											Utils.setEditTextCursorposition(securityCode);
										}
									}
									// Called on each successful send, so the submit listener is
									// set again with the newest stored code and replaces the
									// previous one.
									addRegisterListener();
									break;
								case 970://一天只能注册5次
									send_securityCode.setClickable(true);
									ToastUtil.showLong(getApplicationContext(), "一天最多注册5次");
									break;
								case 20002://该手机号已经注册
									send_securityCode.setClickable(true);
									new AlertDialog(Register.this)
									.builder()
									.setTitle("提示")
									.setMsg("手机号已经存在，是否登录")
									.setPositiveButton(
											"登录",
											new OnClickListener() {
												@Override
												public void onClick(
														View v) {
													Intent intent = new Intent(Register.this,LoginActivity.class);
													// Stored login data is cleared before the login
													// screen opens.
													LoginSPHelper.clearAll(Register.this);
													Register.this.startActivity(intent);
												}
											})
											.setNegativeButton("取消",
													new OnClickListener() {
												@Override
												public void onClick(
														View v) {
												}
											}).show();
									break;
							default:
								send_securityCode.setClickable(true);
								break;
							}
							
							} catch (JSONException e) {
								e.printStackTrace();
								send_securityCode.setClickable(true);
								ToastUtil.showShort(getApplicationContext(), "获取数据失败");
							}
						}
						// Reached on every path, including the faild case and JSON errors.
						dialog.dismiss();
					}
				});
		
	}
	/**
	 * Each what == 1 message shows the remaining seconds, decrements the count and reposts itself
	 * one second later. Trace: the first message shows 60 and leaves 59; the sixtieth shows 1 and
	 * leaves 0, which removes the message just posted, shows the resend text, re-enables the
	 * button and resets the count to 60.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				send_securityCode.setText(countdownSeconds+"");
				send_securityCode.setText(countdownSeconds+"秒后重新获取验证码");
				--countdownSeconds;
				sendEmptyMessageDelayed(1, 1000);
				send_securityCode.setClickable(false);
				if (countdownSeconds == 0) {
					handler.removeCallbacksAndMessages(null);
					send_securityCode.setText("点击重新发送");
					send_securityCode.setClickable(true);
					countdownSeconds = 60;
				}
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Pending countdown messages are dropped so the handler stops updating the views of a
		// destroyed activity.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
