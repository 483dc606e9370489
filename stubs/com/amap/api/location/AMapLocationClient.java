// Stand-in for the AMap location SDK: delivers positions from Android's LocationManager (GPS provider).
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceService;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Positions come from LocationManager.GPS_PROVIDER, so a test can feed them with Robolectric's
 * ShadowLocationManager (continuous clients get them at most once per interval). Continuous
 * positions are delivered at once, without address. A single-fix client takes the last known
 * GPS position if there is one, else the next one, looks up its address at the replacement
 * server (/place/regeo) and then delivers it and stops. Everything reaches the listener on the
 * main thread; without the location permission it gets error code 12.
 */
public class AMapLocationClient {

    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (option.isOnceLocation()) {
                locationManager.removeUpdates(this);
                resolveThenDeliver(new AMapLocation(location));
            } else {
                deliver(new AMapLocation(location));
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    // Takes effect at the next startLocation.
    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        stopLocation();
        started = true;
        try {
            if (option.isOnceLocation()) {
                Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (last != null) {
                    resolveThenDeliver(new AMapLocation(last));
                    return;
                }
            }
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    option.isOnceLocation() ? 0 : option.getInterval(), 0f, gpsListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(AMapLocation.failure(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "missing location permission"));
                }
            });
        }
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacksAndMessages(null);
        locationManager.removeUpdates(gpsListener);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    // The address is looked up off the main thread; without an answer the fix goes out without one.
    private void resolveThenDeliver(final AMapLocation fix) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new LinkedHashMap<String, String>();
                    params.put("lat", String.valueOf(fix.getLatitude()));
                    params.put("lng", String.valueOf(fix.getLongitude()));
                    JSONObject a = (JSONObject) PlaceService.get(context, "/place/regeo", params);
                    fix.setAddress(a.optString("formatAddress"), a.optString("province"), a.optString("city"),
                            a.optString("cityCode"), a.optString("adCode"));
                } catch (Exception ignored) {
                    // no address for this fix
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(fix);
                    }
                });
            }
        }, "amap-regeo").start();
    }

    private void deliver(AMapLocation location) {
        if (!started) {
            return;
        }
        if (option.isOnceLocation()) {
            stopLocation();
        }
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }
}
