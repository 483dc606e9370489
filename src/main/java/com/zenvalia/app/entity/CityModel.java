/*
 * Maps a city row in the CityModel table through xUtils annotations, keyed by a CityID the caller
 * supplies rather than one the database generates, and links it to its province by ID.
 */
package com.zenvalia.app.entity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name="CityModel")
public class CityModel {

	@Column(autoGen = false, isId = true, name = "CityID")
	private String CityID;
	
	@Column(name="CityName")
	private String CityName;

	@Column(name="ProvinceID")
	private String ProvinceID;
	
	private List<DistrictModel> districtList;
	
	/**
	 * Builds a new list on each call by scanning every district in addessModel and keeping those
	 * whose city ID equals ID. For ID "2" and districts with city IDs "1", "2", "2", it returns
	 * the last two. The districtList field is neither read nor filled.
	 */
	public List<DistrictModel> getDistrictList(AddessModel addessModel,String ID) {
		
		List<DistrictModel> mlist = addessModel.getDistrict();
		List<DistrictModel> cicList = new ArrayList<DistrictModel>();
		for (DistrictModel districtModel : mlist) {
			String mcid = districtModel.getCityID();
			
			if(mcid.equals(ID)){
				
			cicList.add(districtModel);
			}
		}
		return cicList;
	}

	public String getCityID() {
		return CityID;
	}

	public void setCityID(String cityID) {
		CityID = cityID;
	}

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}

	public String getProvinceID() {
		return ProvinceID;
	}

	public void setProvinceID(String provinceID) {
		ProvinceID = provinceID;
	}

	
}
