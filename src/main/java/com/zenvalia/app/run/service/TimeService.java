/*
 * Runs a run-tracking foreground service. GPS fixes arrive through location(), which filters them,
 * adds distance, extends the in-memory track lists and saves them as JSON into one "now running"
 * database record. A single-thread scheduled executor runs Timer, which derives elapsed seconds
 * from setNowTime plus pauseint and posts them through handle to the main thread. Results go to
 * the last registered AIDL callback via setTimeServiceResult. MyReceiver handles pause, resume,
 * finish and recovery broadcasts, and queryRunningData, huiFuData and huiFuTime rebuild the lists
 * and clock from the saved record after the service is recreated.
 */
package com.zenvalia.app.run.service;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zenvalia.app.Constant;
import com.zenvalia.app.IRunningAidlInterface;
import com.zenvalia.app.IRunningCallBack;
import com.zenvalia.app.MyApplication;
import com.zenvalia.app.R;
import com.zenvalia.app.callback.LocationCallBack;
import com.zenvalia.app.db.NowRunningDao;
import com.zenvalia.app.entity.NowSaveEntityRunning_DBdates;
import com.zenvalia.app.entity.RunningTraceEntity;
import com.zenvalia.app.entity.Running_Points;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.run.activity.RunningActivity;
import com.zenvalia.app.utils.RunRequestLocation;
import com.zenvalia.app.run.utils.SensorUtils;
import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.app.utils.FileUtils;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.app.utils.RunningSound2;
import com.zenvalia.app.utils.TimeUtil;
import com.zenvalia.app.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.x;

/********
 * 跑步计时服务
 **********/
@SuppressLint("SimpleDateFormat")
public class TimeService extends Service implements LocationCallBack {

	/**
	 * Action set on the intent that onDestroy uses to start this service again while a run is
	 * active.
	 */
	public static final String ACTION = "com.zenvalia.app.run.service.TimeService";
	/**
	 * Latest accepted fix, rounded by Utils.getSixNum; used for new points, per-kilometre section
	 * entries and UI bundles.
	 */
	private double Latitude;
	private double Longitude;
	private NotificationCompat.Builder notify;
	/**
	 * alltime is the run clock in seconds, written by Timer; pauseint is the offset in seconds
	 * that Timer adds to the seconds counted since setNowTime.
	 */
	private int alltime, pauseint;
	private MyReceiver myReceiver;
	/**
	 * Record loaded or created by queryRunningData; huiFuTime reads stopType, alltime and endTime
	 * from it.
	 */
	private NowSaveEntityRunning_DBdates nowdbBdates = null;
	private Gson gson = new GsonBuilder().create();
	/**
	 * Restored from the stored styleSection and written back to it in saveDataDb; the local of the
	 * same name in addPoint hides this field.
	 */
	protected List<double[]> sectionList = new ArrayList<double[]>();// 包括岔路点,暂停继续跑点一起计算里程
	/**
	 * Each entry is {longitude, latitude, pace, flag}; flag 1 marks the first point after a
	 * resume, whose segment is not added to distance.
	 */
	private ArrayList<double[]> lnlalist = new ArrayList<>();// 所有点生成的轨迹
	private List<RunningTraceEntity> traces = new ArrayList<>();// 轨迹点
	private ArrayList<String> allspeed = new ArrayList<String>();// 所有速度
	private ArrayList<String> allaltitude = new ArrayList<String>();// 所有海拔
	private ArrayList<Running_Points> points = new ArrayList<Running_Points>();// 所有点
	/**
	 * Set by queryRunningData so the recovery broadcast only reloads the record instead of
	 * rebuilding the lists a second time.
	 */
	public boolean isRestart = false;
	public boolean isShowTime = false;
	/**
	 * start means the run is active: location is requested, and onDestroy restarts the service.
	 * startTime schedules the clock only when both start and isShowTime are true.
	 */
	public boolean start = true, timeup = true;
	/**
	 * When true, the next accepted fix is stored as the start point rather than as a segment end.
	 */
	private boolean firstupRun = true;
	/**
	 * Accumulated run distance in metres, excluding segments that end on a flag-1 point.
	 */
	private float distance = 0;
	/**
	 * One Runnable instance, rescheduled on each new executor that startTime creates.
	 */
	private Timer timer = new Timer();
	/**
	 * Set on resume or when a restart is detected; the next accepted point gets flag 1 so the gap
	 * is drawn but not counted.
	 */
	private boolean isDottedLine = false;
	/**
	 * Clock executor; recreated by startTime and shut down on pause, finish and destroy.
	 */
	private ScheduledThreadPoolExecutor stpe = null;
	private LocationCallBack back = null;

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			// xUtils must be initialised before NowRunningDao is used here or by later callbacks.
			x.Ext.init((Application) MyApplication.getContext());
			back = this;
			// Guarded by a null check, so the second call from onStartCommand does not register
			// the receiver twice.
			registerMyReceiver();
			SensorUtils.getInstance().register();// 注册传感器
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			// Resumes only when the shared preference says a run is in progress; otherwise the
			// service just stays sticky. initRunning must clear the lists before queryRunningData
			// appends the restored JSON to them.
			boolean isRunningNow = UserInfoSpHelper.getBoolean("isRunningNow", false);
			if (isRunningNow) {
				initRunning();
				registerMyReceiver();
				queryRunningData();
				createNotification();
				initLocation();
			}
		} catch (Exception e) {
			e.printStackTrace();
			FileUtils.saveStringToFile(Constant.RUNN_ERR_LOG, "onStartCommand", RunUtils.getExceptionToString(e));
		}
		// Sticky, so the system recreates the service after a kill and this method runs again; the
		// intent itself is never read.
		return Service.START_STICKY;
	}

	float extraFloat = 0;
	/**
	 * Seconds last computed by Timer and sent to the UI; recovery sends the larger of this and
	 * pauseint.
	 */
	int time = 0;

	@Override
	public void location(final AMapLocation amapLocation) {
		try {
			int type = amapLocation.getLocationType();// 获取到的经纬度类型

			int errCode = amapLocation.getErrorCode();

			float horizontalAccuracy = amapLocation.getAccuracy();// 精度范围

			// Only successful GPS-type fixes with known accuracy below 40 m are used; anything
			// else reports the error and adds no point.
			if (amapLocation != null && errCode == AMapLocation.LOCATION_SUCCESS && type == AMapLocation.LOCATION_TYPE_GPS && amapLocation.hasAccuracy()
					&& horizontalAccuracy < 40) {
				// Sends the accuracy band first; for example, 25 m becomes status 2.
				setTimeServiceResult(2, horizontalAccuracy);
				Latitude = Utils.getSixNum(amapLocation.getLatitude());
				Longitude = Utils.getSixNum(amapLocation.getLongitude());
				// First accepted fix: stores the start point with time 0, pace 0 and flag 0, marks
				// firstLc "2", and saves the record before normal segment handling begins.
				if (firstupRun) {
					Bundle bundle = new Bundle();
					bundle.putFloat("distance", distance);
					bundle.putDouble("Latitude", Latitude);
					bundle.putDouble("Longitude", Longitude);
					bundle.putBoolean("firstLocation", true);
					setTimeServiceResult(1, bundle);
					NowSaveEntityRunning_DBdates nowDb = new NowSaveEntityRunning_DBdates();
					RunningTraceEntity traceEntity = new RunningTraceEntity();
					traceEntity.setLat(Latitude);
					traceEntity.setLng(Longitude);
					traceEntity.setAltitude(amapLocation.getAltitude());
					traceEntity.setLocationType(amapLocation.getLocationType());
					traceEntity.setTime(0);
					traceEntity.setSatellites(amapLocation.getSatellites());
					traceEntity.setAccuracy(amapLocation.getAccuracy());
					traces.add(traceEntity);
					nowDb.setTrace(gson.toJson(traces));
					Running_Points runP = new Running_Points();
					runP.setLat(Latitude + "");
					runP.setLng(Longitude + "");
					runP.setAltitude((int) amapLocation.getAltitude());
					runP.setFeed("0");
					runP.setTime("0");
					runP.setToStartDistance(0);
					points.add(runP);
					double[] lnla = { Longitude, Latitude, 0, 0 };
					lnlalist.add(lnla);
					nowDb.setPoints(gson.toJson(points));
					nowDb.setLnlalist(gson.toJson(lnlalist));
					nowDb.setFirstLc("2");
					nowDb.setDistance(distance);
					nowDb.setUser_id(UserInfo.getInstance().getUserId());
					NowRunningDao.getInstance().saveNowDb(nowDb);
					firstupRun = false;
				} else {
					float twoDistance = 0;
					double[] lnla = new double[4];
					// Fixes closer than 8 m to the last stored point are dropped entirely,
					// including the kilometre checks below; for example, a fix 5 m away changes
					// nothing.
					if (lnlalist != null && lnlalist.size() > 0) {
						double lat_a = lnlalist.get(lnlalist.size() - 1)[1];
						double lng_a = lnlalist.get(lnlalist.size() - 1)[0];
						LatLng A = new LatLng(Latitude, Longitude);
						LatLng B = new LatLng(lat_a, lng_a);
						twoDistance = AMapUtils.calculateLineDistance(A, B);
						if (twoDistance < 8) {
							return;
						}
					}

					// Pace is computed from the current clock and the distance including this
					// segment, and stored in slot 2.
					double pace = RunUtils.disToPace(alltime + "", (distance + twoDistance) + "");
					lnla[0] = Longitude;
					lnla[1] = Latitude;
					lnla[2] = pace;
					lnla[3] = 0;
					lnlalist.add(lnla);
					// With restored state but an empty list, the new entry is the only one, so
					// only the coordinate is kept for this fix.
					if (lnlalist != null && lnlalist.size() > 1) {

						// Speed from m/s to km/h at two decimals; for example, 3 m/s gives 10.8.
						String speed_str = RunUtils.doubleToTwo(amapLocation.getSpeed() * 3.6) + "";
						allspeed.add(speed_str);

						allaltitude.add((int) amapLocation.getAltitude() + "");

						// After a resume, the first segment covers ground moved while paused, so
						// it is flagged and not added to distance; for example, a 50 m jump leaves
						// distance unchanged.
						if (isDottedLine) {
							isDottedLine = false;
							lnlalist.get(lnlalist.size() - 1)[3] = 1;
						}
						if (lnlalist.get(lnlalist.size() - 1)[3] != 1) {
							distance += twoDistance;
						}

						Running_Points runP = new Running_Points();
						String altitudeString;
						// A zero altitude is sent to the UI as the string "00" and stored as 0.
						if (amapLocation.getAltitude() == 0) {
							runP.setAltitude(0);
							altitudeString = "00";
						} else {
							altitudeString = (int) amapLocation.getAltitude() + "";
							runP.setAltitude((int) amapLocation.getAltitude());
						}
						runP.setFeed(speed_str);
						runP.setLat(Latitude + "");
						runP.setLng(Longitude + "");
						// Cumulative distance per point; addPoint compares the last two values to
						// detect jumps over 1000 m.
						runP.setToStartDistance(distance);
						runP.setTime(alltime + "");
						points.add(runP);

						Bundle bundle = new Bundle();
						bundle.putFloat("distance", distance);
						bundle.putDouble("Latitude", Latitude);
						bundle.putDouble("Longitude", Longitude);
						bundle.putDouble("pace", lnla[2]);
						bundle.putDouble("isStopFisrtLocation", lnla[3]);
						bundle.putString("altitudeString", altitudeString);
						bundle.putBoolean("moreLocation", true);
						setTimeServiceResult(1, bundle);
						// Must run before addPoint, which reads the saved record back through
						// findHuifu.
						saveDataDb(amapLocation, speed_str, twoDistance);
						addPoint();
					}
				}

				NowSaveEntityRunning_DBdates findDBdates = new NowSaveEntityRunning_DBdates();
				// Whole-kilometre milestones fire once each because the last announced count is
				// kept in preferences. For example, 3240 m gives 3; if the stored count was 2, it
				// stores 3, saves max3kmTime and plays the default announcement with alltime.
				if (distance >= 1000) {
					int now_distance = (int) Math.floor(distance / 1000);
					int old_distance = UserInfoSpHelper.getInt("old_distance", 0);
					if (now_distance > old_distance) {
						UserInfoSpHelper.putInt("old_distance", now_distance);
						// 以下是在完成某个公里后做的事情
						if (now_distance == 3) {
							findDBdates.setMax3kmTime(alltime);
							// The where clause targets the single record whose nowSaveId is 0,
							// updating only the named column.
							NowRunningDao.getInstance().upDateNowDb(findDBdates,
									WhereBuilder.b("nowSaveId", "=", 0), "max3kmTime");
						}
						if (now_distance == 5) {
							findDBdates.setMax5kmTime(alltime);
							NowRunningDao.getInstance().upDateNowDb(findDBdates,
									WhereBuilder.b("nowSaveId", "=", 0), "max5kmTime");
						}
						// 21 and 42 km use the one-argument announcement and save their own split
						// times; every other kilometre, including 3 and 5, uses the announcement
						// with alltime.
						switch (now_distance) {
							case 21:

								RunningSound2.getInstance(getApplicationContext()).pleyAudio(now_distance);
								findDBdates.setMax21kmTime(alltime);
								NowRunningDao.getInstance().upDateNowDb(findDBdates,
										WhereBuilder.b("nowSaveId", "=", 0), "max21kmTime");
								break;
							case 42:
								RunningSound2.getInstance(getApplicationContext()).pleyAudio(now_distance);
								findDBdates.setMax42kmTime(alltime);
								NowRunningDao.getInstance().upDateNowDb(findDBdates,
										WhereBuilder.b("nowSaveId", "=", 0), "max42kmTime");
								break;
							default:
								RunningSound2.getInstance(getApplicationContext()).pleyAudio(now_distance, alltime);
								break;
						}
					}
				}
			} else {
				RunUtils.showLocationError(errCode, type);
				setTimeServiceResult(3, 60);
			}
		} catch (Exception e) {
			e.printStackTrace();
			FileUtils.saveStringToFile(Constant.RUNN_ERR_LOG, "onLocationChanged", RunUtils.getExceptionToString(e));
		}

	}

	/**
	 * 注册广播接收器
	 */
	public void registerMyReceiver() {
		// Created once; onDestroy and overRunning unregister it and reset the field, so a later
		// call registers it again.
		if (myReceiver == null) {
			myReceiver = new MyReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.zenvalia.running.notice");
			filter.addAction("com.zenvalia.running.recovery");
			registerReceiver(myReceiver, filter);
		}

	}

	/**
	 * 创建前台通知
	 */
	private void createNotification() {
		// An ongoing, maximum-priority notification makes this a foreground service, which keeps
		// tracking alive in the background.
		notify = new NotificationCompat.Builder(this);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.uhut_icon);
		notify.setContentTitle("U运动");
		notify.setContentText("正在跑步中...");
		notify.setLargeIcon(bitmap);
		notify.setSmallIcon(R.drawable.uhut_icon);
		notify.setWhen(System.currentTimeMillis());
		notify.setOngoing(true);
		notify.setPriority(NotificationCompat.PRIORITY_MAX);
		notify.setTicker("开始跑步");

		Intent it = new Intent(TimeService.this, RunningActivity.class);
		// SINGLE_TOP reuses a RunningActivity already on top instead of stacking another copy.
		it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent entpendingIntent = PendingIntent.getActivity(this, 0, it, 0);
		notify.setContentIntent(entpendingIntent);
		int id = 0;
		if (start) {
			id = 1;
		}
		Notification not = notify.build();// 构造成nitification对象
		startForeground(id, not);

	}

	/***
	 * 查询数据库进行数据的恢复
	 */

	private void queryRunningData() throws Exception {
		// Marks that this process has already restored state, which the recovery broadcast checks.
		isRestart = true;
		LogUhut.e("huifu", "+++++++++queryRunningData+++++++++");
		Type type = new TypeToken<ArrayList<double[]>>() {
		}.getType();
		nowdbBdates = NowRunningDao.getInstance().findHuifu();
		if (nowdbBdates != null) {
			// A record with gameId 0, or with a stored track, is restored in full. Otherwise only
			// the section list is restored, and the next fix becomes the start point.
			if (nowdbBdates.getGameId() == 0) {
				firstupRun = false;
				huiFuData(0, nowdbBdates, type);
			} else {
				if (nowdbBdates.getLnlalist() != null) {
					firstupRun = false;
					huiFuData(0, nowdbBdates, type);
				} else {
					ArrayList<double[]> styleSection = gson.fromJson(nowdbBdates.getStyleSection(), type);
					if (styleSection != null) {
						sectionList.addAll(styleSection);
					}
					firstupRun = true;
					isShowTime = true;
					start = true;
					timeup = true;
					firstupRun = true;
				}
			}

		} else {
			isShowTime = true;
			start = true;
			timeup = true;
			firstupRun = true;
			// With no saved record, a fresh one with nowSaveId 0 is stored. Its endTime holds
			// elapsedRealtime at the start, from which huiFuTime later derives elapsed seconds.
			nowdbBdates = new NowSaveEntityRunning_DBdates();
			nowdbBdates.setNowSaveId(0);
			nowdbBdates.setEndTime(SystemClock.elapsedRealtime());// 记录当前的时间
			nowdbBdates.setStartDateTime(TimeUtil.getNowTime(Utils.getServerTime()));
			NowRunningDao.getInstance().saveNowDb(nowdbBdates);
			initLocation();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// While the run is active the service starts itself again, and the new instance
			// restores from the record. Only a finished run releases the callback list.
			if (start) {
				LogUhut.e("onDestroy", "++++onDestroy里重新启动++++++++");
				Intent timeservice = new Intent(MyApplication.getContext(), TimeService.class);
				timeservice.setAction(ACTION);
				startService(timeservice);
				timeup = true;
			} else {
				call.kill();
				UserInfoSpHelper.putInt("setIndex", 0);
				LogUhut.e("onDestroy", "+++++++++onDestroy+++++++++");
				timeup = false;
				isShowTime = false;
			}
			// Executor, receiver and location updates are released in both cases; the restarted
			// instance sets them up again.
			if (stpe != null && !stpe.isShutdown()) {
				stpe.shutdown();
			}
			if (myReceiver != null) {
				unregisterReceiver(myReceiver);
				myReceiver = null;
			}
			RunRequestLocation.getInstance().onDestroyLocation();
		} catch (Exception e) {
			e.printStackTrace();
			FileUtils.saveStringToFile(Constant.RUNN_ERR_LOG, "onDestroy", RunUtils.getExceptionToString(e));
		}
	}

	/***
	 * 初始化跑步中的数据
	 */
	public void initRunning() {
		// Fresh lists are needed because huiFuData appends to them with addAll; the clock values
		// and firstupRun are left untouched.
		traces = new ArrayList<>();
		points = new ArrayList<Running_Points>();
		sectionList = new ArrayList<double[]>();
		allaltitude = new ArrayList<String>();
		lnlalist = new ArrayList<>();
		allspeed = new ArrayList<String>();
		isShowTime = false;
		start = true;
		timeup = true;
		Latitude = 0;
		Longitude = 0;
		distance = 0;
	}

	/**
	 * 跑步结束初始化到初始值
	 */
	public void overRunning() {
		// Resets the clock and flags so onDestroy will not restart the service. The setIndex
		// preference returns to 0 for the next run's per-kilometre sections.
		time = 0;
		pauseint = 0;
		alltime = 0;
		start = false;
		timeup = false;
		isShowTime = false;
		firstupRun = true;
		isRestart = false;
		UserInfoSpHelper.putInt("setIndex", 0);
		if (stpe != null && !stpe.isShutdown()) {
			stpe.shutdown();
		}
		if (myReceiver != null) {
			unregisterReceiver(myReceiver);
			myReceiver = null;
		}
		RunRequestLocation.getInstance().onDestroyLocation();
		// Removes the notification and leaves the foreground state without stopping the service.
		stopForeground(true);

		LogUhut.e("overRunning", "-----------service结束跑步------------");
	}

	private void initLocation() {// 定位
		try {
			// When running, it requests fixes every 5000 ms with this service as callback. When
			// paused or stopped, it halts location and the clock and saves alltime to the record.
			if (start) {// 在跑步时才请求定位
				back = this;
				long miao = 5000;
				RunRequestLocation.getInstance().startLocation(back, miao);  //开始定位
			}else{
				RunRequestLocation.getInstance().onDestroyLocation();  // 停止定位
				if (stpe != null && !stpe.isShutdown()) {
					stpe.shutdown();
				}
				saveTime();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startTime() {

		// Any earlier executor is shut down first, so only one clock runs. Tick spacing does not
		// affect accuracy because the time is derived from elapsedRealtime; a 900 ms delay just
		// keeps each second visible.
		if (start && isShowTime) {
			if (stpe != null && !stpe.isShutdown()) {
				stpe.shutdown();
			}
			stpe = new ScheduledThreadPoolExecutor(1);
			stpe.scheduleWithFixedDelay(timer, 0, 900, TimeUnit.MILLISECONDS);
			LogUhut.e("startTime", "-----start计时线程-----");
		}
	}

	/**
	 * 跑步中时间定时器
	 */
	private class Timer implements Runnable {
		@Override
		public void run() {
			// Elapsed seconds since setNowTime plus the offset. For example, setNowTime 100000 ms,
			// now 165500 ms and pauseint 120 give 65 + 120 = 185.
			time = (int) (SystemClock.elapsedRealtime() - setNowTime) / 1000;
			time += pauseint;
			alltime = time;
			// Runs on the executor thread, so the UI callback is posted to handle, which belongs
			// to the thread that created the service.
			handle.sendEmptyMessage(0);
		}
	}

	public void saveTime() throws Exception {
		// Writes the current clock into the stored record only when one exists.
		NowSaveEntityRunning_DBdates nowtime = NowRunningDao.getInstance().findHuifu();
		if (nowtime != null) {
			nowtime.setAlltime(alltime);
			NowRunningDao.getInstance().upDateNowDb(nowtime, "alltime");
		}
	}

	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				setTimeServiceResult(0, time);
			} catch (Exception e) {
				e.printStackTrace();
				FileUtils.saveStringToFile(Constant.RUNN_ERR_LOG, "saveTime", RunUtils.getExceptionToString(e));
			}
		};
	};

	/**
	 * elapsedRealtime at which the current counting segment began; set when counting starts or
	 * resumes.
	 */
	private long setNowTime;

	/**
	 * 跑步中存储数据
	 */
	public synchronized void saveDataDb(AMapLocation amapLocation, String speed_str, float twoDistance) {
		try {
			NowSaveEntityRunning_DBdates nowDb = new NowSaveEntityRunning_DBdates();
			RunningTraceEntity traceEntity = new RunningTraceEntity();
			traceEntity.setLat(Latitude);
			traceEntity.setLng(Longitude);
			traceEntity.setSpeed(speed_str);
			traceEntity.setAltitude(amapLocation.getAltitude());
			traceEntity.setLocationType(amapLocation.getLocationType());
			traceEntity.setTime(alltime);
			traceEntity.setTwoDistance(twoDistance);
			traceEntity.setDistance(distance);
			traceEntity.setAccuracy(amapLocation.getAccuracy());
			traceEntity.setSatellites(amapLocation.getSatellites());
			traces.add(traceEntity);

			nowDb.setTrace(gson.toJson(traces));// 所有轨迹点
			nowDb.setStyleSection(gson.toJson(sectionList));
			nowDb.setAllaltitude(gson.toJson(allaltitude));
			nowDb.setAllspeed(gson.toJson(allspeed));// 所有速度
			nowDb.setDistance(distance);
			nowDb.setFirstLc("2");
			nowDb.setLnlalist(gson.toJson(lnlalist));// 所有坐标点
			nowDb.setPoints(gson.toJson(points));// 所有点
			nowDb.setAlltime(alltime);
			nowDb.setCatid(1);
			nowDb.setUser_id(UserInfo.getInstance().getUserId());
			NowRunningDao.getInstance().saveNowDb(nowDb);
		} catch (Exception e) {
			e.printStackTrace();
			FileUtils.saveStringToFile(Constant.RUNN_ERR_LOG, "saveDataDb", RunUtils.getExceptionToString(e));
		}

	}

	/**
	 * 保存点和拐点
	 * 
	 * @throws Exception
	 */

	public void addPoint() throws Exception {
		// Locks on the points list while reading its last two entries and updating the stored
		// section list.
		synchronized (points) {
			if (points != null && points.size() > 1) {
				// A jump of more than 1000 m between consecutive points, for example 2400 to 3600
				// m, is treated as a fork. RunUtils.SectionDisList merges it into the stored
				// sections, and setIndex is moved to the current kilometre.
				if (points.get(points.size() - 1).getToStartDistance()
						- points.get(points.size() - 2).getToStartDistance() > 1000) {// 如果当前点和上一个点距离大于1000（岔路）
					NowSaveEntityRunning_DBdates findDBdatesA = NowRunningDao.getInstance().findHuifu();

					Type typse = new TypeToken<ArrayList<double[]>>() {
					}.getType();
					Running_Points qianPoints = points.get(points.size() - 2);
					Running_Points houPoints = points.get(points.size() - 1);
					if (houPoints != null && qianPoints != null) {
						ArrayList<double[]> sectionList = (ArrayList<double[]>) gson.fromJson(findDBdatesA.getSection(),
								typse);
						sectionList = RunUtils.SectionDisList(sectionList, qianPoints, houPoints);
						int setIndex = (int) (distance / 1000);
						UserInfoSpHelper.putInt("setIndex", setIndex);
						String section = gson.toJson(sectionList);
						findDBdatesA.setNowSaveId(0);
						findDBdatesA.setSection(section);
						NowRunningDao.getInstance().upDateNowDb(findDBdatesA, "section");
					}
				} else {

					// Normal case: one section entry per new whole kilometre, compared with the
					// setIndex preference. For example, 2005 m with setIndex 1 stores 2 and
					// appends {lng, lat, alltime, 2005.0}.
					if (distance >= 1000) {
						int setIndex = UserInfoSpHelper.getInt("setIndex", 0);
						if ((int) (distance / 1000) != setIndex) {
							setIndex = (int) (distance / 1000);
							UserInfoSpHelper.putInt("setIndex", setIndex);
							NowSaveEntityRunning_DBdates findDBdates;
							// The first kilometre starts a new section list instead of reading the
							// stored one.
							if (setIndex == 1) { // 更新当前跑步的每公里耗时时间
								ArrayList<double[]> sectionString = new ArrayList<double[]>();
								double[] sectionJhe = new double[] { Longitude, Latitude, alltime,
										RunUtils.doubleToTwo(distance) };
								sectionString.add(sectionJhe);

								findDBdates = new NowSaveEntityRunning_DBdates();
								String section = gson.toJson(sectionString);
								findDBdates.setNowSaveId(0);
								findDBdates.setSection(section);
							} else {
								findDBdates = NowRunningDao.getInstance().findHuifu();
								Type types = new TypeToken<ArrayList<double[]>>() {
								}.getType();
								ArrayList<double[]> sectionList = gson.fromJson(findDBdates.getSection(), types);

								if (sectionList != null) {
									double[] sectionJhe = new double[] { Longitude, Latitude, alltime, RunUtils
											.doubleToTwo(distance) };
									sectionList.add(sectionJhe);
									findDBdates.setSection(gson.toJson(sectionList));
									FileUtils.saveStringToFile(Constant.RUNN_DATE, "正常踩点",
											gson.toJson(sectionList));
								}
							}
							// Only the section column is written, for either branch.
							NowRunningDao.getInstance().upDateNowDb(findDBdates, "section");

						}
					}
				}
			}
		}
	}

	/**
	 * Holds the UI callbacks across processes; it is killed in onDestroy only when the run has
	 * ended.
	 */
	private RemoteCallbackList<IRunningCallBack> call = new RemoteCallbackList<IRunningCallBack>();
	private IRunningAidlInterface.Stub mBinder = new IRunningAidlInterface.Stub() {

		@Override
		public void registerCallback(IRunningCallBack cb) throws RemoteException {
			if (cb != null) {
				call.register(cb);
				call.beginBroadcast();
				call.finishBroadcast();
			}
		}

		@Override
		public void unregisterCallback(IRunningCallBack cb) throws RemoteException {
			if (cb != null) {
				call.unregister(cb);
				call.beginBroadcast();
				call.finishBroadcast();
			}
		}
	};

	/**
	 * Synchronized so that only one beginBroadcast and finishBroadcast pair is open at a time, and
	 * both paths close it, as RemoteCallbackList requires. Only the last registered callback
	 * receives the update. Type 0 carries an Integer time, 1 a Bundle and 2 a Float accuracy; any
	 * other type sends nothing.
	 */
	synchronized public void setTimeServiceResult(int type, Object data) {
		try {

			int index = call.beginBroadcast();

			if (index > 0) {
				IRunningCallBack result = call.getBroadcastItem(index - 1);
				switch (type) {
					case 0:
						int time = (Integer) data;
						result.upDateUiTime(time);
						break;
					case 1:
						Bundle bundle = (Bundle) data;
						result.upDateRunDB(bundle);
						break;
					case 2:
						float Accuracy = (Float) data;
						// Accuracy bands: below 10 m is 1, 10 to under 40 m is 2, and anything
						// else is 3; for example, 8 m gives 1.
						if (Accuracy < 10) {
							result.upDateUiGPSStatus(1);
						} else if (Accuracy >= 10 && Accuracy < 40) {
							result.upDateUiGPSStatus(2);
						} else {
							result.upDateUiGPSStatus(3);
						}
						break;
					default:
						break;
				}
			}
			call.finishBroadcast();

		} catch (RemoteException e) {
			e.printStackTrace();
			call.finishBroadcast();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			call.finishBroadcast();
		}
	}

	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()) {
				case "com.zenvalia.running.notice":
					try {
						Bundle b = intent.getExtras();
						// start and isShowTime come straight from the sender and replace the
						// service flags before any branch below runs.
						boolean IsFinish = b.getBoolean("IsFinish");
						boolean StartTime = b.getBoolean("IsStartTime");
						isShowTime = b.getBoolean("isShowTime");
						start = b.getBoolean("start");

						LogUhut.e("MyReceiver", "--------暂停或继续跑步------" + start);
						// Finish: the clock is saved to the record before overRunning clears it.
						if (IsFinish && !start) {
							saveTime();
							overRunning();
						}
						NowSaveEntityRunning_DBdates stopTypeBdates = NowRunningDao.getInstance().findHuifu();
						// Resume: counting restarts from the saved alltime at the current instant.
						// stopType 2 marks the run as running, endTime is refreshed, and the next
						// point is flagged as after a gap.
						if (b.getInt("stopAndStar") == 1 && stopTypeBdates != null) {
							isDottedLine = true;
							pauseint = stopTypeBdates.getAlltime();
							setNowTime = SystemClock.elapsedRealtime();
							stopTypeBdates.setStopType(2);
							stopTypeBdates.setEndTime(setNowTime);
							NowRunningDao.getInstance().upDateNowDb(stopTypeBdates, "stopType", "endTime");
							startTime();
						}

						if (stopTypeBdates != null) {
							// stopType 3 marks a pause; huiFuTime later keeps the clock stopped
							// for it.
							if (!start)
								stopTypeBdates.setStopType(3);
							NowRunningDao.getInstance().upDateNowDb(stopTypeBdates, "stopType");
						}
						// First start of the clock; isShowTime is cleared afterwards, so a later
						// startTime call needs it set again. Otherwise, unless the run just
						// finished, location is started when running, or stopped with time saved
						// when paused.
						if (StartTime) {
							setNowTime = SystemClock.elapsedRealtime();// 记录开始计时的时间
							startTime();
							isShowTime = false;
						} else if (!IsFinish || start) {
							initLocation();
						}
					} catch (Exception e) {
						e.printStackTrace();
						FileUtils.saveStringToFile(Constant.RUNN_ERR_LOG, "TyypReceiver",
								RunUtils.getExceptionToString(e));
					}
					break;

				case "com.zenvalia.running.recovery":
					LogUhut.e("MyReceiver", "-------进跑步页面恢复数据-------");
					try {
						boolean hideType = intent.getBooleanExtra("hideType", false);
						// If this process has not restored yet, the lists are rebuilt from the
						// record; otherwise the record is just reloaded. The UI then receives the
						// track, sections, the larger of time and pauseint, and whether the run is
						// not paused.
						if (hideType) {
							if (!isRestart) {
								initRunning();
								queryRunningData();
								isRestart = false;
							} else {
								nowdbBdates = NowRunningDao.getInstance().findHuifu();
							}
							huiFuTime();
							if (nowdbBdates != null) {
								Bundle bundle = new Bundle();
								bundle.putFloat("distance", nowdbBdates.getDistance());
								bundle.putDouble("Latitude", Latitude);
								bundle.putDouble("Longitude", Longitude);
								bundle.putString("gsonlnlaJson", nowdbBdates.getLnlalist());
								bundle.putString("StyleSection", nowdbBdates.getStyleSection());
								bundle.putInt("datetime", time >= pauseint ? time : pauseint);
								bundle.putBoolean("zantingType", nowdbBdates.getStopType() != 3 ? true : false);
								bundle.putBoolean("huifudingwei", true);
								setTimeServiceResult(1, bundle);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						FileUtils.saveStringToFile(Constant.RUNN_ERR_LOG, "hideSevTimeReceiver",
								RunUtils.getExceptionToString(e));
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Only status 0 restores anything. Each non-empty JSON column is appended to its freshly
	 * cleared list before the clock is restored.
	 */
	public void huiFuData(int status, NowSaveEntityRunning_DBdates nowdbBdates, Type type) {

		switch (status) {
			case 0:
				Type typess = new TypeToken<ArrayList<Running_Points>>() {
				}.getType();
				Type type2 = new TypeToken<ArrayList<String>>() {
				}.getType();
				Type traceType = new TypeToken<ArrayList<RunningTraceEntity>>() {
				}.getType();

				distance = nowdbBdates.getDistance();
				if (!TextUtils.isEmpty(nowdbBdates.getStyleSection())) {
					ArrayList<double[]> styleSection = gson.fromJson(nowdbBdates.getStyleSection(), type);
					sectionList.addAll(styleSection);
				}
				if (!TextUtils.isEmpty(nowdbBdates.getLnlalist())) {
					ArrayList<double[]> lnlalists = gson.fromJson(nowdbBdates.getLnlalist(), type);
					lnlalist.addAll(lnlalists);
				}

				if (!TextUtils.isEmpty(nowdbBdates.getTrace())) {
					List<RunningTraceEntity> list = gson.fromJson(nowdbBdates.getTrace(), traceType);
					if (list != null) {
						traces.addAll(list);
					}
				}

				if (!TextUtils.isEmpty(nowdbBdates.getPoints())) {
					ArrayList<Running_Points> point = gson.fromJson(nowdbBdates.getPoints(), typess);
					points.addAll(point);
				}
				if (!TextUtils.isEmpty(nowdbBdates.getAllspeed())) {
					ArrayList<String> allspeed1 = gson.fromJson(nowdbBdates.getAllspeed(), type2);
					allspeed.addAll(allspeed1);
				}
				if (!TextUtils.isEmpty(nowdbBdates.getAllaltitude())) {
					ArrayList<String> allaltitude1 = gson.fromJson(nowdbBdates.getAllaltitude(), type2);
					allaltitude.addAll(allaltitude1);
				}
				// A negative difference means elapsedRealtime is now earlier than the saved
				// endTime, as after a reboot, so the next point is treated as following a gap.
				if ((int) (SystemClock.elapsedRealtime() - nowdbBdates.getEndTime()) < 0) {
					isDottedLine = true;
				}
				// No firstLc means no start fix was saved, so the next fix becomes the start
				// point.
				if (nowdbBdates.getFirstLc() == null) {
					firstupRun = true;
				}

				huiFuTime();
				break;
			default:
				break;
		}

	}

	public void huiFuTime() {
		// stopType 0 or 2 means running. The clock is rebuilt only if it has not ticked yet, and
		// pauseint becomes the seconds since endTime plus alltime. For example, saved alltime 600
		// with endTime 30 s ago gives 630. alltime is taken from the record only for stopType 2.
		if (nowdbBdates.getStopType() == 0 || nowdbBdates.getStopType() == 2) {
			if (time <= 0) {// 恢复计时
				if (nowdbBdates.getStopType() == 2) {
					alltime = nowdbBdates.getAlltime();
				}
				setNowTime = SystemClock.elapsedRealtime();
				pauseint = (int) (setNowTime - nowdbBdates.getEndTime()) / 1000;// 中断了多少秒
				// A non-positive gap, as after a reboot, falls back to the stored alltime alone.
				if (pauseint <= 0)
					pauseint = nowdbBdates.getAlltime();
				else
					pauseint += alltime;
				start = true;
				isShowTime = true;
				startTime();
			}
			initLocation();
		} else if (nowdbBdates.getStopType() == 3) {

			// Paused runs restore the stored time without starting the clock or location.
			start = false;
			isShowTime = false;
			pauseint = nowdbBdates.getAlltime();
			alltime = pauseint;
		}
	}

}
