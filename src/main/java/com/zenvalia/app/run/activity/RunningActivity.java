/*
 * Shows a live running route on an AMap map, with data fed by the bound TimeService over AIDL.
 * Service callbacks arrive on binder threads and are wrapped into Messages (what 0 = elapsed time,
 * 1 = location bundle, 2 = GPS level). The Handler field handles them on the main thread, updating
 * labels and drawing markers and polylines. onCreate prepares the map and the route template,
 * onResume binds the service (the callback is registered once it connects), and onPause
 * unregisters and unbinds. Track points live in lnlalist as double[]{longitude, latitude, pace,
 * isStop}, where a 1 in the last slot marks a break.
 */
package com.zenvalia.app.run.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvalia.app.Constant;
import com.zenvalia.app.IRunningAidlInterface;
import com.zenvalia.app.IRunningCallBack;
import com.zenvalia.app.MyApplication;
import com.zenvalia.app.R;
import com.zenvalia.app.activity.SettingActivity;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.db.NowRunningDao;
import com.zenvalia.app.db.RunThemeDao;
import com.zenvalia.app.entity.NowSaveEntityRunning_DBdates;
import com.zenvalia.app.entity.RunData;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.run.service.TimeService;
import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.app.utils.FileUtils;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.app.utils.TimeUtil;
import com.zenvalia.app.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 跑步界面
 */
public class RunningActivity extends RunningParentActivity implements
		View.OnClickListener {
	/**
	 * Colour of every solid running polyline; hidden dotted break segments do not set it.
	 */
	public int COLOR_GREEN = Color.GREEN;// 跑步线的颜色
	/** 跑步线的宽度 **/
	public final float MFLOAT = 15f;
	/**
	 * Connection to TimeService: the AIDL proxy is kept in mService only while connected and is
	 * cleared on disconnect so onPause skips unregistering.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				mService = IRunningAidlInterface.Stub.asInterface(service);
				// Registering here rather than in onResume ensures the callback is only sent once
				// a proxy exists.
				mService.registerCallback(callBack);
				// When isOnClick is set, a broadcast with hideType true is sent after
				// registration.
				if (isOnClick) {
					Intent intent2 = new Intent("com.zenvalia.running.recovery");
					intent2.putExtra("hideType", true);
					MyApplication.getContext().sendBroadcast(intent2);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}
	};
	/**
	 * Service-side callback; its methods run on binder threads, so each one only packs its
	 * argument into a Message and hands it to the Handler field.
	 */
	private IRunningCallBack.Stub callBack = new IRunningCallBack.Stub() {
		// 通过Handler返回数据
		@Override
		public void upDateUiTime(int startTime) throws RemoteException {
			Message msg = new Message();

			// The boxed Integer put here is unboxed by the cast in case 0.
			msg.obj = startTime;
			msg.what = 0;
			Handler.sendMessage(msg);
		}
		// 通过Handler返回数据
		@Override
		public void upDateRunDB(Bundle data) throws RemoteException {
			Message msg = new Message();
			msg.obj = data;
			msg.what = 1;
			Handler.sendMessage(msg);
		}

		@Override
		public void upDateUiGPSStatus(int Accuracy) throws RemoteException {
			Message msg = new Message();
			// The accuracy level goes in arg1; case 2 reacts only to 1, 2 and 3, and any other
			// value leaves the GPS views unchanged.
			msg.arg1 = Accuracy;
			msg.what = 2;
			Handler.sendMessage(msg);

		}

	};

	/**
	 * The field is named Handler, so Handler.sendMessage in the callbacks refers to this instance,
	 * created on the main thread where the activity is built.
	 */
	Handler Handler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				running_now_time = (Integer) msg.obj;
				// An elapsed time of 0 leaves the time and pace labels as they were.
				if (running_now_time != 0) {
					try {
						running_time.setText(TimeUtil
								.getRunningTime(running_now_time));
						running_cp.setText(""
								+ RunUtils.SpeedToPace("" + running_now_time,
										"" + distance));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 1:
				try {
					Bundle bundle = (Bundle) msg.obj;
				if (bundle != null) {
					// The three flags are read fresh from every bundle and checked independently,
					// so one message can run several of the blocks below.
					firstLocation = bundle.getBoolean("firstLocation");
					moreLocation = bundle.getBoolean("moreLocation");
					huifudingwei = bundle.getBoolean("huifudingwei");
					Latitude = bundle.getDouble("Latitude");
					Longitude = bundle.getDouble("Longitude");
					distance = bundle.getFloat("distance");

					if (firstLocation) {
						LogUhut.e("firstLocation", "-----第一次定位状态----");
						firstLocation = !firstLocation;
						// 获取第一个startmarker
						double[] doulatlng = { Longitude, Latitude, 0, 0 };
						lnlalist.add(doulatlng);
						// The start marker is only added once; a restore replaces it further down.
						if (startmaker == null) {
							addStartMarker(false,new LatLng(Latitude, Longitude),R.drawable.movingtrack_icon_go);
						}
						moveCamore(new LatLng(Latitude,Longitude));
					}
					
					if (moreLocation) {
						LogUhut.e("moreLocation", "------第二次以上定位-----");
						moreLocation = !moreLocation;
						double pace = bundle.getDouble("pace");
						double isStop = bundle.getDouble("isStopFisrtLocation");
						String altitude = bundle.getString("altitudeString");
						// isStop arrives as a double; a value of 1 makes addRunningPolyline draw a
						// hidden dotted link instead of a solid one.
						double[] doulatlng = { Longitude, Latitude, pace,
								isStop };
						lnlalist.add(doulatlng);
						addRunningPolyline(false,lnlalist);
						running_distance.setText(RunUtils
								.doubleTwo(distance / 1000));// 跑步公里数
						running_height.setText(""
								+ altitude);// 实时海拔
						// Calories = weight × kilometres × 1.036; for example weight "60" and
						// distance 5000 gives 60 × 5 × 1.036 = 310.8 before doubleO formats it. A
						// non-numeric weight throws and lands in the catch below.
						running_cal.setText(""
								+ RunUtils.doubleO(Float
										.parseFloat(UserInfo.getInstance().getWeight())
										* (distance / 1000) * 1.036));// 跑步卡路里
					}

					// Restore path: brings back elapsed time, control state, template section
					// markers and the whole recorded track from the JSON strings in the bundle.
					if (huifudingwei) {

						LogUhut.e("huifudingwei", "------恢复定位-----");
						huifudingwei = !huifudingwei;
						running_now_time = bundle.getInt("datetime");
						boolean zantingType = bundle.getBoolean("zantingType");
						running_time.setText(TimeUtil
								.getRunningTime(running_now_time));
						// A false zantingType swaps the running controls for the continue/finish
						// panel.
						if (!zantingType) {
							run_switch_rl.setVisibility(View.GONE);
							running_switch_goon_or_fish
									.setVisibility(View.VISIBLE);
						}
						// The same type token serves both JSON strings, each an array of number
						// arrays.
						Type mType = new TypeToken<ArrayList<double[]>>() {
						}.getType();
						String StyleSection = bundle.getString("StyleSection");
						sectionList = gson.fromJson(StyleSection, mType);
						// Falling back to an empty list makes huifuGameLine's marker loop run zero
						// times.
						if (sectionList == null) {
							sectionList = new ArrayList<double[]>();
						}
						// 画线
						huifuGameLine(sectionList, false);
						String jsonlnla = bundle.getString("gsonlnlaJson");// 画线坐标数据
						if (jsonlnla == null) {
							// Returning here leaves handleMessage entirely, so the marker and
							// camera update at the end of this case are skipped.
							return;
						}
						lnlalist = gson.fromJson(jsonlnla, mType);
						if (lnlalist != null && lnlalist.size() > 0) {
							if (startmaker != null) {
								startmaker.remove();
							}
							// Stored pairs are {longitude, latitude}, so index 1 becomes the
							// LatLng latitude and index 0 the longitude.
							addStartMarker(false,new LatLng(lnlalist.get(0)[1],lnlalist.get(0)[0]), R.drawable.movingtrack_icon_go);
						}
						// isHuiFu true redraws the full restored track in segments split at its
						// breaks.
						addRunningPolyline(true, lnlalist);
						running_cp.setText(""
								+ RunUtils.SpeedToPace(""
										+ running_now_time, ""
										+ distance));
						running_distance.setText(RunUtils
								.doubleTwo(distance / 1000));// 跑步公里数
						// The altitude label is refreshed from the last entry of the points field
						// only when that field holds at least one entry.
						if (!(points == null || points.size() == 0)) {
							running_height.setText(""
									+ RunUtils
									.doubleO(points.get(
											points.size() - 1)
											.getAltitude()));
						}
						String kcl = RunUtils.doubleO(Float
								.parseFloat(UserInfo.getInstance()
										.getWeight())
								* (distance / 1000) * 1.036);
						running_cal.setText(kcl);// 跑步卡路里
					}
					// The previous position marker is removed first so only one end marker stays
					// on the map.
					if (marker != null) {
						marker.remove();
					}
					// 最新定位marker
					if (lnlalist.size() >= 2) {
						CameraUpdate mCameraUpdate = CameraUpdateFactory
								.newLatLng(new LatLng(
										lnlalist.get(lnlalist.size() - 1)[1],
										lnlalist.get(lnlalist.size() - 1)[0]));
						aMap.moveCamera(mCameraUpdate);
						CameraUpdate mCameraUpdateZoom = CameraUpdateFactory
								.zoomTo(16);
						aMap.moveCamera(mCameraUpdateZoom);

						addEndMarker(false,new LatLng(lnlalist.get(lnlalist.size() - 1)[1],
										lnlalist.get(lnlalist.size() - 1)[0]),R.drawable.movingtrack_icon_end);
					} else if (lnlalist.size() == 1) {
						moveCamore(new LatLng(lnlalist.get(0)[1],
								lnlalist.get(0)[0]));
					}
				}
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure while handling a location bundle is written to the error log
					// file under the "LocationReceiver" tag.
					FileUtils.saveStringToFile(Constant.RUNN_ERR_LOG,
							"LocationReceiver",
							RunUtils.getExceptionToString(e));
				}
				break;
			case 2:
				// Levels 1 and 2 clear the background and hide the hint view; level 3 shows the
				// hint on the gps_bg background.
				int gpsLevel = msg.arg1;
				switch (gpsLevel) {
				case 1:
					running_gps_set_background.setBackground(null);
					running_gps_set_test.setVisibility(View.GONE);
					running_gps_set.setImageResource(R.drawable.gps_01);
					break;
				case 2:
					running_gps_set_background.setBackground(null);
					running_gps_set_test.setVisibility(View.GONE);
					running_gps_set.setImageResource(R.drawable.gps_02);

					break;
				case 3:
					running_gps_set_background
							.setBackgroundResource(R.drawable.gps_bg);
					running_gps_set_test.setVisibility(View.VISIBLE);
					running_gps_set.setImageResource(R.drawable.gps_03);

					break;
				}
				break;
			}
		};
	};

	/**
	 * Set once a break segment has been drawn; from then on each live point is drawn as its own
	 * two-point segment. Nothing in this class clears it.
	 */
	boolean isDottedLine = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 屏幕常亮，锁屏时也显示
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		setContentView(R.layout.activity_running);

		UserInfo.getInstance().restData();
		mapView = (MapView) findViewById(R.id.map);
		// The map cache directory is assigned before mapView.onCreate runs.
		MapsInitializer.sdcardDir = SettingActivity
				.getSdCacheDir(RunningActivity.this);
		// 必须要写
		mapView.onCreate(savedInstanceState);
		// Steps run in order and the first exception skips all remaining ones, including the GPS
		// dialog and alarm start; it is then written to the error log under "onCreate".
		try {
			initView();
			getIntentData();
			// 初始化数据
			initData();
			gpsStateDialog();

			startAlarmManager();
		} catch (Exception e) {
			e.printStackTrace();
			FileUtils.saveStringToFile(Constant.RUNN_ERR_LOG, "onCreate",
					RunUtils.getExceptionToString(e));
		}

	}

	/**
	 * 画路网
	 * 
	 * @throws Exception
	 */
	private void initGameLine(boolean isRuning) throws Exception {
		Type mType = new TypeToken<ArrayList<double[]>>() {}.getType();
		// A saved record's game id overrides the one already held; with id 0 no template is drawn.
		NowSaveEntityRunning_DBdates findHuifu = NowRunningDao.getInstance().findHuifu();
		if (findHuifu != null) {
			gameId = findHuifu.getGameId();
		}
		if (gameId != 0) {
			List<RunData> list = RunThemeDao
					.findRunThemeDao("id", gameId + "");
			// Only for a fresh run with runningGo() equal to 1 is a new record saved holding the
			// template sections, and sectionList is parsed from those same sections.
			if(!isRuning&&NowRunningDao.getInstance().runningGo()==1){
				NowSaveEntityRunning_DBdates data = new NowSaveEntityRunning_DBdates();
				data.setNowSaveId(0);
				data.setGameId(gameId);
				data.setGameName(gameName);
				data.setStartDateTime(TimeUtil.getNowTime(Utils.getServerTime()));
				data.setStyleSection(list.get(0).getSection());
				db.save(data);
				sectionList=new Gson().fromJson(list.get(0).getSection(),mType);
			}
			// The template path uses the same {longitude, latitude} layout and is swapped into
			// LatLng order below.
			latlngList = new Gson().fromJson(list.get(0).getLgtSet(), mType);
			stylelatlngList = new ArrayList<LatLng>();
			for (int j = 0; j < latlngList.size(); j++) {
				stylelatlngList.add(new LatLng(latlngList.get(j)[1], latlngList
						.get(j)[0]));
			}
			huifuGameLine(sectionList, isRuning);
		}
	}
	/**
	 * 添加style的点和线
	 * @throws Exception 
	 */
	public void huifuGameLine(List<double[]> sectionList,boolean isRuning) throws Exception {
		// Without a parsed template path nothing is drawn; the style markers use isStyle true, so
		// they are not kept in marker or startmaker and survive later removals.
		if (latlngList != null) {
			RunUtils.addStylePolyline(aMap, latlngList, 15f,RunningActivity.this);
			addStartMarker(true,stylelatlngList.get(0),R.drawable.style_run_go);
			addEndMarker(true,stylelatlngList.get(stylelatlngList.size() - 1),R.drawable.style_run_end);
			// Section markers are added only when not already running and when none exist yet. The
			// loop stops before the last entry, so four sections give three markers.
			if(!isRuning&&sectionList!=null&&(ubMarkerList==null||ubMarkerList.size()==0)){
				for (int i = 0; i < sectionList.size() - 1; i++) {
					try {
						BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.style_run_ubi);
						MarkerOptions markerOption = new MarkerOptions();
						markerOption.position(new LatLng(sectionList.get(i)[1],sectionList.get(i)[0])).icon(bitmap)
						.draggable(true).anchor(0.5f, 0.5f);
						ubMarkerList.add(aMap.addMarker(markerOption));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	// 初始化数据
	private void initData() throws Exception{
		// The first creation of a run takes the fresh path; the flag is then set so any later
		// creation restores instead.
		if (!UserInfoSpHelper.getBoolean("isRunningNow", false)) {
			initGameLine(false);
		} else {
			initGameLine(true);
		}
		UserInfoSpHelper.putBoolean("isRunningNow", true);
		// Starting the service, not only binding it, lets it keep running after onPause unbinds.
		timeservice = new Intent(RunningActivity.this, TimeService.class);
		timeservice.setAction("com.zenvalia.app.run.service.TimeService");
		timeservice.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startService(timeservice);
		// 设置线
		polylineOptions.zIndex(1).color(COLOR_GREEN).width(Utils.getScreenHeight(this)>=2000?22.5f:MFLOAT);
		// setUpMap runs only when the map object is fetched here for the first time.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// 绑定服务
		Intent intent = new Intent(this, TimeService.class);
		// Binding on every resume matches the unbind in onPause; the callback is registered in
		// onServiceConnected.
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

		// Re-centres on the newest track point at zoom 16 when at least two points are known.
		if (lnlalist != null && lnlalist.size() >= 2) {
			CameraUpdate mCameraUpdate = CameraUpdateFactory
					.newLatLng(new LatLng(lnlalist.get(lnlalist.size() - 1)[1],
							lnlalist.get(lnlalist.size() - 1)[0]));
			aMap.moveCamera(mCameraUpdate);
			CameraUpdate mCameraUpdateZoom = CameraUpdateFactory.zoomTo(16);
			aMap.moveCamera(mCameraUpdateZoom);
		}
		
	}


	@Override
	public void onClick(View v) {
		// The parent handles any view ids not listed here.
		super.onClick(v);
		try {
			switch (v.getId()) {
			case R.id.running_zoom_set:
				// 点击查看更多按钮
				if (ZoomSet) {
					running_llbig.smmothScrollTo(0, -running_llbig.getHeight()
							+ running_zoom_set.getHeight()
							+ RunUtils.dip2px(this, 23f)
							+ running_smal_show.getHeight());
				} else {
					running_llbig.smmothScrollTo(0, 0);
				}
				ZoomSet = !ZoomSet ? true : false;
				break;
			case R.id.running_go_on:
				// 继续
				Onpause = false;

				run_switch_rl.setVisibility(View.VISIBLE);
				running_switch_goon_or_fish.setVisibility(View.GONE);
				this.SwitchGoOn();
				break;
			case R.id.running_finish:
				// 停止
				this.SwitchFinished();
				break;
			case R.id.running_location_up_imgv://定位
				// Sending the start intent again makes the already-started service run its start
				// command once more.
				timeservice = new Intent(this, TimeService.class);
				timeservice.setAction("com.zenvalia.app.run.service.TimeService");
				timeservice.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startService(timeservice);
				if (marker != null) {
					marker.remove();
				}
				// Latitude and longitude both 0 means no fix has arrived yet; the old marker is
				// still removed before returning.
				if (Latitude == 0 && Longitude == 0) {
					return;
				} else {
					CameraUpdate mCameraUpdate = CameraUpdateFactory
							.newLatLng(new LatLng(Latitude, Longitude));
					aMap.moveCamera(mCameraUpdate);
					CameraUpdate mCameraUpdateZoom = CameraUpdateFactory
							.zoomTo(16);
					aMap.moveCamera(mCameraUpdateZoom);

					addEndMarker(false,new LatLng(Latitude, Longitude),R.drawable.movingtrack_icon_end);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			FileUtils.saveStringToFile(Constant.RUNN_ERR_LOG, "onClick",RunUtils.getExceptionToString(e));
		}
	}

	/**
	 * With isStyle false the marker is kept in marker so the next location update can remove it;
	 * with isStyle true it is left untracked on the map.
	 */
	private void addEndMarker(boolean isStyle,LatLng latLng,int resourceId) throws Exception {
		MarkerOptions markerOption1 = new MarkerOptions().anchor(0.5f, 0.5f).position(latLng)
				.draggable(true).period(50)
				.icon(BitmapDescriptorFactory.fromResource(resourceId));
		if(!isStyle){
			marker = aMap.addMarker(markerOption1);
		}else{
			aMap.addMarker(markerOption1);
		}
	}

	/**
	 * Same split as addEndMarker, but the tracked marker goes into startmaker, which the restore
	 * path removes before re-adding.
	 */
	private void addStartMarker(boolean isStyle,LatLng latLng,int resourceId) throws Exception {
		MarkerOptions markerOption = new MarkerOptions().anchor(0.5f, 0.5f).position(latLng)
				.draggable(true).period(50)
				.icon(BitmapDescriptorFactory.fromResource(resourceId));
		if(!isStyle){
			startmaker = aMap.addMarker(markerOption);
		}else{
			aMap.addMarker(markerOption);
		}

	}




	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// While isOnClick is false the back key is consumed and nothing happens.
			if (!isOnClick) {
				return true;
			}
			// 处理回退事件
			if (ListenerManager.getInstance().getSetShowHome() != null) {
				// The listener is notified before finishing, and the exit uses the
				// slide-out-to-bottom animation.
				ListenerManager.getInstance().getSetShowHome()
						.show(showHome, 0);
			}
			finish();
			overridePendingTransition(R.anim.hold, R.anim.slide_out_to_bottom);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The MapView has to receive the activity's destroy call to release the map.
		mapView.onDestroy();
		if (marker != null) {
			marker.remove();
		}
		if (ListenerManager.getInstance().getSetShowHome() != null) {
			ListenerManager.getInstance().getSetShowHome().show(
					showHome, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果码不等于取消时候
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			try {

				String oldImage = UserInfoSpHelper.getString("photo", "");
				UserInfoSpHelper.putString("photo", tempFile.toString() + "-"
						+ oldImage);
			} catch (Exception e) {
				e.printStackTrace();
				FileUtils.saveStringToFile(Constant.RUNN_ERR_LOG,
						"onActivityResult", RunUtils.getExceptionToString(e));
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The MapView keeps its own state in the same bundle.
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 画跑步线（恢复的时候需要一次把所有的线全部画出来，需要分段画）
	 * 
	 * @param isHuiFu
	 * @param lnlalist
	 */
	public void addRunningPolyline(boolean isHuiFu, ArrayList<double[]> lnlalist) {

		// This local list shadows the points field used for the altitude label.
		List<LatLng> points = new ArrayList<LatLng>();
		if (lnlalist == null || lnlalist.size() < 2)
			return;
		// Restore walks every point. At each break index i it draws a solid line over the points
		// from position to i-1, then a hidden dotted link from i-1 to i, and the next segment
		// starts at i. With six points and a break at index 3 this gives solid 0–2, hidden 2–3 and
		// a final solid 3–5.
		if (isHuiFu) {// 恢复
			List<LatLng> lineList;
			int position = 0;
			// 保存点位的集合
			for (int i = 0; i < lnlalist.size(); i++) {
				points.add(new LatLng(lnlalist.get(i)[1], lnlalist.get(i)[0]));
				// A break flag on the first point is ignored because no earlier point exists to
				// link from.
				if (i != 0 && lnlalist.get(i)[3] == 1) {
					lineList = points.subList(position + 0, i);
					polylineOptions = new PolylineOptions().addAll(lineList);
									polylineOptions.zIndex(1).color(COLOR_GREEN).width (Utils.getScreenHeight(this)>=2000?22.5f:MFLOAT);
					aMap.addPolyline(polylineOptions);

					position = i;
					List<LatLng> nullpoints = new ArrayList<LatLng>();
					nullpoints = points.subList(
							position - 1, position + 1);
					polylineOptions = new PolylineOptions().addAll(nullpoints);
					polylineOptions.zIndex(1).setDottedLine(true)
							.visible(false).width(Utils.getScreenHeight(this)>=2000?15f:10f);
					aMap.addPolyline(polylineOptions);

				}
			}

			lineList = new ArrayList<LatLng>(points.subList(position + 0,
					points.size()));

			polylineOptions = new PolylineOptions().addAll(lineList);
			polylineOptions.zIndex(1).color(COLOR_GREEN).width (Utils.getScreenHeight(this)>=2000?22.5f:MFLOAT);
			// The last restored segment is kept in polyline so live updates extend it.
			polyline = aMap.addPolyline(polylineOptions);

		} else {// 正常逻辑
			// A break on the newest point draws a hidden dotted link from the previous point.
			if (lnlalist.get(lnlalist.size() - 1)[3] == 1) {
				PolylineOptions polylineOptions = new PolylineOptions();
				polylineOptions.add(
						new LatLng(lnlalist.get(lnlalist.size() - 2)[1],
								lnlalist.get(lnlalist.size() - 2)[0]),
						new LatLng(lnlalist.get(lnlalist.size() - 1)[1],
								lnlalist.get(lnlalist.size() - 1)[0])).zIndex(1)
						.setDottedLine(true).visible(false).width(Utils.getScreenHeight(this)>=2000?15f:10f);
				aMap.addPolyline(polylineOptions);
				isDottedLine = true;

			} else if (isDottedLine) {
				polylineOptions2 = new PolylineOptions();
				polylineOptions2.add(
						new LatLng(lnlalist.get(lnlalist.size() - 2)[1],
								lnlalist.get(lnlalist.size() - 2)[0]),
						new LatLng(lnlalist.get(lnlalist.size() - 1)[1],
								lnlalist.get(lnlalist.size() - 1)[0]))
						.zIndex(1).color(COLOR_GREEN).width (Utils.getScreenHeight(this)>=2000?22.5f:MFLOAT);
				aMap.addPolyline(polylineOptions2);
			} else {
				// With exactly two points both go into the shared options, and the result becomes
				// the polyline that later points extend.
				if (lnlalist.size() <= 2) {
					polylineOptions
							.add(new LatLng(lnlalist.get(0)[1], lnlalist
									.get(0)[0]), new LatLng(
									lnlalist.get(1)[1],
									lnlalist.get(1)[0]));
					polyline = aMap.addPolyline(polylineOptions);
				} else if (polyline == null) {// 第一次定位点
					polylineOptions.add(new LatLng(lnlalist.get(
							lnlalist.size() - 1)[1],lnlalist.get(lnlalist.size() - 1)[0]));
					aMap.addPolyline(polylineOptions);
				} else {
					// Reads the current points, appends the newest one and writes the list back
					// with setPoints.
					List<LatLng> lineList = polyline.getPoints();
					lineList.add(new LatLng(lnlalist.get(lnlalist.size() - 1)[1],
									lnlalist.get(lnlalist.size() - 1)[0]));
					polyline.setPoints(lineList);
				}
			}
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Without a connection nothing is unregistered or unbound; if unregistering throws,
		// unbindService is skipped too.
		if (mService != null) {
			try {
				mService.unregisterCallback(callBack);
				unbindService(serviceConnection);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

	}

	private void moveCamore(LatLng latLng) {
		// 使用 CameraUpdateFactory 来指定地图的可视范围
		CameraUpdate mCameraUpdate = CameraUpdateFactory.newLatLng(latLng);

		// Pans for 800 ms and, only if that finishes, zooms to 16 over 1200 ms; cancelling the pan
		// skips the zoom.
		aMap.animateCamera(mCameraUpdate, 800, new AMap.CancelableCallback() {

			@Override
			public void onFinish() {

				CameraUpdate mCameraUpdateZoom = CameraUpdateFactory.zoomTo(16);

				aMap.animateCamera(mCameraUpdateZoom, 1200,
						new AMap.CancelableCallback() {

							@Override
							public void onFinish() {

							}

							@Override
							public void onCancel() {

							}
						});

			}

			@Override
			public void onCancel() {

			}
		});

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent is only logged and not stored, so getIntent still returns the one that
		// started the activity.
		LogUhut.e("RunningActivity", "---------onNewIntent-2---------");
	}
}
