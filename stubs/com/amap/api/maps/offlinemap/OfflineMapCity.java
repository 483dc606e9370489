// Stand-in for the AMap maps SDK: a city with offline map data.
package com.amap.api.maps.offlinemap;

public class OfflineMapCity {

    private final String code;

    public OfflineMapCity(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
