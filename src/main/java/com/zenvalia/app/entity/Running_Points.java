package com.zenvalia.app.entity;

/**
 * One recorded point of a run, kept as JSON in the run's points column. feed is the speed at
 * the point, time the seconds since the start, toStartDistance the metres run so far.
 */
public class Running_Points {
	private String lat;
	private String lng;
	private double altitude;
	private String feed;
	private String time;
	private double toStartDistance;

	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public double getAltitude() {
		return altitude;
	}
	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}
	public String getFeed() {
		return feed;
	}
	public void setFeed(String feed) {
		this.feed = feed;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public double getToStartDistance() {
		return toStartDistance;
	}
	public void setToStartDistance(double toStartDistance) {
		this.toStartDistance = toStartDistance;
	}
}
