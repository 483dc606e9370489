/*
 * Runs the login screen: account-and-password login, and third-party login through ShareSDK. Both
 * paths end in a profile fetch and a move to the home page. Each path first makes sure a server
 * address is stored, fetching one through ServerModule when the stored "http" value is "-1". It
 * then posts to its login endpoint and, on success, stores the token and user id and requests the
 * profile through GetUsingData. Progress moves through the Handler as numbered messages: 5 shows
 * success and chains to 0, which runs loginResult, while 4 shows failure and, after 1500 ms,
 * chains to 3, which closes and resets the loading dialog. A stored token and nickname skip the
 * screen at start-up.
 */
package com.zenvalia.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.zenvalia.app.R;
import com.zenvalia.app.custom.EditTextWithDel;
import com.zenvalia.app.custom.InputMethodLayout;
import com.zenvalia.app.custom.InputMethodLayout.onKeyboardsChangeListener;
import com.zenvalia.app.custom.MyLoadingDialog;
import com.zenvalia.app.data.GetUsingData;
import com.zenvalia.app.data.GetUsingData.CallJson;
import com.zenvalia.app.data.ServerModule;
import com.zenvalia.app.data.ServerModule.CallRes;
import com.zenvalia.app.db.UserInfoDao;
import com.zenvalia.app.entity.AddessModel;
import com.zenvalia.app.entity.UhutUserInfo;
import com.zenvalia.app.entity.UseringInfo;
import com.zenvalia.app.logic.GetAddessInfoLogic;
import com.zenvalia.app.logic.GetAddessInfoLogic.AddessModelInfo;
import com.zenvalia.app.sphelper.LoginSPHelper;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.app.utils.Constant;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.HttpHelper.CallResult;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.MyApplication;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers as a RongIM connection status listener; onChanged takes no action for any status.
 */
public class LoginActivity extends BaseFragmentActivity implements ConnectionStatusListener{
	/**
	 * Loading dialog shared by both login paths; the Handler reads its progress bar, image and
	 * text on every message and changes them per message number.
	 */
	private MyLoadingDialog dialog;
	// 登录按钮
	private Button login;
	// 获取用户输入的账号
	private EditTextWithDel userName;
	private EditTextWithDel passWord;
	// 注册
	private TextView register;
	/**
	 * Nickname from the parsed profile; whether it is null decides between HomePage and
	 * PerfectdataActivity.
	 */
	private String nickName;
	/**
	 * Account name stored under the "userId" key by LoginSPHelper; readLocal shows it in the user
	 * name field.
	 */
	private String userId;
	private String userPwd;
	/**
	 * Profile JSON from GetUsingData, written by the fetch callback just before message 5 and read
	 * by loginResult when message 0 arrives.
	 */
	private String loginResult;
	// 忘记密码
	private TextView forget;
	// 软键盘监听事件
	private InputMethodLayout layout;
	private RelativeLayout login_rl2;
	/**
	 * Open id and nickname taken from the third-party platform's local store, sent to the server
	 * and passed on to ThirdRegisterActivity.
	 */
	private String id3;
	private String name3;
	/**
	 * Session token from the latest login, passed as an extra to HomePage or PerfectdataActivity;
	 * during third-party login it first holds the platform token until the server reply replaces
	 * it.
	 */
	private String token;
	/**
	 * Token and user id saved by an earlier login and read by readLocal; textIsLogin uses
	 * readtoken to decide whether to skip this screen.
	 */
	private String readtoken;
	private String _userId;
	private String read_userId;
	private ImageView ligin_bg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		getServer();
		initView();
		keyBoardListener();
		readLocal();
		textIsLogin();
		initAllListener();

	}
	private ServerModule module;
	/**
	 * Fetches the server address at start-up; the callback ignores the result, because each login
	 * click checks the stored "http" value again and refetches while it is still "-1".
	 */
	public  void getServer(){
		 module = new ServerModule();
		module.getServer(LoginActivity.this, new CallRes() {
			
			@Override
			public void call(String string) {
				
			}
		});
	}
	public void textIsLogin(){
		// Skips login only when a stored token exists and is not "-1", and the stored nickname is
		// not "-1"; the code treats "-1" as an absent preference value.
		if(readtoken!=null&&!readtoken.equals("-1")){
		if(!UserInfoSpHelper.ReadUser(this).get("nickName").equals("-1")){
			Intent intent = new Intent(LoginActivity.this, HomePage.class);
			intent.putExtra("token", readtoken);
			intent.putExtra("userId", read_userId);
			startActivity(intent);
			// Finishing removes this screen from the stack, so going back from HomePage does not
			// land here.
			finish();
		}
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean b;
		// With a focused view, the touch is consumed to hide the soft keyboard and the result of
		// the hide call is returned; with no focus the default handling applies.
		if (getCurrentFocus() != null) {
			InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			b = mInputMethodManager.hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(), 0);
		} else {
			b = super.onTouchEvent(event);
		}
		return b;
	}

	public void keyBoardListener() {
		layout = (InputMethodLayout) findViewById(R.id.input_method_layout);
		layout.setOnkeyboarddStateListener(new onKeyboardsChangeListener() {
			@Override
			public void onKeyBoardStateChange(int state) {
				// State -2 shows both layout rows and -3 hides them; any other value leaves their
				// visibility unchanged.
				switch (state) {
				case -2:
					
					login_rl1.setVisibility(View.VISIBLE);
					login_rl2.setVisibility(View.VISIBLE);
					break;
				case -3:
					
					login_rl1.setVisibility(View.INVISIBLE);
					login_rl2.setVisibility(View.INVISIBLE);
					break;
				}
			}
		});
	}

	public void initAllListener() {
		addLoginListener();
		addRegisterListener();
		addForgetListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Message 3 dismisses the loading dialog and resets it to its in-progress look, so it is
		// not left open while the screen is in the background.
		handler.sendEmptyMessage(3);
	}

	/**
	 * Row toggled together with login_rl2 by the keyboard listener; both are assigned in initView.
	 */
	LinearLayout login_rl1;

	public void initView() {
		userName = (EditTextWithDel) findViewById(R.id.userName);
		passWord = (EditTextWithDel) findViewById(R.id.password);
		userName.setFocusable(true);
		passWord.setFocusable(true);
		forget = (TextView) findViewById(R.id.forget);
		login_rl2 = (RelativeLayout) findViewById(R.id.login_rl2);
		login_rl1 = (LinearLayout) findViewById(R.id.login_rl1);
		// ShareSDK is initialised here, before thirdLogin asks it for a platform.
		ShareSDK.initSDK(this);
		login = (Button) findViewById(R.id.login);
		register = (TextView) findViewById(R.id.register);
		ligin_bg = (ImageView) findViewById(R.id.ligin_bg);
		// The Handler dereferences this dialog on every message, so no message may be handled
		// before addDialog has run.
		addDialog();

	}

	public void addLoginListener() {
		login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank input after trimming only shows a toast; no request is sent and the dialog
				// stays closed.
				if (userName.getText().toString().trim().length() == 0
						|| passWord.getText().toString().trim().length() == 0) {
					ToastUtil.showShort(LoginActivity.this, "账号或密码不能为空");
				} else {
					dialog.show();
					// A stored "http" value of "-1" means there is no server address yet. The code
					// fetches one first and calls login only when the fetch reports "success";
					// otherwise it closes the dialog and shows a toast.
					if (ServiceSPHelper.ReadUser(LoginActivity.this).get("http").equals("-1")) {
						module.getServer(LoginActivity.this, new CallRes() {
								@Override
								public void call(String string) {
									if(string.equals("success")){
									login();
									}else{
										dialog.dismiss();
										ToastUtil.showShort(LoginActivity.this, "获取服务器失败");
									}
								}
							});
						
					  }else{
						  login();
					  }
				}
			}
		});
	}
	public  void getUserInfo(String token){
		 
		 
	 
	 
	 }

	/**
	 * Maps the clicked view to a display name, the site value sent to the server, and a ShareSDK
	 * platform name. Each case first ensures a server address, as the password login does, and
	 * goes on only when the fetch reports "success".
	 */
	public void thirdLogin(View v) {
		switch (v.getId()) {
		case R.id.weinxin:
			if(ServiceSPHelper.ReadUser(LoginActivity.this).get("http").equals("-1")){
				module.getServer(LoginActivity.this, new CallRes() {
					
					@Override
					public void call(String string) {
						if(string.equals("success")){
				thirdLogin("微信", "weixin", Wechat.NAME);
						}
					}
				});
		}else{
			thirdLogin("微信", "weixin", Wechat.NAME);
		}
			break;
		case R.id.weibo:
			if(ServiceSPHelper.ReadUser(LoginActivity.this).get("http").equals("-1")){
				module.getServer(LoginActivity.this, new CallRes() {
					
					@Override
					public void call(String string) {
						if(string.equals("success")){
							thirdLogin("新浪微博", "sinaweibo", SinaWeibo.NAME);
						}
					}
				});
			}else{
				thirdLogin("新浪微博", "sinaweibo", SinaWeibo.NAME);
			}
			break;
		case R.id.qq:
			if(ServiceSPHelper.ReadUser(LoginActivity.this).get("http").equals("-1")){
				module.getServer(LoginActivity.this, new CallRes() {
					
					@Override
					public void call(String string) {
						if(string.equals("success")){
							thirdLogin("qq", "qq", QQ.NAME);
						}
					}
				});
			}else{
				thirdLogin("qq", "qq", QQ.NAME);
			}
			break;
		default:
			break;
		}
	}

	// 主动登录接口
	public void login() {
		// Sends the trimmed account name together with a password value that Utils.getMd5Psd
		// derives from both the trimmed name and the trimmed password.
		HttpHelper helper = new HttpHelper();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user", userName.getText().toString().trim());
		map.put("pwd", Utils.getMd5Psd(userName.getText().toString().trim(),
				passWord.getText().toString().trim()));
		helper.getResult(map, "site_login", Constant.TEXT_LOGIN_URL,
				new CallResult() {
					@Override
					public void callString(String res) {
						// A reply is parsed only if it ends with "}" and is not the "faild"
						// marker; anything else goes straight to the failure display, message 4.
						if (res.endsWith("}") && !res.equals("faild")) {
							try {
								JSONObject object1 = new JSONObject(res);
								int code = Integer.parseInt(object1
										.getString("code"));
								// Code 20000 is shown as a wrong account or password, 1000 carries
								// the token, and any other code is a generic failure; every
								// failure branch sends message 4.
								switch (code) {
								case 20000:
									ToastUtil.showShort(LoginActivity.this,
											"账号或密码错误");
									handler.sendEmptyMessage(4);
									break;

								case 1000:
									try {
										JSONObject object = new JSONObject(res);
										String msg = object.getString("msg");
										if (msg.equals("success")) {
											JSONObject dataobject = object
													.getJSONObject("data");
											token = dataobject
													.getString("token");
											_userId = dataobject
													.getString("userId");
											// 保存用户列表
											LoginSPHelper.SaveUser(
													LoginActivity.this,
													userName.getText()
															.toString().trim(),
													"", token, _userId);
											// Credentials are saved before the profile is fetched,
											// so the token is already stored for readLocal even if
											// the profile step fails.
											GetUsingData data = new GetUsingData();
											data.getUserInfo(new CallJson() {
												@Override
												public void callJson(
														String Json) {
													loginResult = Json;
													// The callback only stores the JSON and posts
													// message 5; the profile itself is handled on the
													// Handler's thread once message 5 chains to 0.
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
								default:
									ToastUtil.showShort(LoginActivity.this,
											"登录失败");
									handler.sendEmptyMessage(4);
									break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(4);
							}

						} else {
							handler.sendEmptyMessage(4);
						}
					}

					// Connects to RongIM with the stored imtoken, skipping the call when it is
					// "-1"; every outcome is only logged.
					private void RongYunLogin() {

						String imToken = UserInfoSpHelper.ReadUser(
								LoginActivity.this).get("imtoken");
						if (!imToken.equals("-1")) {
							RongIM.connect(imToken,
									new RongIMClient.ConnectCallback() {
										@Override
										public void onSuccess(String s) {

											LogUhut.e("onSuccess", "onSuccess");

										}

										@Override
										public void onError(
												RongIMClient.ErrorCode errorCode) {

											LogUhut.e("onError", "onError");

										}

										@Override
										public void onTokenIncorrect() {

											LogUhut.e("onTokenIncorrect",
													"onTokenIncorrect");

										}
									});
						}
					}
				});

	}

	/**
	 * 第三方登录逻辑
	 */
	private void thirdLogin(final String from, final String fromName,
			String type) {
		// The dialog shows before authorization begins; onError sends message 1, which closes it,
		// and onCancel sends 101, which shows a cancel toast.
		dialog.show();
		final Platform platform = ShareSDK.getPlatform(
				MyApplication.getContext(), type);
		platform.SSOSetting(false);
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				handler.sendEmptyMessage(1);
			}

			@Override
			public void onComplete(Platform pllatform, int action,
					HashMap<String, Object> res) {
				handler.sendEmptyMessage(100);
				// The id, nickname and token are read from the platform's local store filled by
				// the completed authorization, not from the res map.
				id3 = platform.getDb().getUserId();
				name3 = platform.getDb().get("nickname");
				token = platform.getDb().getToken();
				/**
				 * 查询接口是否含有记录
				 */
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("nickname", name3);
				map.put("site", fromName);
				map.put("openId", id3);
				// remoteAddr is the device's first non-loopback IPv4 address, or an empty string
				// when none is found.
				map.put("remoteAddr", getPsdnIp());
				HttpHelper hp = new HttpHelper();
				hp.getResult(map, "site_thirdlogin", Constant.TEXT_THIRD_URL,
						new CallResult() {
							@Override
							public void callString(String res) {
								if (!res.endsWith("}") ||res.equals("faild")) {
									Message message = handler.obtainMessage();
									message.what = 2;
									handler.sendEmptyMessage(message.what);
								}
								LogUhut.e("YYB", res);
								try {
									JSONObject object = new JSONObject(res);
									String msg = object.getString("msg");
									if (msg.equals("success")) {
										JSONObject dataobject = object
												.getJSONObject("data");
										if (dialog.isShowing()) {
											dialog.dismiss();
										}
										// isRelation tells whether this platform account is
										// already linked. A linked account follows the same
										// save-and-fetch path as the password login; an unlinked
										// one goes to ThirdRegisterActivity with its open id and
										// nickname.
										boolean isRelation = dataobject
												.getBoolean("isRelation");
										if (isRelation) {
											token = dataobject
													.getString("token");
											_userId = dataobject
													.getString("userId");
											// 保存用户列表
											LoginSPHelper.SaveUser(
													LoginActivity.this, userName
															.getText().toString(),
													"", token, _userId);
											GetUsingData data = new GetUsingData();
											data.getUserInfo(new CallJson() {
												
												@Override
												public void callJson(String Json) {
												loginResult=Json;
												handler.sendEmptyMessage(5);
												}
											});
										} else {
											ThirdDialog(from, id3, name3,
													fromName);
										}
									} else {
										handler.sendEmptyMessage(4);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									handler.sendEmptyMessage(4);
								}
							}
						});

			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				handler.sendEmptyMessage(101);
			}
		});
		platform.authorize();
	}

	// 登录后的接口

	public void loginResult(String msg) {
		// Only code 1000 with a parsable profile goes on. Any other code clears LoginSPHelper's
		// saved data, closes the dialog and shows a failure toast.
		if (!msg.equals("faild")) {
			try {
				JSONObject object_code = new JSONObject(msg);
				int code = Integer.parseInt(object_code.getString("code"));
				switch (code) {
				case 1000:
					UseringInfo info = JsonUtils.getEntityByJson(msg,
							UseringInfo.class);
					if (info != null) {
						// 进入首页
						nickName = info.data.userInfo.nickName;
						// A null nickname is treated as an incomplete profile, so the user is sent
						// to PerfectdataActivity with the token and user id instead of HomePage.
						if (nickName != null) {
							UserInfoSpHelper.SaveUser(LoginActivity.this,
									info.data.userInfo.picture,
									info.data.userInfo.nickName,
									info.data.userInfo.weight,
									info.data.userInfo.height,
									info.data.userInfo.birthday,
									info.data.userInfo.gender,
									info.data.userInfo.imtoken,
									info.data.userInfo.areaId);
							UserInfoSpHelper.saveSound(
									info.data.userInfo.isVoice,
									LoginActivity.this);
							
							UhutUserInfo chatUsuerDate = new UhutUserInfo();
							// The user id string must parse as an integer for the local chat-user
							// record; the same id, as a string, is the record's key.
							chatUsuerDate.setUserId(Integer.parseInt(info.data.userInfo.userId));
							chatUsuerDate.setNickName(info.data.userInfo.nickName);
							chatUsuerDate.setPicture(info.data.userInfo.picture);
							chatUsuerDate.setWeight(info.data.userInfo.weight);
							chatUsuerDate.setBirthday(info.data.userInfo.birthday);
							chatUsuerDate.setGender(info.data.userInfo.gender);
							chatUsuerDate.setHeight(info.data.userInfo.height);
							UserInfoDao.saveUserInfoDao(chatUsuerDate, info.data.userInfo.userId);
							//社团通知的本地保存
							UhutUserInfo useInfo = new UhutUserInfo();
							// A fixed record with user id 0 gives group notices a display name and
							// a local icon path in the same table.
							useInfo.setUserId(0);
							useInfo.setNickName("社团通知");
							useInfo.setPicture("file:///sdcard/uhut_image/icon_tongzhi_group.jpg");
							UserInfoDao.saveUserInfoDao(useInfo, "0");
							// HomePage opens only after GetAddessInfoLogic calls back; the dialog
							// is dismissed and this screen finished inside that callback.
							GetAddessInfoLogic.setAddessInfo(new AddessModelInfo(){

								@Override
								public void callInof(AddessModel model) {
									Intent intent = new Intent(
											LoginActivity.this, HomePage.class);
									intent.putExtra("token", token);
									intent.putExtra("userId", _userId);

									// 跳转
									startActivity(intent);
									dialog.dismiss();
									finish();
									
								}
								
							});
						
						} else {
							GetAddessInfoLogic.setAddessInfo(new AddessModelInfo(){

								@Override
								public void callInof(AddessModel addessModel) {
									Intent intent = new Intent(
										LoginActivity.this,
										PerfectdataActivity.class);
							intent.putExtra("token", token);
							ToastUtil.showShort(getApplicationContext(),
									"亲还没有完善资料");
							intent.putExtra("userId", _userId);
							// 跳转
							startActivity(intent);
									
								}
								
							});
							

						}
					}
					break;
				default:
					LoginSPHelper.clearAll(this);
					dialog.dismiss();
					ToastUtil.showShort(getApplicationContext(), "登录失败");
					break;
				}

			} catch (JSONException e) {
				e.printStackTrace();
				dialog.dismiss();
				ToastUtil.showShort(getApplicationContext(), "登录失败");
			}

		}
	}

	public void addRegisterListener() {
		register.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, Register.class);
				startActivity(intent);
			}
		});
	}

	public void readLocal() {
		// A null result from ReadUser leaves readtoken null, which textIsLogin treats as not
		// logged in.
		if (LoginSPHelper.ReadUser(this) != null) {
			Map<String, String> map = LoginSPHelper.ReadUser(this);
			userId = map.get("userId");
			userPwd = map.get("userPwd");
			readtoken = map.get("token");
			read_userId = map.get("_userId");
			// The "userId" key holds the account name saved at login, so the field is pre-filled
			// with it and the cursor is placed by Utils.
			userName.setText(userId);
			Utils.setEditTextCursorposition(userName);
		}
	}

	public void addForgetListener() {
		forget.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						ForgetPasswordActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 未关联账号时跳转到第三方注册页面
	 */
	private void ThirdDialog(String platformName, String id2,
			String name2, String from) {
		Intent intent = new Intent(LoginActivity.this,
				ThirdRegisterActivity.class);
		// The call passes the display name as platformName and the site value as from, so the
		// extras carry open id, site, display name and platform nickname.
		intent.putExtra("openId", id2);
		intent.putExtra("site", from);
		intent.putExtra("ThirdRegisterTTName", platformName);
		intent.putExtra("ThirdRegisterNikeNameN", name2);
		startActivity(intent);
	}

	/**
	 * 融云连接状态的回调
	 */
	@Override
	public void onChanged(ConnectionStatus connectionStatus) {
		switch (connectionStatus) {
		case CONNECTED:// 连接成功。
			break;
		}
	}

	/**
	 * 子线程消息分发
	 */
	private Handler handler = new Handler() {
		// The Handler is built with the no-argument constructor while the activity is created, so
		// it handles messages on the main thread. Network callbacks and sleep's worker thread post
		// here to change views.
		public void handleMessage(final android.os.Message msg) {
			// The dialog parts are read before the switch, so every message, even 101, needs the
			// dialog to exist.
			ProgressBar progress = dialog.getProgress();
			ImageView image = dialog.getImage();
			TextView textview = dialog.getTextView();

			switch (msg.what) {
			case 0:// 登录成功
				dialogStatus(progress, image, textview, 0);
				break;
			case 1:// 第三方授权出错
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			case 2:// 登录失败
				ToastUtil.showNetDisConect(getApplicationContext());
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			case 3:
				dialogStatus(progress, image, textview, 3);// 正在登录的dialog
				break;
			case 4:
				dialogStatus(progress, image, textview, 4);// 第三方登录失败或主动登录失败
				break;
			case 5:
				dialogStatus(progress, image, textview, 5);
				break;
			case 100:// 第三方授权成功
				if (dialog != null) {
					dialog.show();
				}
				break;
			case 101:// 取消授权
				ToastUtil.showShort(LoginActivity.this, "取消登录");
				break;
			default:
				break;
			}
		};
	};

	public void addDialog() {
		dialog = new MyLoadingDialog(this);
		dialog.setCancelable(false);
	}

	public void dialogStatus(final ProgressBar progress, ImageView image,
			TextView textview, int num) {
		// Success shows the tick image, reports the login with the user id to TalkingData, then
		// posts message 0 without delay, so loginResult runs as a separate message.
		if (num == 5) {
			textview.setText("登录成功");
			progress.setVisibility(View.GONE);
			image.setBackgroundResource(R.drawable.loading_success);
			image.setVisibility(View.VISIBLE);
			TalkingDataAppCpa.onLogin(_userId);
			
			sleep(0, 0);
		}
		// Failure shows the error image for 1500 ms, after which message 3 closes and resets the
		// dialog.
		if (num == 4) {
			textview.setText("登录失败");
			progress.setVisibility(View.GONE);
			image.setBackgroundResource(R.drawable.loading_err);
			image.setVisibility(View.VISIBLE);
			sleep(3, 1500);

		}
		// The reset dismisses first, then restores the spinner and the text, so the next show
		// starts in the in-progress look.
		if (num == 3) {
			dialog.dismiss();
			if (progress != null) {
				progress.setVisibility(View.VISIBLE);
				image.setVisibility(View.GONE);
				textview.setText("正在登录");
			}
		}
		if (num == 0) {
			loginResult(loginResult);
		}
	}

	public void sleep(final int num, final int senconds) {
		// Waits on a new thread so the main thread keeps running; if interrupted, the message is
		// never sent.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					java.lang.Thread.sleep(senconds);
					handler.sendEmptyMessage(num);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 获取psdn地址
	 */
	private String getPsdnIp() {
		try {
			// Walks the interfaces in the order the system returns them and stops at the first
			// address that is IPv4 and not loopback; any exception yields the empty string.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
						.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr
							.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& inetAddress instanceof Inet4Address) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (Exception ex) {
		}
		return "";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back moves the whole task to the background instead of finishing, so this activity
			// stays alive and the key event is consumed.
			moveTaskToBack(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
