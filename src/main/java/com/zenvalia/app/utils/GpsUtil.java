package com.zenvalia.app.utils;

import android.content.Context;
import android.location.LocationManager;

import com.zenvalia.app.MyApplication;

public class GpsUtil {

	private static GpsUtil gpsUtil;

	public static synchronized GpsUtil getgpsutil() {
		if (gpsUtil == null) {
			gpsUtil = new GpsUtil();
		}
		return gpsUtil;
	}

	/** True when the GPS provider is switched on. */
	public boolean isGpsEnable() {
		LocationManager lm = (LocationManager) MyApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
}
