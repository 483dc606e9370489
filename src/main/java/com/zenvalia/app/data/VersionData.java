/*
 * Sends version lookups, package download requests, location reports and weather lookups,
 * forwarding each reply string to CallJson unchanged. getVersion and getUserLocationWeather send
 * an empty map, and the other two send their arguments.
 */
package com.zenvalia.app.data;

import android.app.Activity;

import com.zenvalia.app.utils.HttpHelper;

import java.util.HashMap;
import java.util.Map;

public class VersionData {
    public interface CallJson {
        void callJson(String response);

    }
    /**获取版本号 */
    public void getVersion(final CallJson call) {
        Map<String, Object> map = new HashMap<>();
        HttpHelper xhp = new HttpHelper();
        xhp.getResult(map, "getVersion", "/version/getVersion",new HttpHelper.CallResult(){

            @Override
            public void callString(String data) {
                call.callJson(data);

            }
        });
    }
    /**下载安装包 */
    public void downloadPackage(Activity m,final CallJson call) {
        Map<String, Object> map = new HashMap<>();
        // The version value is always the fixed string "1".
        map.put("version", "1");
        HttpHelper xhp = new HttpHelper();
        xhp.getResult(map, "downloadPackage", "/version/downloadPackage",new HttpHelper.CallResult(){

            @Override
            public void callString(String data) {
                call.callJson(data);

            }
        });

    }
    /**通知当前经纬度 */
    public void notifyLocation(String lng, String lat, String deviceToken, final CallJson call) {
        // Parameters arrive lng first, but the map is filled lat first. The keys decide how values
        // are named, so only the argument order at the call site matters, and swapping it there
        // would exchange the coordinates silently.
        Map<String, Object> map = new HashMap<>();
        map.put("lat", lat);
        map.put("lng", lng);
        map.put("deviceToken", deviceToken);
        HttpHelper xhp = new HttpHelper();
        xhp.getResult(map, "notifyLocation", "/location/notifyLocation",new HttpHelper.CallResult(){

            @Override
            public void callString(String data) {
                call.callJson(data);

            }
        });

    }
    /**获取用户对应位置天气 */
    public void getUserLocationWeather(final CallJson call) {
        Map<String, Object> map = new HashMap<>();
        HttpHelper xhp = new HttpHelper();
        xhp.getResult(map, "getUserLocationWeather", "/location/getUserLocationWeather",new HttpHelper.CallResult(){

            @Override
            public void callString(String data) {
                call.callJson(data);


            }
        });
    }
}
