/*
 * Runs a live run-tracking screen. It prepares the dashboard views, plays a countdown before the
 * start, offers a drag-to-pause slider and voice prompts through a SoundPool, and keeps a
 * repeating wake-up alarm. Start, resume, pause and finish are announced with the
 * "com.zenvalia.time.tyyp" broadcast. Extras in that broadcast carry the state: tyyp, isShowTime,
 * IsStartTime, stopAndStar and IsFinish. On finish, a run under 100 m is discarded. Otherwise the
 * in-progress record from NowRunningDao is sampled into cplist and summarised into
 * running_MontionData. The result is saved as a Running_DBdates row as Gson JSON, and the detail
 * screen opens. State such as distance, cplist, isToggle, musicId and isOnClick is shared through
 * protected fields.
 */
package com.zenvalia.app.activity;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.zenvalia.app.R;
import com.zenvalia.app.custom.AlertDialog;
import com.zenvalia.app.custom.GifView;
import com.zenvalia.app.custom.IssLoadingDialog;
import com.zenvalia.app.custom.RunningZoomLinearLayout;
import com.zenvalia.app.db.NowRunningDao;
import com.zenvalia.app.entity.NowSaveEntityRunning_DBdates;
import com.zenvalia.app.entity.Running_DBdates;
import com.zenvalia.app.entity.Running_MontionData;
import com.zenvalia.app.entity.Running_Points;
import com.zenvalia.app.entity.TraceLogEntity;
import com.zenvalia.app.receiver.AlarmReceiver;
import com.zenvalia.app.service.TimeService;
import com.zenvalia.app.sphelper.LoginSPHelper;
import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.app.utils.Constant;
import com.zenvalia.app.utils.DBUtils;
import com.zenvalia.app.utils.DialogUtil;
import com.zenvalia.app.utils.FileUtils;
import com.zenvalia.app.utils.GpsUtil;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.MyApplication;
import com.zenvalia.app.utils.TimeUtil;
import com.zenvalia.app.utils.Utils;
import com.zenvalia.app.utils.YybConstant;
import com.zenvalia.app.utils.YybUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class RunningParentActivity extends BaseFragmentActivity implements OnClickListener,OnAudioFocusChangeListener{
	public static boolean setStep = true;
	private  final String MyAlarmManager = "android.intent.action.STARTMYAP";//定时唤醒广播通知
	protected TextView head_tv, head_title,head_other,
			 hours, min, sml, running_distance,
			running_cal, running_cp, running_height,
			running_cover_num;
	protected AMap aMap;
	protected Gson gson = new Gson();
	protected ArrayList<Running_Points> cplist = new ArrayList<Running_Points>();
	protected ImageView activity_running_rl1l, running_location_up_imgv,
			running_rl_camera, running_voice_logo, run_switch_length,
			running_go_on, running_finish, running_zoom_set,  running_gps_set;
	protected RelativeLayout running_location_up,
			running_switch_goon_or_fish,  running_voice_switch,
			run_switch_rl;
	protected LinearLayout running_smal_show; 
	protected PolylineOptions polylineOptions = new PolylineOptions();
	protected PolylineOptions polylineOptions2;
    protected Polyline polyline = null;
	protected Marker marker;
	protected Marker startmaker = null;
	protected boolean isToggle = true;
	protected boolean photosType = true;
	protected SoundPool soundPool;
	protected Bitmap bitmap;
	protected Button goon;
	protected Dialog dialog;
	protected IssLoadingDialog mydailog;
	protected Running_DBdates dbdates;
	protected NowSaveEntityRunning_DBdates nowdbdates;
	protected ArrayList<Running_Points> points;

	protected RunningZoomLinearLayout running_llbig;
	/**
	 * Onpause becomes true when the slider is dragged past its end, and the next ACTION_UP then
	 * pauses the run. The "坚持一下" choice and any in-range drag reset it to false.
	 */
	protected boolean maptyp, Onpause = false,persisttype = true,zantingType = true;

	double[] lnla;
	protected double Longitude;//定位经度
	protected double Latitude;//定位纬度
	protected boolean firstLocation = false,moreLocation = false,huifudingwei = false;
	protected SimpleDateFormat sdf;
	protected  long stepCount = 0;//当前运动的步数
	protected int mapzoomnum,timesv,twotime,distime,stepnum = 0, l;
	/**
	 * distance is handled as metres. It is compared with 100 for the too-short check, divided by
	 * 1000 for calories and multiplied by 3.6 over seconds for km/h.
	 */
	protected float distance = 0, avlspeed;
	protected int Viewwidth;
	protected ArrayList<double[]> lnlalist = new ArrayList<double[]>();
	protected ArrayList<String> allaltitude = new ArrayList<String>();//海拔
	/**
	 * Both values are rebuilt from zero in NotifyRecordsUpDate. upalitude sums positive steps
	 * between consecutive altitudes and downalitude sums negative ones, so it stays zero or below.
	 */
	protected int downalitude, upalitude;//累计下降(负数)、累计上升
	protected RunningActivity.LocationReceiver locationReceiver;
	
	protected RunningActivity.TimeReceiver timereceiver;
	protected Intent timeservice;
	
	protected GifView running_swithc_go;
	protected LinearLayout running_gps_set_background;
	protected TextView running_gps_set_test;
	protected MapView mapView;
	protected ArrayList<Running_MontionData> list_pmdd;
	protected List<Integer> alldistance = new ArrayList<Integer>();
	/**
	 * Most of these strings hold Gson JSON built from the run entities. pointJson and
	 * montionDataJson are filled in NotifyRecordsUpDate.
	 */
	protected String recordsId, Jsondbdates,latJson,lnlaJson, montionDataJson, RunnData,pointJson,shareJson,updatajson;
	protected int index = 0,
			oldl,
			oldt, oldr, oldb;
	/**
	 * photopath is filled in goToRunningDetails from the "-"-separated "photo" preference and
	 * passed to RunDetailDataActivity.
	 */
	protected ArrayList<String> photopath,running_now_timelist;//封装照片集
	protected int running_now_time;
	protected Running_MontionData running_MontionData;
	
	protected String starttime,endtime,section, token;
	protected  long localId;
	
	protected RelativeLayout running_cover_layout;//倒计时动画遮罩层背景

	protected Running_Points runP;
	protected Intent tyyp;
	
	protected boolean runngingfish = true;
	protected DbUtils db = DBUtils.getDB();
	protected int onetime;
	protected ImageView running_iv;
	protected boolean isOnClick = false;
	protected File tempFile;
	protected HandlerThread thread;
	public String yyb = null;
	/**
	 * switchtype is true until the first slider touch, which stores the knob's original bounds in
	 * oldl, oldt, oldr and oldb. It is never set back here, so the bounds are captured once per
	 * activity.
	 */
	boolean switchtype = true;
	protected ArrayList<Integer> colorList = new ArrayList<Integer>();
	/**
	 * The alarm manager and PendingIntent are kept so that cancelAlarmManger can cancel the same
	 * intent that startAlarmManager registered.
	 */
	private AlarmManager am = null;
	private PendingIntent pi = null;
	protected boolean noLnglat = false;
	protected boolean ZoomSet = true;
	public AlertDialog alerdialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The loading dialog is created up front. It is shown while a finished run is saved and
		// dismissed in goToRunningDetails or in the save failure path.
		mydailog = DialogUtil.showLoadDialog(this);
	}

	//每15秒发送一次唤醒广播
	protected void startAlarmManager() throws Exception {
		// The first wake-up fires one second from now and then repeats every 15000 ms using
		// RTC_WAKEUP. Each call overwrites am and pi, so only the latest registration is cancelled
		// later.
		am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
    		Intent intent = new Intent(MyAlarmManager);
    		pi = PendingIntent.getBroadcast(RunningParentActivity.this, 0, intent, 1);
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+1000, 15000, pi);
	}
	protected void cancelAlarmManger() throws Exception{
		// A null check makes a cancel before any start a no-op; SwitchOnpause and both finish
		// paths call this method.
		if(am!=null && pi!=null){
			am.cancel(pi);
		}
	}
	/**
	 * Binds the views and sets click listeners to this activity. It must run before tokenUtils and
	 * initTitle, which touch running_cover_layout, running_swithc_go and running_voice_logo.
	 */
	protected  void initView()throws Exception{
		running_llbig = (RunningZoomLinearLayout) findViewById(R.id.running_llbig);
		hours = (TextView)findViewById(R.id.hours);
		min = (TextView)findViewById(R.id.min);
		sml = (TextView)findViewById(R.id.s);
		running_distance = (TextView)findViewById(R.id.running_distance);
		running_cal = (TextView)findViewById(R.id.running_cal);
		running_cp = (TextView)findViewById(R.id.running_cp);
		running_height = (TextView)findViewById(R.id.running_height);
		//指定声音池的最大音频流数目为7，声音品质为5
		soundPool = new SoundPool(7, AudioManager.STREAM_MUSIC, 5);

		activity_running_rl1l = (ImageView)findViewById(R.id.activity_running_rl1l);
		activity_running_rl1l.setOnClickListener(this);
		running_location_up_imgv = (ImageView)findViewById(R.id.running_location_up_imgv);
		running_location_up_imgv.setOnClickListener(this);
		running_rl_camera = (ImageView)findViewById(R.id.running_rl_camera);
		running_rl_camera.setOnClickListener(this);
		running_voice_switch = (RelativeLayout)findViewById(R.id.running_voice_switch);
		running_voice_switch.setOnClickListener(this);
		running_location_up = (RelativeLayout)findViewById(R.id.running_location_up);
		running_location_up.setOnClickListener(this);
		running_voice_logo = (ImageView)findViewById(R.id.running_voice_logo);
		run_switch_rl =(RelativeLayout) findViewById(R.id.run_switch_rl);
		run_switch_length = (ImageView) findViewById(R.id.run_switch_length);
		running_swithc_go = (GifView) findViewById(R.id.running_swithc_go);
		running_switch_goon_or_fish = (RelativeLayout) findViewById(R.id.running_switch_goon_or_fish);
		running_go_on = (ImageView) findViewById(R.id.running_go_on);
		running_go_on.setOnClickListener(this);
		running_finish = (ImageView) findViewById(R.id.running_finish);
		running_finish.setOnClickListener(this);
		running_zoom_set = (ImageView) findViewById(R.id.running_zoom_set);
		running_zoom_set.setOnClickListener(this);
		running_smal_show = (LinearLayout) findViewById(R.id.running_smal_show);
		running_cover_num = (TextView) findViewById(R.id.running_cover_num);
		running_cover_layout= (RelativeLayout) findViewById(R.id.running_cover_layout);
		running_gps_set_background = (LinearLayout) findViewById(R.id.running_gps_set_background);
		running_gps_set_test = (TextView) findViewById(R.id.running_gps_set_test);
		running_gps_set = (ImageView) findViewById(R.id.running_gps_set);
		
		// Applies the inherited face typeface to every numeric readout, including the countdown
		// number.
		running_cover_num.setTypeface(face);
    	running_distance.setTypeface(face);
    	hours.setTypeface(face);
		min.setTypeface(face);
		sml.setTypeface(face);
		running_cp.setTypeface(face);
		running_height.setTypeface(face);
		running_cal.setTypeface(face);
		// A NowRunningDao.runningGo() value of 2 shows the running-figure animation on the slider
		// knob; any other value shows the location animation.
		if(NowRunningDao.runningGo()==2){
			running_swithc_go.setMovieResource(R.raw.btn_runningguy_normal);
		}else {
			running_swithc_go.setMovieResource(R.raw.btn_location_normal);
		}
	}

	//开始前的倒计时动画
	protected void coverMethod() {
		// The animator runs from 1 to 0, and the update listener below copies each value into
		// alpha and both scales, so each number fades and shrinks to nothing.
		ObjectAnimator anim=ObjectAnimator.ofFloat(running_cover_num,"zhy",1f,0);
        anim.setInterpolator(new LinearInterpolator());//设置变化速率
        anim.setDuration(coverMethodIndex);//时间 
        anim.start();//启动属性动画效果
        anim.addUpdateListener(new AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator arg0) {
				float cVal = (Float) arg0.getAnimatedValue();
				//设置透明度
				running_cover_num.setAlpha(cVal);
				//设置放大和缩小
				running_cover_num.setScaleX(cVal);
				running_cover_num.setScaleY(cVal);
			}
		});
        anim.addListener(new AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator arg0) {
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator arg0) {
				// The countdown recurses once per step. coverIndex starts at 3, and the first step
				// lasts 1500 ms. After it, coverIndex 2 shows "2" for 1000 ms, then 1 shows "1",
				// then 0 shows "GO" with the same 1000 ms. At -1 the overlay is hidden and
				// ButtonOnl starts the run.
				coverIndex--;
				if(coverIndex>0){
					running_cover_num.setText(""+coverIndex);
					coverMethodIndex = 1000;
					coverMethod();
				}else if(coverIndex==0){
					running_cover_num.setText("GO");
					coverMethod();
				}else {
					running_cover_layout.setVisibility(View.GONE);
					//底下运动数据可以开启点击
					ButtonOnl();
				}
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {
				
			}
		});
	}
	/**
	 * Called when the countdown ends. It enables the slider, switches the knob animation and
	 * broadcasts tyyp, IsStartTime and isShowTime as true to start timing. It then sets isOnClick
	 * so that onClick starts handling buttons.
	 */
	private void ButtonOnl(){
		running_swithc_go.setOnTouchListener(new onMyssTouch());
		running_swithc_go.setMovieResource(R.raw.btn_runningguy_normal);
		tyyp = new Intent("com.zenvalia.time.tyyp");
		Bundle bd1 = new Bundle();
		bd1.putBoolean("isShowTime", true);
		bd1.putBoolean("IsStartTime", true);
		bd1.putBoolean("tyyp", true);
		tyyp.putExtras(bd1);
		sendBroadcast(tyyp);
		isOnClick = true;
	}
	/**
	 * Countdown state read and changed by coverMethod. Neither value is reset, so a second
	 * countdown in the same activity would skip straight to the hide step.
	 */
	protected int coverIndex = 3,coverMethodIndex = 1500;
	/**
	 * Reads the token and creates fresh per-run containers: the Running_DBdates, the motion data,
	 * the photo list and the raw point list, with distance set to 0. A "type" extra of 1 runs the
	 * countdown. Any other value enables the slider and buttons at once without sending the start
	 * broadcast.
	 */
	protected void tokenUtils() throws Exception {
		// 获取传递过来的token
		Intent intent = getIntent();
		token = intent.getStringExtra("token");
		dbdates  = new Running_DBdates();
		running_MontionData = new Running_MontionData();
		photopath = new ArrayList<String>();
		distance=0;
		points = new ArrayList<Running_Points>();
		if(intent.getIntExtra("type", 0)==1){
			running_cover_layout.setVisibility(View.VISIBLE);
			coverMethod();
		}else {
			isOnClick = true;
			running_swithc_go.setOnTouchListener(new onMyssTouch());
			running_swithc_go.setMovieResource(R.raw.btn_runningguy_normal);
		}
	}

	protected void initTitle()throws Exception{
		// The voice preference defaults to on when it was never stored.
		isToggle =UserInfoSpHelper.getBoolean("isToggle", true);
		if (isToggle) {
			running_voice_logo.setImageResource(R.drawable.running_btn_02);
		} else {
			running_voice_logo.setImageResource(R.drawable.running_btn_06);
		}

		// Viewwidth receives the value of Utils.getScreenHeight, not a width call.
		Viewwidth = Utils.getScreenHeight(this);
	}
	
	/**
	 * Maps local keys 1 to 9 to SoundPool sample ids loaded by initsound. Keys 3, 5, 6 and 7 are
	 * played in this class, so initsound must run before any prompt sounds.
	 */
	protected HashMap<Integer, Integer> musicId = new HashMap<Integer, Integer>();
	
	/**
	 * Distances under 100 m get a confirm dialog that can only discard or resume the run. Longer
	 * runs are summarised, saved and opened in the detail screen.
	 */
	protected void SwitchFinished() throws Exception {
		if(distance<100){
			// 运动结束
			timeservice = new Intent(RunningParentActivity.this, TimeService.class);
			timeservice.setAction("com.zenvalia.app.service.TimeService");
			// This local dialog shadows the alerdialog field, so gpsStateDialog's dismiss never
			// reaches it.
			AlertDialog alerdialog = new AlertDialog(RunningParentActivity.this);
    		alerdialog.builder()
    		.setMsg("本次运动距离过短，无法保存此次记录，确定不再坚持一下吗？")
    		.setPositiveButton("确认", new OnClickListener() {
    			@Override
    			public void onClick(View arg0) {
    				try {
						// The wake lock and the 15 s alarm are released before the record is
						// deleted, so nothing keeps waking the device for a discarded run.
						AlarmReceiver.releaseWakeLock();
						cancelAlarmManger();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
    				UserInfoSpHelper.putInt("old_distance", 0);
    				// tyyp false with IsFinish true tells the timing side the run has ended.
    				tyyp = new Intent("com.zenvalia.time.tyyp");
    				Bundle bd1 = new Bundle();
    				bd1.putBoolean("tyyp", false);
    				bd1.putBoolean("IsFinish", true);
    				tyyp.putExtras(bd1);
    				sendBroadcast(tyyp);
    				NowRunningDao.delNowDb();
    				finish();
    				// The closing prompt runs on its own thread after finish(). It raises the
    				// volume, waits 1 s, plays sample key 6 and restores the volume, then sleeps 2
    				// s.
    				if (isToggle) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									YybUtils.MusicVolume(true,RunningParentActivity.this);
									Thread.sleep(1000);
									soundPool.play(musicId.get(6), 1, 1, 3, 0, 1);
									YybUtils.MusicVolume(false,RunningParentActivity.this);
									Thread.sleep(2000);//2秒钟
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}).start();
					}
    			}
    		})
    		.setNegativeButton("坚持一下", new OnClickListener() {
    			@Override
    			public void onClick(View arg0) {
    				try {
						Onpause = false;
						// The slider is restored and the go-on/finish panel hidden before
						// resuming, reversing what the drag past the end did.
						run_switch_rl.setVisibility(View.VISIBLE);
						running_switch_goon_or_fish.setVisibility(View.GONE);
						SwitchGoOn();
					} catch (Exception e) {
						e.printStackTrace();
					}
    			}
    		}).setCancelable(false).show();
		}else {
			mydailog.show();
			
			cancelAlarmManger();
			
			UserInfoSpHelper.putInt("old_distance", 0);
		    tyyp = new Intent("com.zenvalia.time.tyyp");
			Bundle bd1 = new Bundle();
			bd1.putBoolean("tyyp", false);
			bd1.putBoolean("IsFinish", true);
			tyyp.putExtras(bd1);
			// The finish broadcast goes through the application context here, while the short-run
			// branch sends it from the activity.
			MyApplication.getContext().sendBroadcast(tyyp);
			try {
				// The in-progress record is read, summarised and saved before delNowDb clears it.
				// If anything throws, the error text is appended to the RUNN_ERR_LOG file, and the
				// activity closes with the in-progress record still in place.
				NowSaveEntityRunning_DBdates findDBdates = NowRunningDao.findHuifu();
				NotifyRecordsUpDate(findDBdates);
				NowRunningDao.delNowDb();//清空当前运动数据库
			} catch (Exception e1) {
				e1.printStackTrace();
				FileUtils.saveStringToFile(Constant.RUNN_ERR_LOG, "上传跑步数据--Exception", YybUtils.getExceptionToString(e1));
				mydailog.dismiss();
				finish();
			}
			if (isToggle) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						Looper.prepare();
					try {
						YybUtils.MusicVolume(true,RunningParentActivity.this);
						Thread.sleep(1000);
						soundPool.play(musicId.get(6), 1, 1, 3, 0, 1);
						YybUtils.MusicVolume(false,RunningParentActivity.this);
						Thread.sleep(2000);//2秒钟
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					}
				}).start();
			}
		}
			
	}
	/**
	 * runningPonits must run first because the altitude extremes, fastest speed, start and end
	 * altitudes and the points JSON below all read cplist.
	 */
	private void NotifyRecordsUpDate(NowSaveEntityRunning_DBdates findDBdates) throws Exception {
		//添加运动点
		runningPonits(findDBdates);
		LogUhut.e("上传运动记录", "上传运动记录");
				int max = 0,
				realmax = 0,realmin = 0;//最快速度，最大最小海拔集合（下标）
				list_pmdd = new ArrayList<Running_MontionData>();
				upalitude = 0;
				downalitude = 0;
				
				Type type2 = new TypeToken<ArrayList<String>>(){}.getType();
				allaltitude =gson.fromJson(findDBdates.getAllaltitude(), type2 );
				
				// Differences are taken from the last altitude back to the first and need more
				// than two entries. For ["100","103","101","104"]: 104-101=3 goes up, 101-103=-2
				// goes down and 103-100=3 goes up, giving upalitude 6 and downalitude -2.
				if(allaltitude!=null&&allaltitude.size()>2){
					for (int i = (allaltitude.size()-1); i >= 1; i--) {
						float altu = Float.parseFloat(allaltitude.get(i)) - Float.parseFloat(allaltitude.get(i-1));
						if(altu > 0){
							upalitude += altu;
						}else {
							downalitude += altu;
						}
					}
					
				}
			// realmax and realmin start at index 0. Because of >= and <=, ties resolve to the
			// latest index with that altitude. An empty cplist leaves both at 0, and the later
			// size check keeps them unused.
			for (int i = 0; i < cplist.size(); i++) {
			if (cplist.get(i).getAltitude() >= cplist.get(realmax).getAltitude()) {
				realmax = i;
				}
				if (cplist.get(i).getAltitude() <= cplist.get(realmin).getAltitude()) {
					realmin = i;
				}
			}
			
			running_MontionData.setDistance( distance*100/100f+"");//运动距离
			
			running_MontionData.setTime(findDBdates.getAlltime());
			
			// 消耗卡路里运算 --体重*距离*1.036
			double calVal = Float.parseFloat((String)(UserInfoSpHelper.ReadUser(RunningParentActivity.this).get("weight")))
					*(distance/1000)*1.036;
			running_MontionData.setCalorie(YybUtils.doubleO(calVal) + "");//消耗卡路里
			
			
			// Metres per second times 3.6 gives km/h; 5000 m over 1500 s is 3.333 m/s, or 12 km/h.
			double avgSpeed = distance/findDBdates.getAlltime()*3.6;
			// 平均速度
			if((avgSpeed!=0&&avgSpeed!=Double.NaN)){
				running_MontionData.setAverageVelocity(Utils.getTwoxiaoshu(avgSpeed+""));
			}else {
				running_MontionData.setAverageVelocity("0");
			}
			// The fastest speed needs at least two sampled points. It is rounded to two decimals:
			// a feed of 3.456 gives Math.round(345.6) = 346, stored as 3.46.
			if(cplist!=null&&cplist.size()>1){
				for (int i = 0; i < cplist.size(); i++) {
					//最快速度
					if(Float.parseFloat(cplist.get(i).getFeed())>Float.parseFloat(cplist.get(max).getFeed())){
						max = i;
						}
						
				}
				if(cplist.size()>0){
				running_MontionData.setFastestSpeed(Math.round(Float.parseFloat(cplist.get(max).getFeed())*100)/100f+"");
				}
			}
			
			running_MontionData.setWalkSteps(findDBdates.getStepCount());
			// 累计上升
			running_MontionData.setCumulative(upalitude+"");//累计上升
			// 累计下降
			running_MontionData.setCumulativeDcline(-downalitude+"");
			if(cplist.size()>0){
			running_MontionData.setStartAltitude(cplist.get(0).getAltitude()+"");
			running_MontionData.setEndAltitude(cplist.get(cplist.size()-1).getAltitude()+"");
			running_MontionData.setMaxAltitude(cplist.get(realmax).getAltitude()+"");
			running_MontionData.setMinAltitude(cplist.get(realmin).getAltitude()+"");
			}
		
			running_MontionData.setThreeKmFast(findDBdates.getMax3kmTime());
			running_MontionData.setFiveKmFast(findDBdates.getMax5kmTime());
			running_MontionData.setHalfMarathonFast(findDBdates.getMax21kmTime());
			running_MontionData.setMarathonFast(findDBdates.getMax42kmTime());
			// 取每个点
			
			pointJson=gson.toJson(cplist);
			running_MontionData.setPoints(pointJson);
			
			running_MontionData.setLngLat(findDBdates.getLnlalist());
			// lnlalist must hold at least one entry, because each branch below reads its last pair
			// as the final longitude and latitude.
			Type type = new TypeToken<ArrayList<double[]>>(){}.getType();
			lnlalist = gson.fromJson(findDBdates.getLnlalist(), type);
			// Each section entry is [lng, lat, time, distance]. Above 1000 m, the final entry is
			// appended to the stored sections and sorted with ComparatoSection. Otherwise the
			// section list is only that final entry.
			if(distance>1000){
				if(findDBdates.getSection()!=null){
					ArrayList<double[]> polo =gson.fromJson(findDBdates.getSection(), type );
					//经度，纬度，时间，距离
					double[] lnla = 
		    				{lnlalist.get(lnlalist.size()-1)[0],
		    					lnlalist.get(lnlalist.size()-1)[1],
		    					findDBdates.getAlltime(),
		    					distance};
		    		polo.add(lnla);
					YybUtils.ComparatoSection sort = new YybUtils.ComparatoSection();
					Collections.sort(polo, sort );
					running_MontionData.setSection(gson.toJson(polo));
				}else {
					ArrayList<double[]> polo =new ArrayList<double[]>() ;
					double[] lnla1 = 
		    				{lnlalist.get(lnlalist.size()-1)[0],
		    					lnlalist.get(lnlalist.size()-1)[1],
		    					findDBdates.getAlltime(),
		    					distance};
		    		polo.add(lnla1);
					running_MontionData.setSection(gson.toJson(polo));
				}
			}else {
				ArrayList<double[]> polo =new ArrayList<double[]>() ;
				double[] lnl = 
	    				{lnlalist.get(lnlalist.size()-1)[0],
	    					lnlalist.get(lnlalist.size()-1)[1],
	    					findDBdates.getAlltime(),
	    					distance};
	    		polo.add(lnl);
				running_MontionData.setSection(gson.toJson(polo));
			}
			montionDataJson = gson.toJson(running_MontionData);
			// The current epoch milliseconds serve as the local id. The same value is saved in the
			// row and passed to the detail screen.
			localId = new Date().getTime();
			dbdates.setCatid(1);
			dbdates.setMontionData(montionDataJson);
			dbdates.setStartDateTime(findDBdates.getStartDateTime());
			dbdates.setEndDateTime(TimeUtil.getNowTime(Utils.getServerTime()));
			dbdates.setUser_id((String) LoginSPHelper.ReadUser(RunningParentActivity.this).get("_userId"));
			// The abnormal flag is computed from the section JSON just built; it is 1 when
			// YybUtils.RunningDateIsAbnormal accepts it and 0 otherwise.
			ArrayList<double[]> polo =gson.fromJson(running_MontionData.getSection(), type );
			//异常运动检测
			if(polo!=null&&YybUtils.RunningDateIsAbnormal(polo)){
				dbdates.setIsAbnormal(1);
			}else{
				dbdates.setIsAbnormal(0);
			}
			dbdates.setToken(token);
			// The stored distance and time come from the saved in-progress record. The motion data
			// above uses the activity's distance field.
			dbdates.setDistance(findDBdates.getDistance());//运动距离
			dbdates.setTime(findDBdates.getAlltime());//运动时长
			dbdates.setMax3kmTime(findDBdates.getMax3kmTime());//最快3km
			dbdates.setMax5kmTime(findDBdates.getMax5kmTime());//最快5km
			dbdates.setMax21kmTime(findDBdates.getMax21kmTime());//最快21km
			dbdates.setMax42kmTime(findDBdates.getMax42kmTime());//最快42km
			dbdates.setLocalId(localId + "");//本地创建code
			Jsondbdates = gson.toJson(dbdates);
			// A trace row is saved only when the trace is non-empty. A DbException from that save
			// propagates to SwitchFinished's catch, while a failure saving dbdates is only
			// printed.
			if(findDBdates.getTrace()!=null&&!findDBdates.getTrace().equals("")){
				TraceLogEntity traceLogEntity = new TraceLogEntity();
				traceLogEntity.setTrace(findDBdates.getTrace());
				db.save(traceLogEntity);
			}
			
			try {
				db.save(dbdates);
			} catch (DbException e1) {
				e1.printStackTrace();
			}
			
			UserInfoSpHelper.putInt("setIndex", 0);
			goToRunningDetails();
	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	
	/**
	 * Splits the "photo" preference on "-" and keeps at most the first eight paths; "a.jpg-b.jpg"
	 * gives two. The preference is removed after the detail screen starts, so photos do not carry
	 * over to the next run. Any exception is only printed.
	 */
	public void goToRunningDetails(){
		try{
		//最多取8张照片
		if(!UserInfoSpHelper.getString("photo", "").equals("")){
			String[] arr = UserInfoSpHelper.getString("photo", "").split("-");
			for (int i = 0; i < arr.length; i++) {
				if(i<8){
					photopath.add(arr[i]);
				}
			}
		}
		mydailog.dismiss();
		Intent it = new Intent(RunningParentActivity.this, RunDetailDataActivity.class);
		it.putExtra("photopath", photopath);
		it.putExtra("localId", localId + "");
		it.putExtra("photosType", photosType);
		startActivity(it);
		UserInfoSpHelper.remove("photo");
		finish();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	//按总里程抽取轨迹点，并补上起点和终点
	private void runningPonits(NowSaveEntityRunning_DBdates findDBdates){
			Type type = new TypeToken<ArrayList<Running_Points>>(){}.getType();
			
			
			if(findDBdates.getPoints()!=null){
				points = gson.fromJson(findDBdates.getPoints(), type);
			}
			float oo = 0;
			if(points!=null&&points.size()!=0){
				// For a segment of 1000 the thresholds are 200, 400, 600, 800 and 1000. A
				// threshold no point passes adds nothing, and one raw point can be copied for
				// several thresholds.
				List<Float> k = YybUtils.pointsXDistance(distance);
				LogUhut.e("需要画点个数", k.size()+"");
				for (int i = 0; i < k.size(); i++) {
					//每段距离分为5份
					float z = k.get(i)/5f;
					LogUhut.e("z数目", z+"");
					for (int c = 0; c <=4; c++) {
						oo+=z;
						boolean gh = true;
						for (int j = 0; j < points.size(); j++) {
							//取第一个超过当前距离的点
							if(gh&&points.get(j).getToStartDistance()>oo){
									Running_Points cp = new Running_Points();
									cp.setAltitude(points.get(j).getAltitude());
									cp.setFeed(Utils
											.getTwoxiaoshu(points.get(j).getFeed()));
									cp.setTime(points.get(j).getTime());
									cp.setLat(points.get(j).getLat());
									cp.setLng(points.get(j).getLng());
									double dd = (Math.round(points.get(j).getToStartDistance()*100)/100d);
									cp.setToStartDistance(dd);
									cplist.add(cp);
									gh= false;
								}
						}
					}
				}
				
				// Start and end points are added only when sampling produced at least one point.
				// The start copies the first sampled point's position and altitude with feed and
				// time "0" and distance 0. The end copies the last raw point, with the total time
				// and the distance rounded to two decimals: 1234.567 becomes
				// Math.round(123456.7)/100 = 1234.57.
				if(cplist.size()>0){
					Running_Points cp = new Running_Points();
					cp.setAltitude(cplist.get(0).getAltitude());
					cp.setFeed("0");
					cp.setTime("0");
					cp.setLat(cplist.get(0).getLat());
					cp.setLng(cplist.get(0).getLng());
					cp.setToStartDistance(0.0);
					cplist.add(cp);//运动起点
			Running_Points	cp2 = new Running_Points();
			cp2.setAltitude(points.get(points.size()-1).getAltitude());
			cp2.setFeed(Utils.getTwoxiaoshu(points.get(points.size()-1).getFeed()));
			cp2.setTime(findDBdates.getAlltime()+"");
			cp2.setLat(points.get(points.size()-1).getLat());
			cp2.setLng(points.get(points.size()-1).getLng());
			double dd2 = (Math.round(distance*100f)/100d);
			cp2.setToStartDistance(dd2);
			cplist.add(cp2);//运动终点
			YybUtils.ComparatoPoubt sort = new YybUtils.ComparatoPoubt();
			// After sorting with ComparatoPoubt, the start and end points sit in order among the
			// samples rather than at the tail where they were added.
			Collections.sort(cplist, sort);
				}
			}
	}
	
	
	//继续运动
	protected void SwitchGoOn()throws Exception{
		tyyp = new Intent("com.zenvalia.time.tyyp");
		if (isToggle) {
			new Thread(new Runnable() {
				@Override
				public void run() {
						YybUtils.MusicVolume(true,RunningParentActivity.this);
						soundPool.play(musicId.get(5), 1, 1, 3, 0, 1);
						YybUtils.MusicVolume(false,RunningParentActivity.this);
				}
			}).start();
		}
		running_swithc_go.setMovieResource(R.raw.btn_runningguy_normal);
		startAlarmManager();
		NowSaveEntityRunning_DBdates noDb = new NowSaveEntityRunning_DBdates();
		noDb.setStopType(2);
		db.update(noDb, WhereBuilder.b("nowSaveId", "=", "0"),"stopType");
		//运动开启广播
		Bundle bd = new Bundle();
		bd.putBoolean("tyyp", true);
		bd.putInt("stopAndStar",1);// 继续点击
		bd.putBoolean("isShowTime", true);
		tyyp.putExtras(bd);
		MyApplication.getContext().sendBroadcast(tyyp);
		locationtype = true;
	}
	/**
	 * locationtype is true while the run is active and false while paused; the two methods around
	 * it set it.
	 */
	protected boolean locationtype;
	//暂停运动
	protected void SwitchOnpause()throws Exception{
		tyyp = new Intent("com.zenvalia.time.tyyp");
		if (isToggle) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						YybUtils.MusicVolume(true,RunningParentActivity.this);
						soundPool.play(musicId.get(7), 1, 1, 3, 0, 1);
						Thread.sleep(1000);//手动暂停
						YybUtils.MusicVolume(false,RunningParentActivity.this);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
		cancelAlarmManger();
		//手动暂停广播
		Bundle bd = new Bundle();
		bd.putBoolean("tyyp", false);
		tyyp.putExtras(bd);
		MyApplication.getContext().sendBroadcast(tyyp);
		locationtype = false;
		NowSaveEntityRunning_DBdates noDb = new NowSaveEntityRunning_DBdates();
		noDb.setStopType(3);
		db.update(noDb, WhereBuilder.b("nowSaveId", "=", "0"),"stopType");
	}
	
	
	//滑动开关：滑到尽头松手后暂停运动，否则弹回原位
	class onMyssTouch implements OnTouchListener {
		/**
		 * temp holds the touch offset inside the knob from ACTION_DOWN. huifujuli is the knob's
		 * last left position, used as the start of the spring-back animation.
		 */
		int temp[] = new int[2], downX = 0, downY = 0,leftDis = 0,huifujuli = 0;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			try {
				leftDis = run_switch_rl.getLeft();
			int eventaction = event.getAction();
			// x is the raw screen X relative to the slider container, so x - temp[0] is where the
			// knob's left edge should go.
			int x  = (int) event.getRawX()-leftDis;
			if(switchtype){
				oldl=v.getLeft();			
				oldt =v.getTop();
				oldr=v.getRight();
				oldb=v.getBottom();
				
				switchtype= false;
			}
			switch (eventaction) {
			case MotionEvent.ACTION_DOWN: // 按下
				
				temp[0] = (int) event.getX();
				temp[1] = (int) event.getY();
				
				break;
			case MotionEvent.ACTION_MOVE:
				// The knob follows the finger only strictly inside 0 to track width minus knob
				// width. Dragging beyond the far end swaps in the go-on/finish panel and marks the
				// run for pausing on release.
				if (x - temp[0]<run_switch_length.getWidth()- v.getWidth()
						&&x - temp[0]>0) {
					v.layout(x - temp[0], v.getTop(), v.getWidth() + x
							- temp[0], v.getBottom());
					huifujuli = x - temp[0];
					Onpause = false;
					v.invalidate();// 刷新UI
				}
				if (x - temp[0] > run_switch_length.getWidth() - v.getWidth()) {
					run_switch_rl.setVisibility(View.GONE);
					running_switch_goon_or_fish.setVisibility(View.VISIBLE);
					Onpause = true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if(Onpause){
					huifujuli = 0;
					SwitchOnpause();	
				}else {
					// On release short of the end, the knob bounces back from huifujuli to its
					// original left. The duration grows with the distance: with a 600 px track and
					// a 100 px knob the travel is 400, so a release at 200 animates for 500 ms.
					ValueAnimator animator = ValueAnimator.ofInt(huifujuli, oldl);
					animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							int curValue = (Integer) animation.getAnimatedValue();
							running_swithc_go.layout(curValue,oldt,running_swithc_go.getWidth()+curValue,oldb);
							}
						});
					float startX = huifujuli;
					float travel  = run_switch_length.getWidth()-v.getWidth()*2;
					float time = ((startX / travel) * 1000);
					long tims = (long)time;
					animator.setDuration(tims);
					animator.setInterpolator(new BounceInterpolator());
					animator.start();
				}
				break;
			default:
				break;
			}
			
			}catch (Exception e) {
			}
			// Exceptions in the handler are swallowed, and true is always returned, so the knob
			// consumes every touch event.
			return true;
		}
	}
	
	/**
	 * aMap must be assigned before this call.
	 */
	protected void setUpMap() throws Exception {
				// 自定义系统定位小蓝点
				aMap.setMyLocationEnabled(true);
				// 设置定位的类型：地图根据设备方向旋转
				aMap.setMyLocationType(3);
				
				UiSettings setting = aMap.getUiSettings();
				//隐藏缩放按钮
				setting.setZoomControlsEnabled(false);
}
	
	protected void initsound()throws Exception{
		
		// The voice set depends on whether the stored sound setting equals 1. Keys 1 to 8 then
		// load YybConstant entries 30 to 37, and key 9 loads entry 29.
		YybConstant.initVoiceId(UserInfoSpHelper.getSound(context)==1);
		//存入HashMap
        musicId.put(1, soundPool.load(MyApplication.getContext(), YybConstant.musicId.get(30), 1));//载入音频流，返回在池中id
        musicId.put(2, soundPool.load(MyApplication.getContext(), YybConstant.musicId.get(31), 1));
        musicId.put(3, soundPool.load(MyApplication.getContext(), YybConstant.musicId.get(32), 1));
        musicId.put(4, soundPool.load(MyApplication.getContext(), YybConstant.musicId.get(33), 1));
        musicId.put(5, soundPool.load(MyApplication.getContext(), YybConstant.musicId.get(34), 1));
        musicId.put(6, soundPool.load(MyApplication.getContext(), YybConstant.musicId.get(35), 1));
        musicId.put(7, soundPool.load(MyApplication.getContext(), YybConstant.musicId.get(36), 1));
        musicId.put(8, soundPool.load(MyApplication.getContext(), YybConstant.musicId.get(37), 1));
        musicId.put(9, soundPool.load(MyApplication.getContext(), YybConstant.musicId.get(29), 1));
	}

	/**
	 * The GPS check repeats on every resume, so coming back from the location settings screen
	 * re-evaluates it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		try {
			gpsStateDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	
	@Override
	public void onClick(View v) {
		// Clicks are ignored until isOnClick is set by ButtonOnl or by tokenUtils when no
		// countdown runs.
		if(isOnClick){
			switch (v.getId()) {

			case R.id.running_voice_switch://声音开关
				if (isToggle) {
					isToggle = false;
					UserInfoSpHelper.putBoolean("isToggle", false);
					running_voice_logo.setImageResource(R.drawable.running_btn_06);
				} else {
					// 声音开启
					isToggle = true;
					UserInfoSpHelper.putBoolean("isToggle", true);
					Toast.makeText(RunningParentActivity.this, "开启语音", Toast.LENGTH_SHORT).show();
					YybUtils.MusicVolume(true, RunningParentActivity.this);
					// Turning voice on plays sample key 3 at once as audible confirmation; turning
					// it off plays nothing.
					soundPool.play(musicId.get(3), 3, 3, 3, 0, 1);
					YybUtils.MusicVolume(false,RunningParentActivity.this);
					running_voice_logo.setImageResource(R.drawable.running_btn_02);
				}
				break;

			case R.id.running_rl_camera:// 照相机
				Intent it = new Intent("android.media.action.IMAGE_CAPTURE");
				// The photo file is named after the current epoch milliseconds under
				// RUNN_IMAGE_Path. The folder is created first so the camera app can write to it.
				// The result returns with request code 1.
				String fileName = Calendar.getInstance().getTimeInMillis()+"";
				tempFile = new File(Constant.RUNN_IMAGE_Path+fileName+".jpg");
				File mf = new File(Constant.RUNN_IMAGE_Path);
				if(!mf.exists()){
					mf.mkdirs();
				}
				
				it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
				it.putExtra("outputFormat", "JPEG");
				Intent wrapperIntent = Intent.createChooser(it, "选择图片");
				startActivityForResult(wrapperIntent, 1);
				break;
				
			case R.id.activity_running_rl1l:// 返回 
				// runngingfish is cleared before closing, and the slide-out transition is applied
				// after finish().
				runngingfish = false;
				finish();
				overridePendingTransition(R.anim.hold, R.anim.slide_out_to_bottom);
				break;
				
			default:
				break;
			}
		}
	}

	/**
	 * Any earlier GPS dialog is dismissed before a new one is built, so repeated resumes with GPS
	 * off leave a single dialog. The settings button does not dismiss it; the next onResume
	 * replaces it.
	 */
	protected void gpsStateDialog() throws Exception{
		if(!GpsUtil.getgpsutil().isGpsEnable()){
			if(alerdialog!=null){
				alerdialog.dismiss();
			}
			alerdialog = new AlertDialog(this).builder();
			alerdialog.setMsg("哟哈运动圈需要您开启GPS才能工作")
			.setPositiveButton("设置", new OnClickListener() {
	        			@Override
	        			public void onClick(View v) {
	        				Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
	        				startActivity(intent);
	        			}
	        		})
	        		.setNegativeButton("取消", new OnClickListener() {
	        			@Override
	        			public void onClick(View v) {
	        				alerdialog.dismiss();
	        			}
	        		}).setCancelable(false).show();
		}
	}
	
	/**
	 * Audio focus changes are received but not acted on.
	 */
	@Override
	public void onAudioFocusChange(int arg0) {
		
	}
}
