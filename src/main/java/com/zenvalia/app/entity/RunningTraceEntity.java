package com.zenvalia.app.entity;

/**
 * One raw location fix of a run, kept as JSON in the run's trace log for later analysis.
 */
public class RunningTraceEntity {
	private double lat;
	private double lng;
	private double altitude;
	private float accuracy;
	private int locationType;
	private int satellites;
	private int time;
	private String speed;
	private float distance;
	private float twoDistance;//distance from the previous fix

	public void setLat(double lat) {
		this.lat = lat;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}
	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}
	public void setLocationType(int locationType) {
		this.locationType = locationType;
	}
	public void setSatellites(int satellites) {
		this.satellites = satellites;
	}
	public void setTime(int time) {
		this.time = time;
	}
	public void setSpeed(String speed) {
		this.speed = speed;
	}
	public void setDistance(float distance) {
		this.distance = distance;
	}
	public void setTwoDistance(float twoDistance) {
		this.twoDistance = twoDistance;
	}
}
