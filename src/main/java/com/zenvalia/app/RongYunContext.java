package com.zenvalia.app;

import io.rong.imkit.RongIM;

/**
 * Holds the RongIM location callback between the chat's location request (MyApplication) and the
 * place picker (PlaceSearchActivity) that answers it.
 */
public class RongYunContext {

	private static RongYunContext instance;

	private RongIM.LocationProvider.LocationCallback lastLocationCallback;

	public static synchronized RongYunContext getInstance() {
		if (instance == null) {
			instance = new RongYunContext();
		}
		return instance;
	}

	public RongIM.LocationProvider.LocationCallback getLastLocationCallback() {
		return lastLocationCallback;
	}

	public void setLastLocationCallback(RongIM.LocationProvider.LocationCallback lastLocationCallback) {
		this.lastLocationCallback = lastLocationCallback;
	}
}
