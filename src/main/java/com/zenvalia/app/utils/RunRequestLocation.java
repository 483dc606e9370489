/*
 * Listens for AMap location fixes and, on each start, also registers a StepDetector on motion
 * sensors. startLocation stores the callback, and initLocation builds the client once (high
 * accuracy, GPS first, interval in milliseconds), starts it and resets the sensors. Each fix is
 * formatted into a text entry, added to a list and passed to the callback. onDestroyLocation saves
 * that list, destroys the client and unregisters the detector; stopLocation only pauses the
 * client.
 */
package com.zenvalia.app.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zenvalia.app.Constant;
import com.zenvalia.app.MyApplication;
import com.zenvalia.app.callback.LocationCallBack;
import com.zenvalia.app.service.StepDetector;

import java.util.ArrayList;

public class RunRequestLocation  implements AMapLocationListener {

    /**
     * Filled lazily by getInstance; the constructor is also public, so other instances can be made
     * directly.
     */
    public static RunRequestLocation iLocation;

    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private LocationCallBack mBack;
    private SensorManager mSensorManager;
    private StepDetector detector;
    /**
     * One formatted entry per fix, kept until onDestroyLocation saves and clears it.
     */
    private ArrayList<String> list=new ArrayList<>();
    private String data="";

    public RunRequestLocation() {
        this.locationClient=null;
        this.locationOption = null;
        this.mBack = null;
    }

    /**
     * The static synchronized method already holds the class lock, so the inner block re-enters
     * the same monitor; only the first call creates the instance.
     */
    public static synchronized RunRequestLocation getInstance() {
        if (iLocation == null) {
            synchronized (RunRequestLocation.class) {
                if (iLocation == null) {
                    iLocation = new RunRequestLocation();
                }
            }
        }
        return iLocation;
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        // Each fix adds one readable entry. The list keeps every entry until it is written
        // out and cleared in onDestroyLocation.
        data="\n\n"+Utils.getCurrentTime2()+"\n位置:"+
                aMapLocation.getAddress()+"\n"+
                aMapLocation.getLatitude()+"\n"+
                aMapLocation.getLongitude()+"\nErrorCode="+
                aMapLocation.getErrorCode()+",精度："+
                aMapLocation.getAccuracy()+",来源："+
                aMapLocation.getLocationType()+",卫星数："+
                aMapLocation.getSatellites();

        list.add(data);
        // The callback is optional; without one, fixes are still recorded in the list.
        if(this.mBack!=null){
            this.mBack.location(aMapLocation);
        }
    }

    //定位方式（高精度）、GPS优先
    public void startLocation(LocationCallBack back,long miao){
        // Replaces any earlier callback; miao is the interval in milliseconds.
        this.mBack=back;
        this.initLocation(miao);
    }

    public synchronized void initLocation(long miao){
        // Options are only applied when the client is first built, so a later call with another
        // interval keeps the first interval until onDestroyLocation clears the client.
        if(locationClient==null) {
            locationClient = new AMapLocationClient(MyApplication.getContext());
            locationOption = new AMapLocationClientOption();

            // 设置定位模式为高精度模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

            // 设置定位监听
            locationClient.setLocationListener(this);

            locationOption.setGpsFirst(true);
            //设置定位间隔,单位毫秒
            locationOption.setInterval(miao);

            // 设置定位参数
            locationClient.setLocationOption(locationOption);
        }
        locationClient.startLocation();
        // This runs on every call, even when the client already exists. Each call creates and
        // registers a new detector in place of the previous one.
        initSensor();
    }


    /**
     * The client is kept, so a later initLocation skips creation and only calls startLocation
     * again.
     */
    public void stopLocation(){
        if(locationClient!=null){
            locationClient.stopLocation();
        }
    }


    public void onDestroyLocation(){
        // Writes all entries as one string (ArrayList.toString joins them with commas inside
        // brackets) before clearing, so the session's fixes are kept.
        FileUtils.saveStringToFileAndUmeng(Constant.RUNN_DATE, "定位详细结果", list.toString());
        list.clear();
        if(locationClient!=null){
            locationClient.onDestroy();
            // Clearing the references makes the next initLocation build a new client and options.
            this.locationClient=null;
            this.locationOption = null;
        }
        if (detector != null) {
            // detector is only set by initSensor, which also sets mSensorManager, so the manager
            // is non-null here.
            mSensorManager.unregisterListener(detector);
        }
    }


    public void initSensor() {
        // Removes the previous detector first, so the old listener does not keep receiving events
        // alongside the new one.
        if (detector != null && mSensorManager != null) {
            mSensorManager.unregisterListener(detector);
        }
        detector = new StepDetector(MyApplication.getContext());
        mSensorManager = (SensorManager) MyApplication.getContext().getSystemService(Context.SENSOR_SERVICE);
        // One detector is registered for orientation, accelerometer, step counter and step
        // detector, all at the fastest rate, so it gets events from all four.
        mSensorManager.registerListener(detector,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_FASTEST);
        mSensorManager.registerListener(detector,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_FASTEST);
        mSensorManager.registerListener(detector,
                mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER),
                SensorManager.SENSOR_DELAY_FASTEST);
        mSensorManager.registerListener(detector,
                mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR),
                SensorManager.SENSOR_DELAY_FASTEST);
    }

}
