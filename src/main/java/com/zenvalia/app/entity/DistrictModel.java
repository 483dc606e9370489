/*
 * Holds a district's ID, its city's ID and its name. The constructor sets them once and the
 * getters read them.
 */
package com.zenvalia.app.entity;

/**
 * 区县的JavaBean, kept as JSON in AddessModel's DistrictsString.
 */
public class DistrictModel {
	private String DistrictID;
	/**
	 * Links the district to its parent city.
	 */
	private String CityID;
	private String DistrictName;

	public DistrictModel(String DistrictID, String CityID, String DistrictName) {
		this.DistrictID = DistrictID;
		this.CityID = CityID;
		this.DistrictName = DistrictName;
	}

	public String getDistrictID() {
		return DistrictID;
	}
	public String getCityID() {
		return CityID;
	}
	public String getDistrictName() {
		return DistrictName;
	}
}
