/*
 * Describes a province by name, ID and isCity flag, and picks its cities out of an address model.
 */
package com.zenvalia.app.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份的JavaBean
 */
public class ProvinceModel {
    /**
     * 省份的名字
     */
    private String ProvinceName;

    /**
     * 省份下级所有城市的集合
     */
    private List<CityModel> cityList;
    private String ProvinceID;
    private String isCity;
    /**
     * Scans addessModel.getCity() in order and keeps each city whose getProvinceID() equals the
     * argument; the argument shadows the ProvinceID field, and the stored cityList is not read.
     * Province IDs "1", "2", "1" with argument "1" give the first and third cities, and no match
     * gives an empty list.
     */
    public List<CityModel> getCityList(AddessModel addessModel,String ProvinceID) {
        List<CityModel> CityList = new ArrayList<>();
        List<CityModel> cityModels = addessModel.getCity();
        for (CityModel cityModel : cityModels) {
            if (cityModel.getProvinceID().equals(ProvinceID)) {
                CityList.add(cityModel);
            }
        }
        return CityList;
    }

    public String getIsCity() {
        return isCity;
    }

    public void setIsCity(String isCity) {
        this.isCity = isCity;
    }

    public void setCityList(List<CityModel> cityList) {
        this.cityList = cityList;
    }

    public String getProvinceID() {
        return ProvinceID;
    }

    public void setProvinceID(String provinceID) {
        ProvinceID = provinceID;
    }

    public String getProvinceName() {
        return ProvinceName;
    }

    public void setProvinceName(String provinceName) {
        ProvinceName = provinceName;
    }
}
