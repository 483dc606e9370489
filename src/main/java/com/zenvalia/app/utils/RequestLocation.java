/*
 * Wraps an AMap location client behind a shared instance that asks for fine-location permission,
 * runs one client at a time, and saves each successful fix in user preferences. startLocation
 * records the Activity, the interval and the single-fix flag, then Location saves the callback,
 * checks permission and rebuilds the client with those settings. If permission is still missing,
 * it only asks for it and starts nothing. Each fix is formatted into a line of text and added to
 * list, then passed to the callback given to Location, or to the ListenerManager callback when
 * none was given.
 */
package com.zenvalia.app.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zenvalia.app.MyApplication;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.callback.LocationCallBack;
import com.zenvalia.app.sphelper.UserInfoSpHelper;

import java.util.ArrayList;

/**
 * Android 6.0版本以上需要在Activity中请求定位权限
 */
public class RequestLocation implements AMapLocationListener {


    private ArrayList<String> list = new ArrayList<>();
    // 声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    // 声明定位参数
    private AMapLocationClientOption locationOption = null;

    private LocationCallBack back = null;

    /**
     * Passed to setOnceLocation, so true asks for a single fix and false asks for repeated fixes
     * every times milliseconds; the starting value is true.
     */
    private boolean isContinued = true;

    /**
     * Interval in milliseconds between repeated fixes; the two-argument startLocation keeps
     * whatever value was set last, which is 5000 by default.
     */
    private long times = 5000;

    public RequestLocation() {
    }

    private String data = "";

    /**
     * Must be set before checkLocationPermission runs, because both the permission check and the
     * request use it; the startLocation overloads set it, while a direct call to Location uses
     * whichever Activity was stored last.
     */
    public Activity context;

    public static RequestLocation iLocation;

    /**
     * Creates the instance on the first call and returns that same object afterwards, unless
     * something reassigns the public iLocation field.
     */
    public static synchronized RequestLocation getInstance() {
        if (iLocation == null) {
            synchronized (RequestLocation.class) {// 双重检查，只创建一个实例
                if (iLocation == null) {
                    iLocation = new RequestLocation();
                }
            }
        }
        return iLocation;
    }

    /**
     * 定位监听
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        // The text line is built for every fix, including failed ones, and is kept in both data
        // and list.
        data = "\n\n" + Utils.getCurrentTime2() + "\n位置:"
                + location.getAddress() + "\n" + location.getLatitude() + "\n"
                + location.getLongitude() + "\n" + "ErrorCode="
                + location.getErrorCode() + "," + "精度："
                + location.getAccuracy() + "," + "来源："
                + location.getLocationType() + "," + "卫星数："
                + location.getSatellites();
        list.add(data);
        // Coordinates are saved only for successful fixes, rounded by Utils.getSixNum, together
        // with the city name and the city code.
        if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {

            UserInfoSpHelper.putString("lat", Utils.getSixNum(location.getLatitude()) + "");
            UserInfoSpHelper.putString("lng", Utils.getSixNum(location.getLongitude()) + "");
            //保存用户地址
            UserInfoSpHelper.saveUserLoacation(location.getCity(), MyApplication.getContext());
            UserInfoSpHelper.saveUserLoacationCode(location.getCityCode(), MyApplication.getContext());
        }
        // A callback passed to Location takes priority, and the ListenerManager callback is used
        // only while back is null.
        if (back!=null)
        {
            back.location(location);
        }
        else {  //定位监听
            if (ListenerManager.getInstance().getLocationCallBack()!=null)
            {
                ListenerManager.getInstance().getLocationCallBack().location(location);
            }
        }

    }


    /**
     * @param back
     * @param isContinued 是否单次定位
     * @param times 定位间隔时间
     * @param context 上下文
     */
    public void startLocation(LocationCallBack back,boolean isContinued,long times,Activity context) {
        this.times = times;
        this.isContinued = isContinued;
        this.context = context;
        Location(back);

    }

    /**
     * Sets isContinued to true, so this overload always asks for a single fix and keeps the stored
     * interval.
     */
    public void startLocation(Activity context,LocationCallBack back) {
        this.isContinued = true;
        this.context = context;
        Location(back);
    }

    /**
     * 解决6.0以后定位权限
     */
    public boolean checkLocationPermission() {
        // Returns true below Android 6.0, where runtime permission checks do not apply, or when
        // fine location is already granted. Otherwise it sends a request with code 1 and returns
        // false at once, before the user answers.
        boolean hasPermission=false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // 申请一个（或多个）权限，并提供用于回调返回的获取码（用户定义）
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
            else {
                hasPermission = true;
            }
        }
        else {
            hasPermission = true;
        }
        return hasPermission;
    }


    /****
     * 定位
     */
    public void Location(LocationCallBack back) {

        // back is replaced before the permission check, so a client that is already running sends
        // its fixes to the new callback even when this call starts nothing.
        this.back = back;
        if (checkLocationPermission()) {
            // 获取实例
            if (locationClient != null) {
                locationClient.onDestroy();
                locationClient = null;
                locationOption = null;
            }
            locationClient = new AMapLocationClient(MyApplication. getContext());
            locationOption = new AMapLocationClientOption();
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);  //高精度
            locationClient.setLocationListener(this);
            /***** 单次定位 *****/
            locationOption.setOnceLocation(isContinued);
            /**** 连续定位间隔时间 ****/
            locationOption.setInterval(times);
            /**** 设置定位参数 ****/
            locationClient.setLocationOption(locationOption);
            /****启动定位 ****/
            locationClient.startLocation();
           }
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        // The client object is kept, so Location can run again later; before the first start this
        // does nothing.
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    public void onDestroyLocation() {
        stopLocation();
        // Afterwards locationClient is null and stopLocation does nothing until Location builds a
        // new client.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        locationClient = null;
        locationOption = null;
    }
}
