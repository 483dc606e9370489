/*
 * Runs the live screen of a running session on an AMap map. The activity registers itself with
 * ListenerManager as the time-service listener, and its three Delivery_Time callbacks post
 * Messages to main-thread handlers. TimeHandler refreshes the clock and pace; Handler switches the
 * GPS icon and applies location bundles to the distance, calorie and altitude text, the markers
 * and the track. Track points live in lnlalist as {longitude, latitude, pace, flag}; addPolyline
 * turns them into solid green segments, or dotted segments where the flag is 1. Most of the state
 * (lnlalist, markers, aMap, views) is in fields shared with RunningParentActivity.
 */
package com.zenvalia.app.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.DbException;
import com.zenvalia.app.R;
import com.zenvalia.app.callback.Delivery_Time;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.service.TimeService;
import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.app.utils.Constant;
import com.zenvalia.app.utils.FileUtils;
import com.zenvalia.app.utils.GpsUtil;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.MyApplication;
import com.zenvalia.app.utils.Utils;
import com.zenvalia.app.utils.YybUtils;

import java.util.ArrayList;
import java.util.List;

public class RunningActivity extends RunningParentActivity implements View.OnClickListener,Delivery_Time{
    /**
     * ARGB colour for solid track segments; initData sets it to opaque green before any polyline
     * is drawn, so segments drawn earlier would get colour 0.
     */
    int color_green=0;
    /**
     * Receives the elapsed seconds posted by upDateUiTime. The `what` value is not checked.
     */
    Handler TimeHandler =new Handler(){
        @SuppressLint("NewApi")
        public void handleMessage(android.os.Message msg) {
            try {

                // msg.obj is the boxed int from upDateUiTime; any other type throws
                // ClassCastException, which the catch below only prints.
                running_now_time=(int)msg.obj;
                // A value of zero leaves the clock and pace text as they were, so the screen is
                // not reset to 00:00:00.
                if (running_now_time!=0) {
                    TimeUp(running_now_time);
                    if (running_now_time!=0){
                        running_cp.setText(""+YybUtils.SpeedToPace(""+running_now_time,""+distance));
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles what==2 (GPS accuracy from upDateUiGPSStatus, in arg1) and what==1 (location Bundle
     * from upDateRunDB).
     */
    Handler Handler =new Handler(){
        @SuppressLint("NewApi")
        public void handleMessage(android.os.Message msg) {
            switch (msg.what){
                case 2:
                    int gpsLevel=msg.arg1;
                    // Only levels 1, 2 and 3 change the icon; any other value leaves the previous
                    // icon and background in place.
                    switch (gpsLevel){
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
                            // Only level 3 shows the highlighted background and the extra text
                            // view; levels 1 and 2 clear both.
                            running_gps_set_background.setBackgroundResource(R.drawable.gps_bg);
                            running_gps_set_test.setVisibility(View.VISIBLE);
                            running_gps_set.setImageResource(R.drawable.gps_03);
                            break;
                    }
                    break;
                case 1:
                    try {
                        Bundle bundle=(Bundle) msg.obj;
                        if (bundle!=null){

                            // The three flags are read fresh from every bundle. One bundle may set
                            // several, and the branches then run in this order: first fix, later
                            // fix, restore.
                            firstLocation=bundle.getBoolean("firstLocation");
                            moreLocation=bundle.getBoolean("moreLocation");
                            huifudingwei=bundle.getBoolean("huifudingwei");
                        if (firstLocation) {
                            firstLocation=!firstLocation;
                            distance=bundle.getFloat("distance");
                            Latitude = bundle.getDouble("Latitude");
                            Longitude = bundle.getDouble("Longitude");
                            // The first point has pace 0 and flag 0, so addPolyline never draws a
                            // dotted segment into it.
                            double [] doulatlng=new double[]{Longitude,Latitude,0,0};
                            lnlalist.add(doulatlng);
                            LogUhut.e("","-----第一次定位状态----");
                            // The start marker is added only once, so a repeated first-fix bundle
                            // does not stack start icons.
                            if (startmaker==null){
                                addMarkersToMapStop(new LatLng(Latitude,Longitude));
                            }
                            // Pans and then zooms with animation; later fixes jump the camera
                            // without animation further down.
                            moveCamore(new LatLng(Latitude,Longitude));
                        }


                            if (moreLocation) {
                                moreLocation=!moreLocation;
                            LogUhut.e("后续定位","------第二次以上定位-----");
                            distance = bundle.getFloat("distance");
                            Latitude = bundle.getDouble("Latitude");
                            Longitude = bundle.getDouble("Longitude");
                            double Pace=bundle.getDouble("pace");
                            double isStopFisrtLocation=bundle.getDouble("isStopFisrtLocation");
                            String altitudeString =bundle.getString("altitudeString");
                                distance = bundle.getFloat("distance");
                                avlspeed =bundle.getFloat("avlspeed");
                                // Index 3 carries the bundle's isStopFisrtLocation value;
                                // addPolyline draws a dotted segment into any point whose value
                                // there is 1.
                                double [] doulatlng=new double[]{Longitude,Latitude,Pace,isStopFisrtLocation};
                                lnlalist.add(doulatlng);
                                // Passing false draws only the newest segment instead of redrawing
                                // the whole track.
                                addPolyline(15,false);
                                if (marker!=null){
                                    marker.remove();
                                }
                                // The moving marker is removed above and re-added at the newest
                                // point, so only one exists at a time.
                                addMarkersToMapStart(new LatLng(lnlalist.get(lnlalist.size()-1)[1],lnlalist.get(lnlalist.size()-1)[0]));

                                // distance is divided by 1000 for display. For example, 2345 is
                                // shown as the formatted value of 2.345.
                                double dista =YybUtils.doubleToTwo(distance/1000);
                                running_distance.setText(""+YybUtils.disTwo(dista));
                                running_height.setText(""+altitudeString);
                                // Calories = stored weight × distance/1000 × 1.036; for example,
                                // 60 and 5000 give 60 × 5 × 1.036 = 310.8 before formatting. If
                                // the stored weight does not parse as a float, the exception lands
                                // in the catch below.
                                running_cal.setText(""+ YybUtils.doubleO(Float.parseFloat(UserInfoSpHelper.ReadUser(RunningActivity.this).get("weight"))*(distance/1000 )*1.036));
                            }
                            if (huifudingwei) {
                                noLnglat=bundle.getBoolean("NoLnglat");
                                // With NoLnglat set, only the clock and pause state are restored.
                                // The break leaves the whole switch, skipping the camera and
                                // marker code at the end of this case.
                                if (noLnglat){
                                    running_now_time=bundle.getInt("datetime");
                                    zantingType =bundle.getBoolean("zantingType");
                                    // A paused session (zantingType false) hides the running
                                    // switch, shows the continue/finish panel and clears
                                    // locationtype.
                                    if (!zantingType){
                                        run_switch_rl.setVisibility(View.GONE);
                                        running_switch_goon_or_fish.setVisibility(View.VISIBLE);
                                        locationtype = false;
                                    }
                                    TimeUp(running_now_time);
                                    break;
                                }
                                huifudingwei=!huifudingwei;
                            LogUhut.e("恢复定位","-----恢复定位，时间="+running_now_time);
                            starttime =bundle.getString("starttime");
                            distance = bundle.getFloat("distance");
                            Latitude = bundle.getDouble("Latitude");
                            Longitude = bundle.getDouble("Longitude");
                                running_now_time=bundle.getInt("datetime");
                                zantingType =bundle.getBoolean("zantingType");
                                avlspeed =bundle.getFloat("avlspeed");
                                String gsonlnlaJson=bundle.getString("gsonlnlaJson");
                                // The whole track is replaced from JSON with Gson, which parses
                                // each entry as a double[] in the same {lng, lat, pace, flag}
                                // layout.
                                lnlalist=gson.fromJson(gsonlnlaJson, new TypeToken<ArrayList<double[]>>(){}.getType());
                                if (lnlalist!=null&&lnlalist.size()>0){
                                    if (startmaker!=null){
                                        startmaker.remove();
                                    }
                                    // The start marker is moved to the first point of the restored
                                    // track.
                                    addMarkersToMapStop(new LatLng(lnlalist.get(0)[1],lnlalist.get(0)[0]));
                                }
                                // Passing true redraws every segment of the restored track,
                                // including the dotted gaps.
                                addPolyline(15,true);
                                if (!zantingType){
                                    run_switch_rl.setVisibility(View.GONE);
                                    running_switch_goon_or_fish.setVisibility(View.VISIBLE);
                                    locationtype = false;
                                }
                                TimeUp(running_now_time);
                                // With zero seconds the pace is shown as zero instead of being
                                // computed.
                                if (running_now_time==0){
                                    running_cp.setText("00'00\"");
                                }else {
                                    running_cp.setText(""+YybUtils.SpeedToPace(""+running_now_time,""+distance));
                                }
                                double dista =YybUtils.doubleToTwo(distance/1000);
                                running_distance.setText(""+YybUtils.disTwo(dista));
                                // Altitude comes from the last entry of the parent's points list,
                                // and only when that list is non-empty.
                                if (points!=null&&points.size()!=0){
                                    running_height.setText(""+ YybUtils.doubleO(points.get(points.size() - 1).getAltitude()));
                                }
                                running_cal.setText(""+ YybUtils.doubleO(Float.parseFloat(UserInfoSpHelper.ReadUser(RunningActivity.this).get("weight"))*(distance/1000 )*1.036));
                            }

                            // The common tail centres the camera on the newest point at zoom 16,
                            // and relies on lnlalist holding at least one point.
                            if (marker!=null){
                                marker.remove();
                            }
                            CameraUpdate update = CameraUpdateFactory
                                    .newLatLng(new LatLng(lnlalist.get(lnlalist.size()-1)[1],
                                            lnlalist.get(lnlalist.size()-1)[0]));
                            aMap.moveCamera(update);
                            CameraUpdate updateZoom = CameraUpdateFactory.zoomTo(16);
                            aMap.moveCamera(updateZoom);
                            // With a single point only the start marker shows; the moving marker
                            // appears from the second point on.
                            if (lnlalist.size()>=2){
                                addMarkersToMapStart(new LatLng(lnlalist.get(lnlalist.size() - 1)[1],
                                        lnlalist.get(lnlalist.size() - 1)[0]));
                            }

                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        // Besides printing, the stack trace is appended to the run error log file
                        // under the tag "LocationReceiver".
                        FileUtils.saveStringToFile(Constant.RUNN_ERR_LOG,"LocationReceiver",YybUtils.getExceptionToString(e));
                    }

                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_running);

        mapView = (MapView) findViewById(R.id.map);
        // The map cache directory is set before mapView.onCreate, so the map starts up with it.
        MapsInitializer.sdcardDir = SettingActivity.getSdCacheDir(this);

        // MapView needs its lifecycle calls forwarded; this one must come before initData, which
        // calls mapView.getMap().
        mapView.onCreate(savedInstanceState);
        try {
            // Any exception stops the remaining steps in this block and is written to the error
            // log, so the activity stays open with only part of its setup done.
            initView();
            initData(15F);
            initsound();
            initTitle();
            gpsStateDialog();
            tokenUtils();
            startAlarmManager();

        }catch (Exception e){
            e.printStackTrace();
            FileUtils.saveStringToFile(Constant.RUNN_ERR_LOG,"onCreate",YybUtils.getExceptionToString(e));
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void initData(float mFloat) throws Exception{

         // Opaque green (alpha FF, red 00, green FF, blue 00).
         color_green=0xFF00FF00;
        // Screens at least 2000 pixels tall get 1.5 × the width; for example, 15 becomes 22.5.
        polylineOptions.zIndex(1.0f).color(color_green).width(Utils.getScreenHeight(context)>=2000?mFloat*1.5f:mFloat);
		// aMap is fetched and set up only once, so a second call does not reconfigure the map.
		if (aMap == null) {
			aMap = mapView.getMap();
            setUpMap();
		}
        locationtype=true;
        maptyp=true;
        // Both receivers registered here are unregistered in onDestroy; the two must stay paired.
        locationReceiver= new LocationReceiver();
        IntentFilter locFilter = new IntentFilter();
        locFilter.addAction("com.zenvalia.app.location");
        registerReceiver(locationReceiver, locFilter);
        timereceiver= new TimeReceiver();
        IntentFilter timefilters = new IntentFilter();
        timefilters.addAction("com.zenvalia.app.timereceiver");
        // Action names must match the Intent actions that the senders broadcast.
        registerReceiver(timereceiver, timefilters);// 注册计时广播
        running_cp.setText("00'00\"");


	}
    class LocationReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {


        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        LogUhut.e("RunningActivity","onResume");
        // The listener is set on every resume, so the callbacks below target the visible instance.
        ListenerManager.getInstance().setTimeServiceResult(this);
        // The service is started only if it is not already working and GPS is enabled. Otherwise a
        // broadcast with hideType=true is sent through the application context.
        if (!YybUtils.isWorked(context)&&GpsUtil.getgpsutil().isGpsEnable()){
            timeservice = new Intent(this, TimeService.class);
            timeservice.setAction("com.zenvalia.app.service.TimeService");
            timeservice.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startService(timeservice);// 启动（注册）
        }else {
            timeservice = new Intent(this, TimeService.class);
            timeservice.setAction("com.zenvalia.app.service.TimeService");
            Intent intent1=new Intent("com.zenvalia.time.hidetyyp.serv");
            intent1.putExtra("hideType",true);
            MyApplication.getContext().sendBroadcast(intent1);

        }

    }
    class TimeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The "time" extra is elapsed seconds, handled the same way as in TimeHandler.
            int time = intent.getExtras().getInt("time");
            try {
                    running_now_time=time;
                    TimeUp(running_now_time);
                    if (running_now_time!=0){
                        running_cp.setText(""+ YybUtils.SpeedToPace(""+running_now_time,""+distance));
                    }

            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /***
     * 计时回调，刷新界面时间
     */
    @Override
    public void upDateUiTime(int startTime) {
        // Posting through the Handler moves the UI update onto the main thread that created these
        // handlers.
        Message msg=new Message();
        msg.obj=startTime;
        msg.what=1;
        TimeHandler.sendMessage(msg);
    }
    @Override
    public void upDateUiGPSStatus(int Accuracy) {
        // The accuracy level rides in arg1, which Handler case 2 maps to an icon.
        Message msg=new Message();
        msg.arg1=Accuracy;
        msg.what=2;
        Handler.sendMessage(msg);
    }

    @Override
    public void upDateRunDB(Bundle date) {
        // The bundle is handled by Handler case 1.
        Message msg=new Message();
        msg.obj=date;
        msg.what=1;
        Handler.sendMessage(msg);
    }
    @Override
    public void onClick(View v) {
        // The parent's onClick runs first, for ids this switch does not list.
        super.onClick(v);
        try {

            switch (v.getId()) {
                case R.id.running_zoom_set:
                    if (ZoomSet) {
                        // Scrolls the panel down so only the zoom button, a 23 dp margin and the
                        // small view stay visible. For example, heights 1000, 100 and 200 at
                        // density 3 give scrollTo(0, -1000+100+69+200) = (0, -631).
                        running_llbig.smmothScrollTo(0, -running_llbig.getHeight()+running_zoom_set.getHeight()+YybUtils.dip2px(context,23)+running_smal_show.getHeight());
                    } else {
                        running_llbig.smmothScrollTo(0, 0);
                    }
                    // Toggles ZoomSet, so the next tap takes the opposite branch.
                    ZoomSet=!ZoomSet?true:false;
                    break;
                case R.id.running_go_on:
                    // Resuming clears the pause flag and swaps the continue/finish panel back for
                    // the running switch before SwitchGoOn.
                    Onpause=false;
                    run_switch_rl.setVisibility(View.VISIBLE);
                    running_switch_goon_or_fish.setVisibility(View.GONE);
                    SwitchGoOn();
                    break;

                case R.id.running_finish:
                    SwitchFinished();
                    break;


                case R.id.running_location_up_imgv:
                    // Tapping the locate button starts the service again, then recentres on the
                    // last known position.
                    timeservice = new Intent(this, TimeService.class);
                    timeservice.setAction("com.zenvalia.app.service.TimeService");
                    timeservice.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startService(timeservice);// 启动（注册）
                    if (marker!=null){
                        marker.remove();
                    }
                    // Latitude and longitude both 0 means no fix yet. The moving marker has
                    // already been removed, so the map is left without it.
                    if (Latitude==0&&Longitude==0){
                        break;
                    }
                    CameraUpdate update = CameraUpdateFactory
                            .newLatLng(new LatLng(Latitude, Longitude));
                    aMap.moveCamera(update);
                    CameraUpdate updateZoom = CameraUpdateFactory.zoomTo(16);
                    aMap.moveCamera(updateZoom);
                    addMarkersToMapStart(new LatLng(Latitude, Longitude));
                    break;
            }

        }catch (Exception e){
            e.printStackTrace();
            FileUtils.saveStringToFile(Constant.RUNN_ERR_LOG,"onClick",YybUtils.getExceptionToString(e));
        }

    }
    /**
     * 往地图上添加marker
     *
     */
    private void addMarkersToMapStart(LatLng latLng) throws Exception{
        // Places the moving current-position marker, using the end icon, centred on the point by
        // the 0.5/0.5 anchor. Only the latest is kept in `marker`, so callers remove the old one
        // first.
        MarkerOptions markerOption1 = new MarkerOptions()
                .anchor(0.5f,0.5f)
                .position(latLng)
                .draggable(true)
                .period(50)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.movingtrack_icon_end));
        marker = aMap.addMarker(markerOption1);}

    private void addMarkersToMapStop(LatLng latLng) throws Exception{
        LogUhut.e("添加开始MARK","添加开始MARK");
        // Places the start-of-route marker, using the go icon, and keeps it in startmaker for
        // later removal.
        MarkerOptions markerOption1 = new MarkerOptions()
                .anchor(0.5f,0.5f)
                .position(latLng)
                .draggable(true)
                .period(50)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.movingtrack_icon_go));
        startmaker = aMap.addMarker(markerOption1);}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen with a slide-out animation and returns true, so the parent's
        // key handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            runngingfish=false;
          finish();
            overridePendingTransition(R.anim.hold, R.anim.slide_out_to_bottom);
          return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private void TimeUp(int time) throws Exception {
        int hour=0;
        int minute=0;
        int second=0;
        // Works on total seconds. For example, 3725 gives temp 125, hour 1, minute 2, second 5,
        // shown as 01:02:05; 59 gives 00:00:59.
        int temp = time % 3600;
        if (time >= 3600) {
            hour = time / 3600;
            if (temp != 0) {

                if (temp < 60) {
                    second = temp;
                }else{
                    minute = temp / 60;
                    if(temp%60!=0){
                        second = temp%60;
                    }
                }
            }
        } else {
                minute = time / 60;
                if(time%60!=0){
                    second = time%60;
                }
        }
        // Each field is zero-padded to two digits; hours of 100 or more show three digits.
        if (hour<10){
            String h1="0"+hour;
            hours.setText(h1+"");
        }else{
            String h1=""+hour;
            hours.setText(h1+"");
        }
        if (minute<10){
            String d1="0"+minute;
            min.setText(d1+"");
        }else{
            String d1=""+minute;
            min.setText(d1+"");
        }
        if (second<10){
            String s1="0"+second;
            sml.setText(s1+"");
        }else{
            String s1=""+second;
            sml.setText(s1+"");
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Deletes the parent's current database record if one is set; a DbException is only
        // printed.
        if (nowdbdates!=null){
            try {
                db.delete(nowdbdates);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        if (marker!=null){
            marker.remove();
        }
        LogUhut.e("onDestroy","RunningActivity----onDestroy");
        // Unregistering needs the same receiver instances that initData registered.
        unregisterReceiver(timereceiver);
        unregisterReceiver(locationReceiver);

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 1 with RESULT_OK prepends the captured image path to the stored "photo"
        // string with a "-" separator. For example, old "a.jpg" and new "/p/b.jpg" give
        // "/p/b.jpg-a.jpg".
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                try {

                    String oldImage= UserInfoSpHelper.getString("photo","");
                    UserInfoSpHelper.putString("photo",tempFile.toString()+"-"+oldImage);
                } catch (Exception e) {
                    e.printStackTrace();
                    FileUtils.saveStringToFile(Constant.RUNN_ERR_LOG,"onActivityResult",YybUtils.getExceptionToString(e));
                }

            }
        }

    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // MapView needs its saved state forwarded alongside the activity's.
        mapView.onSaveInstanceState(outState);
        LogUhut.e("onSaveInstanceState","onSaveInstanceState");
    }
    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Draws the track from lnlalist. isHuiFu true redraws every segment; false adds only the
     * segment ending at the newest point. Solid segments use mFloat (×1.5 on tall screens), dotted
     * ones use mFloat/1.5 (mFloat on tall screens).
     */
    public void addPolyline(float mFloat,boolean isHuiFu) {
        List<LatLng> list = new ArrayList<LatLng>();

        if (lnlalist != null) {
            // Fewer than two points cannot form a segment.
            if (lnlalist.size() < 2) {
                return;
            }else{
                if (isHuiFu){
                    int position=0;
                    for (int i = 0; i <lnlalist.size(); i++) {
                        list.add(new LatLng(lnlalist.get(i)[1], lnlalist.get(i)[0]));
                        if (i!=0){
                            // A point flagged 1 closes the solid run from `position` up to the
                            // previous point, then adds a dotted segment from the previous point
                            // to this one. For example, with 5 points and flag at index 3, this
                            // gives solid 0–2, dotted 2–3, and the final solid 3–4 below.
                            if (lnlalist.get(i)[3]==1){
                                List<LatLng> list1 = new ArrayList<LatLng>();
                                // subList excludes index i, so the solid run ends at the point
                                // before the gap.
                                list1=list.subList(0+position,i);
                                polylineOptions = new PolylineOptions().addAll(list1);
                                polylineOptions.zIndex(1.0f).color(color_green).width(Utils.getScreenHeight(context)>=2000?1.5f*mFloat:mFloat);
                                aMap.addPolyline(polylineOptions);
                                position=i;

                                List<LatLng> list2 = new ArrayList<LatLng>();
                                list2=list.subList(position-1,position+1);
                                polylineOptions = new PolylineOptions().addAll(list2);
                                polylineOptions.zIndex(1.0f).setDottedLine(true)
                                        .width(Utils.getScreenHeight(context)>=2000?mFloat:mFloat/1.5f);
                                aMap.addPolyline(polylineOptions);
                            }
                        }

                    }
                    // The last solid run is copied and kept in `polyline`, so later incremental
                    // calls can extend it.
                    List<LatLng> list1 = new ArrayList<LatLng>(list.subList(0+position,list.size()));
                    polylineOptions = new PolylineOptions().addAll(list1);

                    polylineOptions.zIndex(1.0f).color(color_green).width(Utils.getScreenHeight(context)>=2000?mFloat*1.5f:mFloat);
                    polyline = aMap.addPolyline(polylineOptions);

                }else {
                    // The newest point is flagged, so only a dotted two-point segment is drawn,
                    // and isDottedLine is set.
                    if(lnlalist.get(lnlalist.size()-1)[3]==1){
                        PolylineOptions polylineOptions1 = new PolylineOptions();
                        polylineOptions1.add(new LatLng(lnlalist.get(lnlalist.size()-2)[1], lnlalist.get(lnlalist.size()-2)[0]),new LatLng(lnlalist.get(lnlalist.size()-1)[1], lnlalist.get(lnlalist.size()-1)[0]))
                                .zIndex(1.0f).setDottedLine(true).width(Utils.getScreenHeight(context)>=2000?mFloat:mFloat/1.5f);
                        aMap.addPolyline(polylineOptions1);
                        isDottedLine=true;
                    }else if(isDottedLine){
                        polylineOptions2 = new PolylineOptions();
                        polylineOptions2.add(new LatLng(lnlalist.get(lnlalist.size()-2)[1], lnlalist.get(lnlalist.size()-2)[0]),new LatLng(lnlalist.get(lnlalist.size()-1)[1], lnlalist.get(lnlalist.size()-1)[0]))
                                .zIndex(1.0f).color(color_green).width(Utils.getScreenHeight(context)>=2000?mFloat*1.5f:mFloat);
                        aMap.addPolyline(polylineOptions2);
                    }else{
                        // With exactly two points, the shared polylineOptions starts the solid
                        // line and `polyline` keeps the result.
                        if (lnlalist.size()<=2){
                            polylineOptions.add(new LatLng(lnlalist.get(0)[1], lnlalist.get(0)[0]),new LatLng(lnlalist.get(1)[1], lnlalist.get(1)[0]));
                            polyline = aMap.addPolyline(polylineOptions);
                            return;
                        }
                        // Without a stored polyline, the point is appended to polylineOptions and
                        // a new polyline is added, which is not stored.
                        if (polyline == null) {
                            polylineOptions.add(new LatLng(lnlalist.get(lnlalist.size()-1)[1], lnlalist.get(lnlalist.size()-1)[0]));
                            aMap.addPolyline(polylineOptions);
                        } else {
                            // Otherwise the existing polyline is extended in place by reading its
                            // points, appending the newest one and setting them back.
                            List<LatLng> points = polyline.getPoints();
                            points.add(new LatLng(lnlalist.get(lnlalist.size()-1)[1], lnlalist.get(lnlalist.size()-1)[0]));
                            polyline.setPoints(points);

                        }
                    }

                }
            }

        }
    }


    // 是否已画过暂停后的虚线段
    boolean isDottedLine=false;
    private void moveCamore(LatLng latLng){
        CameraUpdate update = CameraUpdateFactory.newLatLng(latLng);
        // Pans over 800 ms. The zoom to 16 starts only in onFinish, so it runs after the pan
        // completes; if the pan is cancelled, no zoom follows.
        aMap.animateCamera(update, 800, new AMap.CancelableCallback() {
            @Override
            public void onFinish() {
                CameraUpdate update = CameraUpdateFactory.zoomTo(16);
                aMap.animateCamera(update, 1200, new AMap.CancelableCallback() {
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
}
