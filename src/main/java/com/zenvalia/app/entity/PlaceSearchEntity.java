package com.zenvalia.app.entity;

/**
 * A place found by the map search: name, address text (add), distance text and coordinates.
 */
public class PlaceSearchEntity {
	private String name;
	private String add;
	private String distance;
	private double lat;
	private double lng;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAdd() {
		return add;
	}
	public void setAdd(String add) {
		this.add = add;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public double getLng() {
		return lng;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
}
