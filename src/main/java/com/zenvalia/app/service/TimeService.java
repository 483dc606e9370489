/*
 * Runs a timed outdoor run as a sticky foreground service. On creation it restores any run already
 * stored in the local database and holds a partial wake lock. A single-thread scheduler ticks
 * about every 900 ms to total the elapsed seconds, and each accepted GPS fix extends the route,
 * distance, pace and per-kilometre splits. Two broadcast receivers switch between running and
 * paused through the static tyyp flag, or replay stored state to the screen. Updates reach the UI
 * only through the Delivery_Time listener held by ListenerManager. Route and time are written back
 * through NowRunningDao and updates keyed on nowSaveId 0.
 */
package com.zenvalia.app.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.zenvalia.app.R;
import com.zenvalia.app.activity.RunningActivity;
import com.zenvalia.app.callback.Delivery_Time;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.callback.LocationCallBack;
import com.zenvalia.app.db.NowRunningDao;
import com.zenvalia.app.entity.NowSaveEntityRunning_DBdates;
import com.zenvalia.app.entity.RunningTraceEntity;
import com.zenvalia.app.entity.Running_Points;
import com.zenvalia.app.sphelper.LoginSPHelper;
import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.app.utils.Constant;
import com.zenvalia.app.utils.DBUtils;
import com.zenvalia.app.utils.FileUtils;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.MyApplication;
import com.zenvalia.app.utils.RunRequestLocation;
import com.zenvalia.app.utils.RunningSound2;
import com.zenvalia.app.utils.TimeUtil;
import com.zenvalia.app.utils.Utils;
import com.zenvalia.app.utils.YybUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The service is its own LocationCallBack, so the location client calls location() on it directly.
 * All state lives in instance fields that the fix handler, the timer thread, the receivers and the
 * background save thread share.
 */
@SuppressLint("SimpleDateFormat")
public class TimeService extends Service implements LocationCallBack{
    /**
     * Action set on the intent that onDestroy uses to start the service again while a run is still
     * active.
     */
    public static final String ACTION = "com.zenvalia.app.service.TimeService";
    /**
     * True while the run is active and false while paused or finishing. It decides whether init
     * starts or stops location, whether StrarTime may start the timer, and whether onDestroy
     * restarts the service.
     */
    public static boolean tyyp = true;
    /**
     * Set true when onDestroy restarts the service and false when the run really ends; this class
     * only writes it.
     */
    public static boolean timeup = true;
    /**
     * Second gate for StrarTime: the timer is only scheduled when both this and tyyp are true.
     */
    public boolean isShowTime = false;
    /**
     * True until the first accepted fix or a restore from the database; it routes location() into
     * the branch that seeds the lists without measuring any distance.
     */
    private boolean firstupRun = true;
    /**
     * Last whole kilometre already announced, reloaded from preferences on each qualifying fix so
     * announcements are not repeated after a restart.
     */
    private int old_distance = 0;
    /**
     * Latitude and longitude of the latest accepted fix, rounded by Utils.getSixNum, and reused by
     * saveDataDb and addPoint.
     */
    private double Latitude;
    private double Longitude;
    private TyypReceiver tyypReceiver;
    private hideSevTimeReceiver hSevTimeReceiver;
    /**
     * Whole-kilometre index of the last split written, mirrored in preferences so addPoint does
     * not add the same kilometre twice across restarts.
     */
    private int setIndex = UserInfoSpHelper.getInt("setIndex", 0);
    /**
     * Route coordinates, each entry being [longitude, latitude, pace, flag]. A flag of 1 marks the
     * first point after a pause, whose hop is not added to distance.
     */
    private ArrayList<double[]> lnlalist = new ArrayList<>();
    /**
     * Full per-fix trace records, serialised in full into the stored row each time a fix is saved.
     */
    private List<RunningTraceEntity> traces = new ArrayList<>();
    private Gson gson = new GsonBuilder().create();
    /**
     * Speed and altitude strings, one entry for each accepted point after the first.
     */
    private ArrayList<String> allspeed = new ArrayList<>();
    private ArrayList<String> allaltitude = new ArrayList<>();
    /**
     * Total run seconds, including earlier segments, written by the Timer on each tick and used as
     * the time for pace, points and milestones.
     */
    private int alltime;
    /**
     * Scratch value for the Timer tick, zeroed after each run; onDestroy also sends it in the end
     * broadcast.
     */
    private int i;
    /**
     * Seconds accumulated before the current timing segment; Timer adds the seconds since
     * MyApplication's start date to it.
     */
    private int pauseint;
    private String gsonlnlaJson;
    /**
     * Altitude text sent to the UI; "00" stands for a zero altitude reading.
     */
    private String altitudeString = "00";
    private float distance = 0;
    private String speed = "0";
    private ArrayList<Running_Points> points = new ArrayList<>();
    private String gsonPointString;
    /**
     * JSON of the split list, each entry [longitude, latitude, alltime, distance], as last written
     * by addPoint.
     */
    private String section = "";
    /**
     * The Runnable that StrarTime schedules; it is this class's own inner Timer, not
     * java.util.Timer.
     */
    private Timer timer = new Timer();
    private DbUtils db = DBUtils.getDB();
    private PowerManager.WakeLock wakeLock = null;
    /**
     * When true, the next stored point is flagged as a break in the line and its hop is not
     * counted. It is set on resume, or when the stored endTime is ahead of the current
     * elapsedRealtime, which happens after a device reboot because that clock restarts from zero.
     */
    private boolean isDottedLine = false;
    /**
     * Scheduler that runs the Timer; StrarTime replaces it and pause or destroy shuts it down.
     */
    private ScheduledThreadPoolExecutor stpe = null;
    /**
     * Callback handed to RunRequestLocation; onCreate and init both set it to this service.
     */
    private LocationCallBack back = null;

    /**
     * Returns null, so the service cannot be bound; callers use broadcasts, and results go out
     * through ListenerManager.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Reached through super.onStartCommand on each start request; acquireWakeLock only creates a
     * lock when none is held, so repeated starts do not stack locks.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        acquireWakeLock();
        LogUhut.e("启动服务", "--------onStart()----");
    }

    /**
     * Restores stored state before init, because init reads the tyyp value that shujuhuifu sets to
     * decide whether to start or stop location. Any exception skips the remaining steps and is
     * appended to the run error log file.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        back = this;
        LogUhut.e("启动服务", "+++++TimeService-onCreate()+++++");
        try {
            tyypReceiver = new TyypReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.zenvalia.time.tyyp");
            registerReceiver(tyypReceiver, filter);
            shujuhuifu();
            hSevTimeReceiver = new hideSevTimeReceiver();
            IntentFilter timefilterss = new IntentFilter();
            timefilterss.addAction("com.zenvalia.time.hidetyyp.serv");
            registerReceiver(hSevTimeReceiver, timefilterss);
            LogUhut.e("注册广播", "注册广播");
            init();
        } catch (Exception e1) {
            e1.printStackTrace();
            FileUtils.saveStringToFile(Constant.RUNN_ERR_LOG,"shujuhuifu",YybUtils.getExceptionToString(e1));
        }
    }

    /**
     * Rebuilds the run from the stored row in one of three ways. If a first fix was recorded
     * (firstLc set), all lists and the time are restored. If the row has no firstLc, only
     * coordinates and trace are restored. If there is no row at all, a fresh run starts and a new
     * row with id 0 is saved. Stop types 0 and 2 mean running and 3 means paused.
     */
    private void shujuhuifu() throws Exception{
        NowSaveEntityRunning_DBdates nowdbBdates = NowRunningDao.findHuifu();
        if (nowdbBdates != null && nowdbBdates.getFirstLc() != null){
            firstupRun = false;
            Type typess = new TypeToken<ArrayList<Running_Points>>() {}.getType();
            Type type = new TypeToken<ArrayList<double[]>>() {}.getType();
            Type type2 = new TypeToken<ArrayList<String>>() {}.getType();
            Type traceType = new TypeToken<ArrayList<RunningTraceEntity>>() {}.getType();
            distance = nowdbBdates.getDistance();
            ArrayList<double[]> lnlalists = gson.fromJson(nowdbBdates.getLnlalist(), type);// 坐标
            if (lnlalists != null)
                this.lnlalist.addAll(lnlalists);
            List<RunningTraceEntity>  list  = gson.fromJson(nowdbBdates.getTrace(), traceType);// 路径
            if (list != null)
                traces .addAll(list);
            ArrayList<Running_Points> point = gson.fromJson(nowdbBdates.getPoints(), typess);//点
            if (point != null)
                points.addAll(point);
            ArrayList<String> allspeed1  = gson.fromJson(nowdbBdates.getAllspeed(), type2);
            if (allspeed1 != null)
                allspeed.addAll( allspeed1);
            ArrayList<String> allaltitude1 = gson.fromJson(nowdbBdates.getAllaltitude(), type2);
            if (allaltitude1 != null)
                allaltitude.addAll(allaltitude1);
            // Stored endTime ahead of the current elapsedRealtime means the clock restarted, so
            // the next point is drawn as a gap rather than joined to the last one.
            if((int) (SystemClock.elapsedRealtime() - nowdbBdates.getEndTime()) < 0 ){
                isDottedLine = true;
            }
            // Running case: the timer continues from the stored seconds because pauseint holds
            // them and the start date is reset to now. For example, 600 stored seconds plus 5 s
            // since restore displays 605.
            if (nowdbBdates.getStopType() == 2 || nowdbBdates.getStopType() == 0){
                pauseint = nowdbBdates.getAlltime();
                Log.e("初始化时间", "" + pauseint);
                alltime = pauseint;
                tyyp = true;
                isShowTime = true;
                MyApplication.setStartdate(SystemClock.elapsedRealtime());
            }else {
                pauseint = nowdbBdates.getAlltime();
                alltime = pauseint;
                // Only stop type 3 marks the run paused; any other value in this branch keeps tyyp
                // true but leaves isShowTime unchanged, so StrarTime may not start.
                if (nowdbBdates.getStopType() == 3){
                    tyyp = false;
                    isShowTime = false;
                } else {
                    tyyp = true;
                }
            }
            // A full replay bundle is only sent when coordinates exist, because it reads the last
            // entry for the map position.
            if (null != this.lnlalist && 0 != this.lnlalist.size()){
                gsonPointString = gson.toJson(points);
                gsonlnlaJson = gson.toJson(lnlalist);
                LogUhut.e("distance", "距离：" + distance);
                Intent intents = new Intent("com.zenvalia.app.location");
                Bundle bundle = new Bundle();
                bundle.putString("gsonlnlaJson", gsonlnlaJson);
                bundle.putInt("datetime", nowdbBdates.getAlltime());
                bundle.putBoolean("zantingType", tyyp);
                bundle.putString("starttime", nowdbBdates.getStartDateTime());
                bundle.putString("gsonPointString", gsonPointString);
                bundle.putFloat("distance", distance);
                // Average speed in metres per second, for example 1500 m over 600 s gives 2.5.
                bundle.putFloat("avlspeed", distance / alltime);
                bundle.putString("altitudeString", altitudeString);
                bundle.putString("section", section);
                // Entries hold longitude at index 0 and latitude at index 1, so the indexes are
                // swapped here.
                bundle.putDouble("Latitude", lnlalist.get(lnlalist.size() - 1)[1]);
                bundle.putDouble("Longitude", lnlalist.get(lnlalist.size() - 1)[0]);
                bundle.putBoolean("huifudingwei", true);
                bundle.putBoolean("soundtype", false);
                intents.putExtras(bundle);
                setTimeServiceResult(1,bundle);
            }
            // Starts the timer only if the restored flags left both tyyp and isShowTime true.
            StrarTime();
        } else if (nowdbBdates != null && nowdbBdates.getFirstLc() == null){
            // The row exists but no first fix was stored, so points, speeds and altitudes are not
            // restored, and the UI gets the raw stored coordinate JSON.
            firstupRun = false; //表示从数据库恢复了数据
            Type type = new TypeToken<ArrayList<double[]>>() {}.getType();
            distance = nowdbBdates.getDistance();
            ArrayList<double[]> lnlalist = gson.fromJson(nowdbBdates.getLnlalist(), type);// 坐标
            if (lnlalist != null)
                this.lnlalist.addAll(lnlalist);
            Type traceType = new TypeToken<ArrayList<RunningTraceEntity>>() {}.getType();
            List<RunningTraceEntity> list  = gson.fromJson(nowdbBdates.getTrace(), traceType);// 路径
            if (list != null)
                traces.addAll(list);
            if (nowdbBdates.getStopType() == 2 || nowdbBdates.getStopType() == 0){
                tyyp = true;
                isShowTime = true;
                MyApplication.setStartdate(SystemClock.elapsedRealtime());
                if((int) (SystemClock.elapsedRealtime() - nowdbBdates.getEndTime()) < 0 ){
                    isDottedLine = true;
                }
                pauseint = nowdbBdates.getAlltime();
                alltime = pauseint;
            } else {
                if (nowdbBdates.getStopType() == 3){
                    tyyp = false;
                    isShowTime = false;
                    pauseint = nowdbBdates.getAlltime();
                }
                alltime = pauseint;
            }
            Intent intents = new Intent("com.zenvalia.app.location");
            Bundle bundle = new Bundle();
            bundle.putFloat("distance", distance);
            bundle.putFloat("avlspeed", distance / alltime);
            bundle.putBoolean("huifudingwei", true);
            bundle.putBoolean("zantingType", tyyp);
            bundle.putInt("datetime",  nowdbBdates.getAlltime());
            bundle.putBoolean("soundtype", false);
            bundle.putBoolean("firstLocation", true);
            bundle.putString("gsonlnlaJson", nowdbBdates.getLnlalist());
            intents.putExtras(bundle);
            setTimeServiceResult(1,bundle);
            StrarTime();
        } else {
            isShowTime = true;
            tyyp = true;
            timeup = true;
            firstupRun = true;
            MyApplication.setStartdate(SystemClock.elapsedRealtime());
            if (nowdbBdates == null){
                // Creates the row with nowSaveId 0 that later updates and saveTime target, stamped
                // with the start time from Utils.getServerTime.
                nowdbBdates = new NowSaveEntityRunning_DBdates();
                nowdbBdates.setNowSaveId(0);
                nowdbBdates.setStartDateTime(TimeUtil.getNowTime(Utils.getServerTime()));
                try {
                    DBUtils.getDB().save(nowdbBdates);
                } catch (DbException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds a notification that opens RunningActivity and puts the service in the foreground;
     * START_STICKY asks the system to recreate the service if it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Notification notification = new Notification(R.drawable.uhut_icon,
                "正在跑步中！", System.currentTimeMillis());
        Intent it = new Intent(this, RunningActivity.class);
        PendingIntent pintent = PendingIntent.getActivity(this, 0, it, 0);
        notification.setLatestEventInfo(this, "正在跑步中...", "哟哈跑步圈", pintent);
        startForeground(1, notification);
        return Service.START_STICKY;
    }

    /**
     * Handles one fix under the service lock. Only successful GPS fixes with an accuracy figure
     * below 40 m are used. The first accepted fix seeds every list and stores the row with firstLc
     * "2". Later fixes compute pace, drop hops under 8 m, add to distance, append a point, notify
     * the UI, save in the background and update splits. Kilometre milestones are then checked.
     */
    @Override
    public synchronized void location(AMapLocation mLocation) {
        try {
            int type = mLocation.getLocationType();
            int errCode = mLocation.getErrorCode();
            float horizontalAccuracy = mLocation.getAccuracy();
            if (null != mLocation && errCode == AMapLocation.LOCATION_SUCCESS && type == AMapLocation.LOCATION_TYPE_GPS  && mLocation.hasAccuracy()
                    && horizontalAccuracy < 40.0F){

                // The accuracy goes to the UI as a signal level; setTimeServiceResult maps it to 1
                // below 10 m and 2 from 10 to 40 m.
                setTimeServiceResult(2,horizontalAccuracy); //返回GPS信号强度
                Latitude = Utils.getSixNum(mLocation.getLatitude());
                Longitude = Utils.getSixNum(mLocation.getLongitude());
                // The first fix stores a point with zero pace, time and distance, and marks
                // firstLc "2" so a restore later takes the full-restore branch.
                if (firstupRun) {
                    Intent intent = new Intent("com.zenvalia.app.location");
                    Bundle bundle = new Bundle();
                    bundle.putFloat("distance", distance);
                    bundle.putDouble("Latitude", Latitude);
                    bundle.putDouble("Longitude", Longitude);
                    bundle.putBoolean("firstLocation", true);
                    intent.putExtras(bundle);
                    setTimeServiceResult(1,bundle);
                    double[] lnla = new double[4];
                    lnla[0] = Longitude;
                    lnla[1] = Latitude;
                    lnla[2] = 0;
                    lnla[3] = 0;
                    lnlalist.add(lnla);
                    NowSaveEntityRunning_DBdates nowDb = new NowSaveEntityRunning_DBdates();
                    RunningTraceEntity traceEntity = new RunningTraceEntity();
                    traceEntity.setLat(Latitude);
                    traceEntity.setLng(Longitude);
                    traceEntity.setAltitude(mLocation.getAltitude());
                    traceEntity.setLocationType(mLocation.getLocationType());
                    traceEntity.setTime(0);
                    traceEntity.setSatellites(mLocation.getSatellites());
                    traceEntity.setAccuracy(mLocation.getAccuracy());
                    traces.add(traceEntity);
                    nowDb.setTrace( gson.toJson(traces));
                    Running_Points runP = new Running_Points();
                    runP.setLat(Latitude + "");
                    runP.setLng(Longitude + "");
                    runP.setAltitude((int) mLocation.getAltitude());
                    runP.setFeed("0");
                    runP.setTime("0");
                    runP.setToStartDistance(0);
                    points.add(runP);
                    nowDb.setPoints( gson.toJson(points));
                    // 坐标
                    nowDb.setLnlalist(gson.toJson(lnlalist));
                    nowDb.setFirstLc("2");
                    nowDb.setDistance(distance);
                    nowDb.setUser_id((String) LoginSPHelper.ReadUser(MyApplication.getContext()).get("_userId"));
                    NowRunningDao.saveNowDb(nowDb);
                    firstupRun = false;
                } else {
                    double d1 = Latitude;
                    double d2 = Longitude;
                    double[] lnla = new double[4];
                    // With no stored point, d1 and d2 stay equal to the new fix, so the hop used
                    // for the pace estimate is 0 m.
                    if (null != lnlalist && lnlalist.size() > 0){
                        d1 =  lnlalist.get(lnlalist.size() - 1)[1];
                        d2 =  lnlalist.get(lnlalist.size() - 1)[0];
                    }
                    lnla[0] = Longitude;
                    lnla[1] = Latitude;
                    // Pace is computed from the current total seconds and the distance including
                    // this hop, measured from the previous stored point (d1 latitude, d2
                    // longitude).
                    lnla[2] = YybUtils.disToPace(alltime+"",
                            (AMapUtils.calculateLineDistance(new LatLng(Latitude, Longitude),
                                    new LatLng(d1, d2)) + distance ) + "");
                    lnla[3] = 0;
                    lnlalist.add(lnla);
                    if (null != lnlalist && lnlalist.size() > 1){
                        final LatLng latLng1 = new LatLng(lnlalist.get(lnlalist.size() - 2)[1], lnlalist.get(lnlalist.size() - 2)[0]);
                        final LatLng latLng2 = new LatLng(lnlalist.get(lnlalist.size() - 1)[1], lnlalist.get(lnlalist.size() - 1)[0]);
                        // A hop under 8 m is treated as jitter: the new entry is removed and the
                        // method returns. No point, speed, distance, save or milestone check
                        // happens for that fix, so a 5 m move changes nothing.
                        if (AMapUtils.calculateLineDistance(latLng1, latLng2) < 8){
                            lnlalist.remove(lnlalist.size() - 1);
                            return;
                        }
                        if (mLocation.getProvider().equals("gps")){
                            // Fix speed is in metres per second and is converted to km/h, for
                            // example 2.5 m/s becomes 9.0; fixes from other providers record "0".
                            speed = YybUtils.doubleToTwo(mLocation.getSpeed() * 3.6) + "";
                        }else {
                            speed = "0";
                        }
                        allspeed.add(speed);
                        allaltitude.add((int) mLocation.getAltitude() + "");
                        // 暂停后的第一个点标记为虚线起点，不计入距离
                        if (isDottedLine){
                            isDottedLine = false;
                            lnlalist.get(lnlalist.size() - 1)[3] = 1;
                        }
                        // Only unflagged hops add to the distance, so the gap across a pause is
                        // drawn but not counted.
                        if (lnlalist.get(lnlalist.size() - 1)[3] != 1)
                            distance += AMapUtils.calculateLineDistance(latLng1, latLng2);
                        Running_Points runP = new Running_Points();
                        if (mLocation.getAltitude() == 0){
                            runP.setAltitude(0d);
                            altitudeString = "00";
                        } else {
                            altitudeString = (int) mLocation.getAltitude() + "";
                            runP.setAltitude(Double.parseDouble(altitudeString));
                        }
                        runP.setFeed(speed);
                        runP.setLat(Latitude + "");
                        runP.setLng(Longitude + "");
                        runP.setToStartDistance(distance);
                        runP.setTime(alltime + "");
                        runP.setFeed(speed);
                        points.add(runP);
                        Intent intent = new Intent("com.zenvalia.app.location");
                        Bundle bundle = new Bundle();
                        bundle.putString("altitudeString", altitudeString);
                        bundle.putFloat("avlspeed", distance / alltime);
                        bundle.putDouble("Latitude", Latitude);
                        bundle.putDouble("Longitude", Longitude);
                        bundle.putDouble("pace", lnla[2]);
                        bundle.putDouble("isStopFisrtLocation", lnla[3]);
                        bundle.putFloat("distance", distance);
                        bundle.putBoolean("moreLocation", true);
                        intent.putExtras(bundle);
                        setTimeServiceResult(1,bundle);
                        // saveDataDb locks the same service object as this method, so the
                        // background save waits until this fix handler returns and then serialises
                        // the lists as they are at that moment.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                saveDataDb(mLocation, speed, AMapUtils.calculateLineDistance(latLng1, latLng2));
                            }
                        }).start();
                        // Split bookkeeping needs this point already in the list, because it
                        // compares the distance-from-start of the last two points.
                        addPoint();
                    }
                }
                // Announces each new whole kilometre once. For example, at 3050 m floor gives 3;
                // if preferences hold 2, then 3 is stored, alltime is written as max3kmTime and
                // audio plays. Distances 21 and 42 get their own column and announcement without
                // the time.
                NowSaveEntityRunning_DBdates findDBdates = new NowSaveEntityRunning_DBdates();
                if (distance >= 1000){
                    int now_distance = (int) Math.floor(distance / 1000);
                    old_distance = UserInfoSpHelper.getInt("old_distance", 0);
                    if (now_distance > old_distance){
                        UserInfoSpHelper.putInt("old_distance", now_distance);
                        if (now_distance == 3){
                            findDBdates.setMax3kmTime(alltime);
                            db.update(findDBdates, WhereBuilder.b("nowSaveId", "=", 0), "max3kmTime");
                        }
                        if (now_distance == 5){
                            findDBdates.setMax5kmTime(alltime);
                            db.update(findDBdates, WhereBuilder.b("nowSaveId", "=", 0), "max5kmTime");
                        }
                        switch (now_distance) {
                            case 21:
                                RunningSound2.getInstance(getApplicationContext()).pleyAudio(now_distance);
                                findDBdates.setMax21kmTime(alltime);
                                db.update(findDBdates, WhereBuilder.b("nowSaveId", "=", 0), "max21kmTime");
                                break;
                            case 42:
                                RunningSound2.getInstance(getApplicationContext()).pleyAudio(now_distance);
                                findDBdates.setMax42kmTime(alltime);
                                db.update(findDBdates, WhereBuilder.b("nowSaveId", "=", 0), "max42kmTime");
                                break;
                            default:
                                RunningSound2.getInstance(getApplicationContext()).pleyAudio(now_distance, alltime);
                                break;
                        }
                    }
                }

            }else {
                // Rejected fixes (wrong type, error code, or accuracy of 40 m or more) only
                // trigger the error display.
                YybUtils.showLocationError(errCode, type);
                setTimeServiceResult(3,60);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in the handler is appended to the run error log file instead of
            // propagating to the location client.
            FileUtils.saveStringToFile(Constant.RUNN_ERR_LOG,"onLocationChanged",YybUtils.getExceptionToString(e));
        }
    }

    /**
     * If the run is still active (tyyp true), the service immediately asks to be started again, so
     * only a pause or finish lets it stay stopped. Otherwise it clears the split and kilometre
     * counters in preferences and broadcasts the end. In both cases the timer, receivers and
     * location client are then released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseWakeLock();
        try {
            if (tyyp) {
                LogUhut.e("重启服务", "++++onDestroy里重新启动++++++++");
                Intent timeservice = new Intent(MyApplication.getContext(), TimeService.class);
                timeservice.setAction(ACTION);
                startService(timeservice);
                timeup = true;
            } else {
                i = 0;
                UserInfoSpHelper.putInt("setIndex", 0);
                UserInfoSpHelper.putInt("old_distance", 0);
                LogUhut.e("结束服务", "+++++++++onDestroy+++++++++");
                timeup = false;
                Intent intent = new Intent("com.zenvalia.app.timereceiver");
                Bundle bundle = new Bundle();
                bundle.putInt("endtime", i);
                intent.putExtras(bundle);
                MyApplication.getContext().sendBroadcast(intent);
            }
            if(stpe != null && !stpe.isShutdown()){
                stpe.shutdown();
            }
            if (tyypReceiver != null)
                unregisterReceiver(tyypReceiver);
            if (hSevTimeReceiver != null)
                unregisterReceiver(hSevTimeReceiver);
            RunRequestLocation.getInstance().onDestroyLocation();
        } catch (Exception e) {
            e.printStackTrace();
            FileUtils.saveStringToFile(Constant.RUNN_ERR_LOG,"onDestroy",YybUtils.getExceptionToString(e));
        }
    }

    /**
     * Applies pause, resume and finish commands. It sets the flags from the extras first. A
     * stopAndStar of 1 then resumes timing from the stored seconds and marks a line break. The
     * stop type is saved as 2 or 3. Finally it either restarts the timer or re-runs init, stopping
     * the service when finishing while paused.
     */
    class TyypReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                LogUhut.e("接收请求", "接收请求【1】");
                Bundle b = intent.getExtras();
                boolean tyypsed = b.getBoolean("tyyp");
                boolean IsFinish = b.getBoolean("IsFinish");
                boolean StartTime = b.getBoolean("IsStartTime");
                tyyp = tyypsed;
                isShowTime = b.getBoolean("isShowTime");
                NowSaveEntityRunning_DBdates stopTypeBdates = NowRunningDao.findNowDb();
                // Resuming continues from the stored seconds and resets the start date, so the
                // time spent paused is not counted.
                if (b.getInt("stopAndStar") == 1 && null != stopTypeBdates){
                    isDottedLine = true;
                    pauseint = stopTypeBdates.getAlltime();
                    MyApplication.setStartdate(SystemClock.elapsedRealtime());
                    StrarTime();
                }
                if (tyypsed) {
                    if (stopTypeBdates != null){
                        stopTypeBdates.setStopType(2);
                        db.update(stopTypeBdates, "stopType");
                    }
                } else {
                    if (stopTypeBdates != null) {
                        stopTypeBdates.setStopType(3);
                        db.update(stopTypeBdates, "stopType");
                    }
                }
                // StrarTime reads isShowTime before it is cleared here, so whether the timer
                // starts depends on the isShowTime extra; clearing it afterwards stops later
                // restore calls from starting a timer.
                if (StartTime) {
                    MyApplication.setStartdate(SystemClock.elapsedRealtime());
                    StrarTime();
                    isShowTime = false;
                } else {
                    init();
                    // stopSelf is only called when tyyp is false, so onDestroy takes the
                    // end-of-run branch instead of restarting.
                    if (IsFinish) {
                        if (!tyypsed)
                            stopSelf();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                FileUtils.saveStringToFile(Constant.RUNN_ERR_LOG, "TyypReceiver", YybUtils.getExceptionToString(e));
            }
        }
    }

    /**
     * When hideType is true, it replays the run to the UI and restarts the timer. The map position
     * comes from the in-memory fix, and most other values come from the stored row.
     */
    class hideSevTimeReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                boolean hideType = intent.getBooleanExtra("hideType", false);
                if (hideType){
                    // With coordinates in memory, the full stored route, points and splits are
                    // sent; without them, only time and the NoLnglat marker are sent.
                    if (null != lnlalist && 0 != lnlalist.size()){
                        NowSaveEntityRunning_DBdates nowdbBdates = NowRunningDao.findHuifu();
                        gsonPointString = gson.toJson(points);
                        gsonlnlaJson = gson.toJson(lnlalist);
                        LogUhut.e("distance", "距离：" + distance);
                        Intent intents = new Intent("com.zenvalia.app.location");
                        Bundle bundle = new Bundle();
                        bundle.putString("gsonlnlaJson", nowdbBdates.getLnlalist());
                        bundle.putInt("datetime", nowdbBdates.getAlltime());
                        bundle.putBoolean("zantingType", tyyp);
                        bundle.putString("gsonPointString", nowdbBdates.getPoints());
                        bundle.putFloat("distance", nowdbBdates.getDistance());
                        bundle.putFloat("avlspeed", nowdbBdates.getDistance() / nowdbBdates.getAlltime());
                        bundle.putString("altitudeString", altitudeString);
                        bundle.putString("section", nowdbBdates.getSection());
                        bundle.putDouble("Latitude", Latitude);
                        bundle.putDouble("Longitude", Longitude);
                        bundle.putBoolean("huifudingwei", true);
                        bundle.putBoolean("soundtype", false);
                        intents.putExtras(bundle);
                        setTimeServiceResult(1,bundle);
                    }else {
                        Intent intents = new Intent("com.zenvalia.app.location");
                        Bundle bundle = new Bundle();
                        NowSaveEntityRunning_DBdates nowdbBdates = NowRunningDao.findHuifu();
                        bundle.putBoolean("zantingType", tyyp);
                        bundle.putInt("datetime",  nowdbBdates.getAlltime());
                        bundle.putBoolean("NoLnglat", true);
                        bundle.putBoolean("huifudingwei", true);
                        bundle.putBoolean("soundtype", false);
                        intents.putExtras(bundle);
                        setTimeServiceResult(1,bundle);
                    }
                    StrarTime();
                }
            } catch (Exception e) {
                e.printStackTrace();
                FileUtils.saveStringToFile(Constant.RUNN_ERR_LOG,"hideSevTimeReceiver",YybUtils.getExceptionToString(e));
            }
        }
    }

    /**
     * Synchronises location tracking with tyyp. While running, it registers this service with
     * RunRequestLocation, passing 5000L. While paused, it stops location, shuts down the timer and
     * stores the current seconds once.
     */
    private void init() {
        try {
            if (tyyp) {
                back = this;
                RunRequestLocation.getInstance().startLocation(back,5000L);
            } else{
                RunRequestLocation.getInstance().stopLocation();
                if(stpe != null && !stpe.isShutdown()){
                    stpe.shutdown();
                }
                saveTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shuts down any previous scheduler so only one Timer runs at a time. The new one runs
     * immediately and then 900 ms after each run ends, which keeps the displayed second current.
     */
    private void StrarTime(){
        if (tyyp && isShowTime) {
            if(stpe != null && !stpe.isShutdown()){
                stpe.shutdown();
            }
            stpe = new ScheduledThreadPoolExecutor(1);
            stpe.scheduleWithFixedDelay(timer, 0, 900, TimeUnit.MILLISECONDS);
            LogUhut.e("初始化计时", "-----start计时线程-----");
        }
    }

    /**
     * Computes total seconds from the start date rather than counting ticks, so delayed ticks do
     * not lose time. For example, pauseint 120 and 45,300 ms since the start date give 45 + 120 =
     * 165.
     */
    private class Timer implements Runnable {
        public void run() {
            try {
                i = (int) (SystemClock.elapsedRealtime() - MyApplication.getStartdate()) / 1000;
                i = pauseint + i;
                alltime = i;
                if (ListenerManager.getInstance().getTimeServiceResult() != null){
                    ListenerManager.getInstance().getTimeServiceResult().upDateUiTime(i);
                }
                // Saving on every tick keeps alltime and endTime current, so a killed service
                // restores time to within about a second.
                saveTime();
            } catch (Exception e) {
                e.printStackTrace();
                FileUtils.saveStringToFile(Constant.RUNN_ERR_LOG,"Timer",YybUtils.getExceptionToString(e));
            }
            i = 0;
        }
    }

    /**
     * A partial wake lock keeps the CPU running with the screen off so timing and fixes continue;
     * it is only created when no lock object exists.
     */
    private void acquireWakeLock() {
        if (null == wakeLock) {
            PowerManager pm = (PowerManager) this
                    .getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    TimeService.class.getName());
            if (null != wakeLock) {
                wakeLock.acquire();
            }
        }
    }

    /**
     * The field is only cleared after a release, so a lock that is no longer held stays referenced
     * and acquireWakeLock will not create a new one.
     */
    private void releaseWakeLock() {
        if (null != wakeLock && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Updates only the alltime and endTime columns of the stored row; endTime is what shujuhuifu
     * compares against elapsedRealtime to detect a reboot. A missing row is skipped, and database
     * errors are printed without being rethrown.
     */
    public void saveTime() throws Exception{
        NowSaveEntityRunning_DBdates nowtime = NowRunningDao.findHuifu();
        if (null != nowtime){
            nowtime.setAlltime(alltime);
            nowtime.setNowSaveId(0);
            nowtime.setEndTime(SystemClock.elapsedRealtime());
            try {
                DBUtils.getDB().update(nowtime, "alltime","endTime");
            } catch (DbException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Builds a full snapshot from the in-memory lists plus a new trace record for this fix, and
     * hands it to NowRunningDao.saveNowDb. It locks the service so it cannot run at the same time
     * as location().
     */
    public synchronized void saveDataDb(AMapLocation amapLocation, String speed, float twoDistance){
        try {
            NowSaveEntityRunning_DBdates nowDb = new NowSaveEntityRunning_DBdates();
            RunningTraceEntity traceEntity = new RunningTraceEntity();
            traceEntity.setLat(Latitude);
            traceEntity.setLng(Longitude);
            traceEntity.setSpeed(speed);
            traceEntity.setAltitude(amapLocation.getAltitude());
            traceEntity.setLocationType(amapLocation.getLocationType());
            traceEntity.setTime(alltime);
            traceEntity.setTwoDistance(twoDistance);
            traceEntity.setDistance(distance);
            traceEntity.setAccuracy(amapLocation.getAccuracy());
            traceEntity.setSatellites(amapLocation.getSatellites());
            traces.add(traceEntity);
            nowDb.setTrace(gson.toJson(traces));
            nowDb.setAllaltitude(gson.toJson(allaltitude));
            nowDb.setAllspeed(gson.toJson(allspeed));
            nowDb.setDistance(distance);
            nowDb.setFirstLc("2");
            // 坐标集合
            nowDb.setLnlalist(gson.toJson(lnlalist));
            // 路径集合
            nowDb.setPoints(gson.toJson(points));
            nowDb.setAlltime(alltime);
            nowDb.setCatid(1);
            nowDb.setUser_id((String) LoginSPHelper.ReadUser(MyApplication.getContext()).get("_userId"));
            NowRunningDao.saveNowDb(nowDb);
        } catch (Exception e) {
            e.printStackTrace();
            FileUtils.saveStringToFile(Constant.RUNN_ERR_LOG,"saveDataDb",YybUtils.getExceptionToString(e));
        }
    }

    /**
     * Maintains the per-kilometre split list under the points lock. If the last two points are
     * more than 1000 m apart, YybUtils.SectionDisList rebuilds the stored list from them.
     * Otherwise, crossing into a new whole kilometre starts or extends the list.
     */
    public void addPoint() throws Exception {
        synchronized (points) {
            if (null != points && points.size() > 1){
                if (points.get(points.size() - 1).getToStartDistance() - points.get(points.size() - 2).getToStartDistance() > 1000) {
                    NowSaveEntityRunning_DBdates findDBdatesA = NowRunningDao.findNowDb();
                    Type typse = new TypeToken<ArrayList<double[]>>() {}.getType();
                    Running_Points qianPoints = points.get(points.size() - 2);
                    Running_Points houPoints = points.get(points.size() - 1);
                    if (null != houPoints && null != qianPoints) {
                        ArrayList<double[]> sectionList = gson.fromJson(findDBdatesA.getSection(), typse);
                        sectionList = YybUtils.SectionDisList(sectionList, qianPoints, houPoints);
                        setIndex = (int) (distance / 1000);
                        UserInfoSpHelper.putInt("setIndex", setIndex);
                        section = gson.toJson(sectionList);
                        findDBdatesA.setNowSaveId(0);
                        findDBdatesA.setSection(section);
                        db.update(findDBdatesA, "section");
                    }
                } else {
                    // Uses != rather than >, so any change of the whole-kilometre count records a
                    // split. For example, 2003.4 m with setIndex 1 sets setIndex to 2 and appends
                    // [lng, lat, alltime, 2003.4].
                    if (distance >= 1000 && (int) (distance / 1000) != setIndex) {
                        setIndex = (int) (distance / 1000);
                        UserInfoSpHelper.putInt("setIndex", setIndex);
                        // The first kilometre starts a new one-entry list, replacing whatever
                        // split JSON was stored before.
                        if (setIndex == 1) {
                            ArrayList<double[]> sectionString = new ArrayList<>();
                            double[] sectionJhe = {Longitude, Latitude, alltime, YybUtils.doubleToTwo((distance))};
                            sectionString.add(sectionJhe);
                            NowSaveEntityRunning_DBdates findDBdates = new NowSaveEntityRunning_DBdates();
                            section = gson.toJson(sectionString);
                            findDBdates.setNowSaveId(0);
                            findDBdates.setSection(section);
                            db.update(findDBdates, "section");
                        } else {
                            NowSaveEntityRunning_DBdates findDBdates = NowRunningDao.findNowDb();
                            Type types = new TypeToken<ArrayList<double[]>>() {}.getType();
                            ArrayList<double[]> sectionList = gson.fromJson(findDBdates.getSection(), types);
                            // Nothing is appended if the stored split JSON does not parse into a
                            // list, although setIndex has already advanced.
                            if (null != sectionList) {
                                double[] sectionJhe = {Longitude, Latitude, alltime, YybUtils.doubleToTwo((distance))};
                                sectionList.add(sectionJhe);
                                section = gson.toJson(sectionList);
                                findDBdates.setSection(gson.toJson(sectionList));
                                db.update(findDBdates, "section");
                                FileUtils.saveStringToFile(Constant.RUNN_DATE, "正常补点信息", gson.toJson(sectionList));
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Forwards results to the current Delivery_Time listener, and drops them when none is
     * registered. Type 1 passes a bundle. Type 2 turns an accuracy into a level: for example, 25.0
     * m is 2 and 50 m is 3. Any other type is ignored.
     */
    public void setTimeServiceResult(int type, Object data){
        if(ListenerManager.getInstance().getTimeServiceResult() != null){
            Delivery_Time result = ListenerManager.getInstance().getTimeServiceResult();
            switch(type){
                case 1:
                    result.upDateRunDB((Bundle)data);
                    break;
                case 2:
                    float Accuracy = (float)data;
                    if ( Accuracy < 10){
                        result.upDateUiGPSStatus(1);
                    }else if (Accuracy >= 10 && Accuracy < 40) {
                        result.upDateUiGPSStatus(2);
                    }else {
                        result.upDateUiGPSStatus(3);
                    }
                    break;
            }
        }
    }
}
