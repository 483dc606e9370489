/*
 * Settings screen whose layout buttons route through myshow to sub-screens, voice choice, cache
 * clearing, offline map download, version check and sign-out. onCreate runs four steps in order.
 * It binds views and shows the cache size and saved voice, then creates the AMap offline manager
 * with this activity as download listener. Next it wires the header, and last it loads the saved
 * city. About 500 ms later it checks whether that city's map is already downloaded. cityCode holds
 * "-1" unless a stored code replaces it, and both the download button and getNowHasCity stop while
 * it is "-1". The static signOut tears down the session and can be called from any Context.
 */
package com.zenvalia.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.zenvalia.app.AppManager;
import com.zenvalia.app.Constant;
import com.zenvalia.app.MyApplication;
import com.zenvalia.app.R;
import com.zenvalia.app.custom.ActionSheetDialog;
import com.zenvalia.app.custom.mAlertDialog;
import com.zenvalia.app.data.GetUsingData;
import com.zenvalia.app.data.VersionData;
import com.zenvalia.app.db.NowRunningDao;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.run.activity.SettingRunPermissionActivity;
import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.app.utils.DataClearManager;
import com.zenvalia.app.utils.FileUtils;
import com.zenvalia.app.utils.GetFileSizeUtil;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.RunConstant;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;
import com.zenvalia.uhutilvb.presenters.utils.LoginUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置界面
 */
public class SettingActivity extends BaseFragmentActivity implements
		OfflineMapManager.OfflineMapDownloadListener {
	private MapView mapView;
	TextView setting_nowLocation;
	TextView setting_cityName;
	TextView closeORopen;
	TextView setting_chechSize;
	TextView setting_VersionData;
	View head;
	ImageView back;
	TextView title;
	VersionData data;
	/**
	 * "-1" means no known city; setDefaltMap replaces it only when a saved city name exists.
	 */
	String cityCode = "-1";
	String defaltCity;
	private TextView setting_soundSex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingsctivity);
		initView();
		initMap();
		initHead();
		setDefaltMap();
	}

	/** 处理点击事件 */

	public void myshow(View v) {
		switch (v.getId()) {
		case R.id.setting_liveremind:

			Intent intent = new Intent(this, SettingRemindActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_sound:
			setBoyOrGirl();
			break;
		case R.id.setting_Clean:

			// Confirming clears the RongIM conversations of four types asynchronously, then
			// deletes the two cache folders synchronously. The label resets to 0.0MB and the toast
			// shows even when a deletion throws, because that catch only logs.
			new mAlertDialog(this).builder()
					.setMsg("会清除已下载的训练课视频及其他客户端缓存")
					.setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// On success the static MessageActivity.fansheLits() is called; errors
							// are ignored.
							RongIM.getInstance()
									.getRongIMClient() // 会话列表
									.clearConversations(
											new RongIMClient.ResultCallback<Object>() {
												@Override
												public void onError(
														RongIMClient.ErrorCode arg0) {
												}

												@Override
												public void onSuccess(
														Object arg0) {
													MessageActivity
															.fansheLits();
												}
											}, Conversation.ConversationType.GROUP,
											Conversation.ConversationType.PRIVATE,
											Conversation.ConversationType.DISCUSSION,
											Conversation.ConversationType.SYSTEM);
							try {
								DataClearManager
										.cleanCustomCache(Constant.XUTILSCHECHPATH);
								DataClearManager
										.cleanCustomCache(Constant.VIDEOS);
							} catch (Exception e) {
								e.printStackTrace();
							}
							ToastUtil.showLong("清除成功");
							setting_chechSize.setText("0.0MB");
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
			break;
		case R.id.setting_OffMaps:
			try {
				// Requires a known city; download progress then arrives through onDownload.
				if (cityCode.equals("-1")) {
					ToastUtil.showShort("暂无法获取您的地理位置");
					return;
				}
				amapManager.downloadByCityCode(cityCode);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			break;

		case R.id.setting_ziqi:
			Intent intent2 = new Intent(this, SettingRunPermissionActivity.class);
			startActivity(intent2);
		    break;
		case R.id.setting_Feedback:
			Intent intents = new Intent(this, FeedbackActivity.class);
			startActivity(intents);
			break;
		case R.id.relative_online_customer_service:
			RongIM.getInstance().startConversation(SettingActivity.this,
					Conversation.ConversationType.APP_PUBLIC_SERVICE,
					"uhut", "客服");
			break;

		case R.id.setting_AboutUs:
			Intent jumpToAboutUsActivity = new Intent(this,
					AboutUsActivity.class);
			startActivity(jumpToAboutUsActivity);
			break;
		case R.id.setting_Version:
			// Compares the static HttpHelper.version_code with new_version. For example, 12
			// against 13 calls updataVersion, while 13 against 13 shows the already-latest toast.
			if (HttpHelper.version_code < HttpHelper.new_version) {
				updataVersion();
			} else {
				ToastUtil.showLong("已是最新版本，无需更新");
			}
			break;
		case R.id.setting_boundSet:
			Intent intent2sd = new Intent(this, BoundSetActivity.class);
			startActivity(intent2sd);
			break;
		case R.id.setting_FindBackPsd:
			Intent intent1 = new Intent(this, ModifyPwdActivity.class);
			startActivity(intent1);
			break;
		case R.id.setting_Exit:
			// A non-null result asks for confirmation first. On confirm, signOut runs and then the
			// running record is deleted, still inside the same click handler.
			if (NowRunningDao.getInstance().findHuifu() != null) {
				new mAlertDialog(this).builder().setTitle("温馨提示")
						.setMsg("还有未完成的跑步,是否退出!").setPositiveButton("确认", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								signOut(SettingActivity.this);
								NowRunningDao.getInstance().delNowDb();
							}
						}).setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						}).show();
			} else {
				signOut(this);
			}
			break;
		default:
			break;

		}
	}

	/**
	 * Sends the voice index to the server with updateUserInfo. The reply is parsed but changes
	 * nothing, so the local choice saved by the caller stands even if the request fails.
	 */
	public void setSound(final int i) {
		GetUsingData data = new GetUsingData();
		data.updateUserInfo("" + i, new GetUsingData.CallJson() {

			@Override
			public void callJson(String json) {
				JSONObject object;
				try {
					object = new JSONObject(json);
					int code = Integer.parseInt(object.getString("code"));
					switch (code) {
					case 1000:
						if (i == 1) {

						}
						break;
					default:
						break;

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * 设置男声 女声
	 */
	public void setBoyOrGirl() {
		new ActionSheetDialog(this)
				.builder()
				.setCancelable(false)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("男声", ActionSheetDialog.SheetItemColor.Black,
						new ActionSheetDialog.OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								// The label text serves as the current state, so picking the voice
								// already shown does nothing. Male stores 0 and passes false to
								// RunConstant.initVoiceId; female stores 1 and passes true.
								if (!setting_soundSex.getText().toString()
										.equals("男声")) {
									setSound(0);
									UserInfoSpHelper.saveSound(0,
											SettingActivity.this);
									RunConstant.initVoiceId(false);
									setting_soundSex.setText("男声");
								}

							}
						})
				.addSheetItem("女声", ActionSheetDialog.SheetItemColor.Black,
						new ActionSheetDialog.OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								if (!setting_soundSex.getText().toString()
										.equals("女声")) {
									setSound(1);
									UserInfoSpHelper.saveSound(1,
											SettingActivity.this);
									RunConstant.initVoiceId(true);
									setting_soundSex.setText("女声");
								}

							}
						}).show();
	}

	// 退出登录
	public static void signOut(Context context) {
		// Runs in a fixed order: broadcast, loginout request with an empty map and ignored reply,
		// background deletion of Constant.RUNN, RongIM and LoginUtil logout, finishing all
		// activities, clearing preferences, opening the login screen, then clearing UserInfo. Any
		// exception is logged and skips the remaining steps.
		try {
			Intent it = new Intent("com.zenvalia.running.notice");
			Bundle bundle = new Bundle();
			bundle.putBoolean("start", false);
			bundle.putBoolean("IsFinish", true);
			it.putExtras(bundle);
			// Broadcasts start=false and IsFinish=true on "com.zenvalia.running.notice" before the
			// session is torn down.
			MyApplication.getContext().sendBroadcast(it);
			Map<String, Object> map = new HashMap<>();
			HttpHelper helper = new HttpHelper();
			helper.getResult(map, "loginout", "/site/loginout",
					new HttpHelper.CallResult() {
						@Override
						public void callString(String json) {
						}
					});

			// The folder is deleted on its own thread, so the deletion may still be running when
			// the login screen opens.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						FileUtils.deleteDir(Constant.RUNN);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}).start();

			RongIM.getInstance().logout();
			LoginUtil.getInstance(context).logout();
			AppManager.getAppManager().finishAllActivity();
			Intent it1 = new Intent(context, LoginUhutActivity.class);
			UserInfoSpHelper.clearAll(context);
			context.startActivity(it1);
			UserInfo.getInstance().exit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initView() {
		head = findViewById(R.id.setting_head);// 获得header
		closeORopen = (TextView) findViewById(R.id.closeORopen);
		setting_nowLocation = (TextView) findViewById(R.id.setting_nowLocation);
		setting_cityName = (TextView) findViewById(R.id.setting_cityName);
		setting_chechSize = (TextView) findViewById(R.id.setting_chechSize);
		setting_VersionData = (TextView) findViewById(R.id.setting_VersionData);
		getChechSize();
		data = new VersionData();
		setting_VersionData.setText("版本 " + Utils.getVersionName2(this));

		setting_soundSex = (TextView) findViewById(R.id.setting_soundSex);
		// Stored value 0 shows the male voice; any other value shows the female voice.
		if (UserInfoSpHelper.getSound(this) == 0) {
			setting_soundSex.setText("男声");
		} else {
			setting_soundSex.setText("女声");
		}
	}

	/** 获取缓存大小 */
	public void getChechSize() {
		// Sums the same two folders that the clean dialog deletes, so the label and the clear
		// action cover the same data.
		File file1 = new File(Constant.XUTILSCHECHPATH);
		File file2 = new File(Constant.VIDEOS);
		try {
			GetFileSizeUtil sizeUtil = GetFileSizeUtil.getInstance();
			Long l1 = sizeUtil.getFileSize(file1);
			Long l2 = sizeUtil.getFileSize(file2);
			setting_chechSize.setText(sizeUtil.FormetFileSize(l1 + l2));
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/** 设置地图的默认值 */
	public void setDefaltMap() {

		// The city code is read only when a city name is stored; otherwise cityCode stays "-1".
		defaltCity = UserInfoSpHelper.getNowCity(this);
		if (!TextUtils.isEmpty(defaltCity)) {
			setting_cityName.setText("(" + defaltCity + ")");
			cityCode = UserInfoSpHelper.getNowCityCode(this);
		}

		// Runs on the UI thread about 500 ms later. It depends on initMap having already created
		// amapManager, which is why onCreate calls initMap before setDefaltMap.
		setting_nowLocation.postDelayed(new Runnable() {

			@Override
			public void run() {
				getNowHasCity();
			}
		}, 500);

	}

	/**
	 * 初始化header
	 */
	public void initHead() {
		back = (ImageView) head.findViewById(R.id.head_back);
		title = (TextView) head.findViewById(R.id.head_title);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setText("设置");
	}

	// _______离线地图_______//
	private OfflineMapManager amapManager = null;

	@Override
	public void onDownload(int status, int completeCode, String downName) {
		// Only statuses 0, 1, 4 and -1 change the screen. For example, status 0 with completeCode
		// 37 shows "已下载37%", and -1 shows an error toast. Every other status is only logged.
		switch (status) {
		case 4:
			setting_nowLocation.setText("已安装");
			LogUhut.e("1", "1");
			break;
		case 0:
			setting_nowLocation.setText("已下载" + completeCode + "%");
			break;
		case 1:
			setting_nowLocation.setText("正在安装");
			LogUhut.e("3", "3");
			break;
		case 2:
			LogUhut.e("4", "4");
			break;
		case 3:
			LogUhut.e("5", "5");
			break;
		case 5:
			LogUhut.e("6", "6");
			break;
		case -1:
			LogUhut.e("7", "7");
			Toast.makeText(this, "下载错误", Toast.LENGTH_SHORT).show();
			break;
		default:
			LogUhut.e("8", "8");
			break;
		}
	}

	@Override
	public void onCheckUpdate(boolean arg0, String arg1) {
	}

	@Override
	public void onRemove(boolean arg0, String arg1, String arg2) {
	}

	/**
	 * 创建地图
	 */
	public void initMap() {
		mapView = new MapView(this);
		// Assigned before the OfflineMapManager is constructed, so the directory is in place when
		// the manager is created.
		MapsInitializer.sdcardDir = getSdCacheDir(this);
		amapManager = new OfflineMapManager(this, this);
	}

	/**
	 * Returns the offline map folder path ending in "/", or an empty string when external storage
	 * is not mounted. mkdir creates one level at a time, so amapsdk must be created before
	 * offlineMap.
	 */
	public static String getSdCacheDir(Context context) {
		String sdCacheDirString = "";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File fExternalStorageDirectory = new File("/data/data/"
					+ context.getPackageName());
			File autonaviDir = new File(fExternalStorageDirectory, "amapsdk");
			if (!autonaviDir.exists()) {
				autonaviDir.mkdir();
			}
			File minimapDir = new File(autonaviDir, "offlineMap");
			if (!minimapDir.exists()) {
				minimapDir.mkdir();
			}
			sdCacheDirString = minimapDir.toString() + "/";
		}
		return sdCacheDirString;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both objects are created in initMap, so each is null-checked before being released.
		if (mapView != null) {
			mapView.onDestroy();
		}
		if (amapManager != null) {
			amapManager.destroy();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Stops early on the "-1" code or an empty download list. Otherwise it marks the city as
	 * installed on the first code match in the downloaded list.
	 */
	public void getNowHasCity() {
		ArrayList<OfflineMapCity> city = amapManager
				.getDownloadOfflineMapCityList();
		if (cityCode.equals("-1") || city == null || city.size() == 0) {
			return;
		}
		for (int i = 0; i < city.size(); i++) {
			if (cityCode.equals(city.get(i).getCode())) {
				setting_nowLocation.setText("已安装");
				return;
			}
		}
	}

}
