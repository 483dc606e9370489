/*
 * Wraps the server's /Dekaronpk requests. Each method puts its arguments into a new map under
 * fixed key names, creates its own HttpHelper and calls getResult with a request name and a path.
 * It then hands the response string unchanged to the caller's CallJson. No state is kept between
 * calls, so each request stands alone, and when the callback runs depends on HttpHelper.
 */
package com.zenvalia.app.data;

import com.zenvalia.app.utils.HttpHelper;

import java.util.HashMap;
import java.util.Map;

public class DekarData {
    /**
     * Receives the raw response text; no parsing or code checking is done in this class.
     */
    public interface CallJson {
        void callJson(String object);
    }

    /**
     * Sends time, tid and type as strings under keys of the same names.
     */
    public void getRecommendDekarAction(String type, String time, String tid, final CallJson call) {
        Map<String, Object> parames = new HashMap<String, Object>();
        parames.put("time", time);
        parames.put("tid", tid);
        parames.put("type", type);

        HttpHelper http = new HttpHelper();
        // The callback only forwards the string, so a failure reaches the caller in whatever form
        // HttpHelper passes it on.
        http.getResult(parames, "Dekaronpk_getRecommendDekar", "/Dekaronpk/getRecommendDekar", new HttpHelper.CallResult() {

            @Override
            public void callString(String string) {
                call.callJson(string);
            }
        });
    }

    /**
     * All seven values are sent as strings under keys equal to the parameter names.
     */
    public void addDekar(String dekarName, String pkUserId, String startDateTime, String endDateTime, String inteGral, String num, String type, final CallJson call) {
        Map<String, Object> parames = new HashMap<String, Object>();
        parames.put("dekarName", dekarName);
        parames.put("pkUserId", pkUserId);
        parames.put("startDateTime", startDateTime);
        parames.put("endDateTime", endDateTime);
        parames.put("inteGral", inteGral);
        parames.put("num", num);
        parames.put("type", type);

        HttpHelper http = new HttpHelper();
        http.getResult(parames, "Dekaronpk_addDekar", "/Dekaronpk/addDekar", new HttpHelper.CallResult() {

            @Override
            public void callString(String string) {
                call.callJson(string);
            }
        });
    }

    /**
     * Sends only tid; the request name here is the bare "getDekarInfo", without the prefix the
     * first two methods use.
     */
    public void getDekarInfo(String tid, final CallJson call) {
        Map<String, Object> parames = new HashMap<String, Object>();
        parames.put("tid", tid);

        HttpHelper http = new HttpHelper();
        http.getResult(parames, "getDekarInfo", "/Dekaronpk/getDekarInfo", new HttpHelper.CallResult() {

            @Override
            public void callString(String string) {
                call.callJson(string);
            }
        });
    }


    /**
     * The map's Object values let the int arguments go in boxed, next to the token string; the
     * UserId argument is sent under the key "userId".
     */
    public void getMyDekarList(int UserId, int pageNo, int pageSize, String token, final CallJson call) {
        Map<String, Object> parames = new HashMap<String, Object>();
        parames.put("userId", UserId);
        parames.put("pageNo", pageNo);
        parames.put("pageSize", pageSize);
        parames.put("token", token);

        HttpHelper http = new HttpHelper();
        http.getResult(parames, "getMyDekarList", "/Dekaronpk/getMyDekarList", new HttpHelper.CallResult() {

            @Override
            public void callString(String string) {
                call.callJson(string);
            }
        });
    }

    /**
     * Sends the item's tid together with pkUserId.
     */
    public void addToPk(String tid, String pkUserId, final CallJson call) {
        Map<String, Object> parames = new HashMap<String, Object>();
        parames.put("tid", tid);
        parames.put("pkUserId", pkUserId);

        HttpHelper http = new HttpHelper();
        http.getResult(parames, "addToPk", "/Dekaronpk/addToPk", new HttpHelper.CallResult() {

            @Override
            public void callString(String string) {
                call.callJson(string);
            }
        });
    }

    /**
     * groupIds is passed on as one string; any list format inside it is left to the caller and the
     * server.
     */
    public void getEnableGroupsInfo(String userId, String groupIds, String num, final CallJson call) {
        Map<String, Object> parames = new HashMap<String, Object>();
        parames.put("userId", userId);
        parames.put("groupIds", groupIds);
        parames.put("num", num);
        HttpHelper http = new HttpHelper();
        http.getResult(parames, "getEnableGroupsInfo", "/Dekaronpk/getEnableGroupsInfo", new HttpHelper.CallResult() {

            @Override
            public void callString(String string) {
                call.callJson(string);
            }
        });
    }
}
