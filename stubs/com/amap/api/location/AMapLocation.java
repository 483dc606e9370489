// Stand-in for the AMap location SDK: a position with its source, error code, satellite count and address.
package com.amap.api.location;

import android.location.Location;

/**
 * The address fields are empty strings unless the client looked the address up (single fixes).
 */
public class AMapLocation extends Location {

    public static final int LOCATION_SUCCESS = 0;
    public static final int LOCATION_TYPE_GPS = 1;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private int locationType;
    private int satellites;
    private String address = "";
    private String province = "";
    private String city = "";
    private String cityCode = "";
    private String adCode = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    // A fix from Android's GPS provider.
    public AMapLocation(Location location) {
        super(location);
        locationType = LOCATION_TYPE_GPS;
        if (location.getExtras() != null) {
            satellites = location.getExtras().getInt("satellites", 0);
        }
    }

    static AMapLocation failure(int errorCode, String errorInfo) {
        AMapLocation location = new AMapLocation("lbs");
        location.errorCode = errorCode;
        location.errorInfo = errorInfo;
        return location;
    }

    void setAddress(String address, String province, String city, String cityCode, String adCode) {
        this.address = address;
        this.province = province;
        this.city = city;
        this.cityCode = cityCode;
        this.adCode = adCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    // 1: GPS.
    public int getLocationType() {
        // Only GPS fixes are made here, so this is 1, or 0 for a location built from a provider
        // name such as a failure; the real AMap SDK also reports network and other source types.
        return locationType;
    }

    public int getSatellites() {
        return satellites;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }
}
