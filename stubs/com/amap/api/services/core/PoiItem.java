// Stand-in for the AMap search SDK: a place found by a search.
package com.amap.api.services.core;

import org.json.JSONObject;

public class PoiItem {

    private final String poiId;
    private final LatLonPoint point;
    private final String title;
    private final String snippet;
    private final String cityName;
    private final String cityCode;
    private final String adName;
    private final String adCode;
    private final String typeDes;
    private final int distance;

    private PoiItem(String id, LatLonPoint point, String title, String snippet, String cityName, String cityCode,
                    String adName, String adCode, String typeDes, int distance) {
        this.poiId = id;
        this.point = point;
        this.title = title;
        this.snippet = snippet;
        this.cityName = cityName;
        this.cityCode = cityCode;
        this.adName = adName;
        this.adCode = adCode;
        this.typeDes = typeDes;
        this.distance = distance;
    }

    // A place as the replacement server's place routes send it.
    protected PoiItem(JSONObject place) {
        // A missing key gives an empty string, a missing coordinate gives NaN and a missing
        // distance gives -1. The real SDK's PoiItem has no public constructor that takes JSON.
        this(place.optString("id"), new LatLonPoint(place.optDouble("lat"), place.optDouble("lng")),
                place.optString("name"), place.optString("address"), place.optString("city"),
                place.optString("cityCode"), place.optString("adName"), place.optString("adCode"),
                place.optString("type"), place.optInt("distance", -1));
    }

    public static PoiItem fromJson(JSONObject place) {
        return new PoiItem(place);
    }

    public String getPoiId() {
        return poiId;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }

    // The street address.
    public String getSnippet() {
        return snippet;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    // The district name.
    public String getAdName() {
        return adName;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getTypeDes() {
        return typeDes;
    }

    // Metres from the search centre, or -1 when the search had none.
    public int getDistance() {
        return distance;
    }

    @Override
    public String toString() {
        return title;
    }
}
