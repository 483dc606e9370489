/*
 * Fetches lists from the /moments, /train and /index endpoints and relays each reply string
 * unchanged to the shared CallJson; no method here parses the response. getRecommendList alone
 * uses getResult and adds stored coordinates to its request. The other methods use getResultString
 * with an empty map, except friendsRecommend, which sends one message ID.
 */
package com.zenvalia.app.data;

import android.content.Context;

import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.app.utils.HttpHelper;

import java.util.HashMap;
import java.util.Map;

public class RecommendRequest {
    public void getRecommendList(Context m, final CallJson call) {
        Map<String, Object> map = new HashMap<>();
        // Coordinates come from UserInfoSpHelper with "" as the default, so with nothing stored
        // the request still goes out, carrying empty lat and lng values.
        map.put("lat", UserInfoSpHelper.getString("lat", ""));
        map.put("lng", UserInfoSpHelper.getString("lng", ""));
        HttpHelper hr = new HttpHelper();
        hr.getResult(map, "moments_ getRecommendList", "/moments/getRecommendList", new HttpHelper.CallResult() {
            @Override
            public void callString(String data) {
                call.callJson(data);
            }
        });
    }

    public void getTrainPlanIndex(final CallJson call) {
        // No parameters are put into the map, here or in the three following methods.
        Map<String, Object> map = new HashMap<>();
        HttpHelper hr = new HttpHelper();
        hr.getResultString(map, "train_getTrainPlanIndex", "/train/getTrainPlanIndex", new HttpHelper.CallResult() {
            @Override
            public void callString(String data) {
                call.callJson(data);
            }
        });
    }

    //新广告
    public void newRecommend(final CallJson call) {
        Map<String, Object> map = new HashMap<>();
        HttpHelper hr = new HttpHelper();
        hr.getResultString(map, "newRecommend", "/index/newRecommend", new HttpHelper.CallResult() {
            @Override
            public void callString(String data) {
                call.callJson(data);
            }
        });
    }

    //专题图
    public void subjectPic(final CallJson call) {
        Map<String, Object> map = new HashMap<>();
        HttpHelper hr = new HttpHelper();
        hr.getResultString(map, "subjectPic", "/index/subjectPic", new HttpHelper.CallResult() {
            @Override
            public void callString(String data) {
                call.callJson(data);
            }
        });
    }

    //收藏跟最狠
    public void getListByIndextagRecommend(final CallJson call) {
        Map<String, Object> map = new HashMap<>();
        HttpHelper hr = new HttpHelper();
        hr.getResultString(map, "getListByIndextagRecommend", "/index/getListByIndextagRecommend", new HttpHelper.CallResult() {
            @Override
            public void callString(String data) {
                call.callJson(data);
            }
        });
    }

    //朋友都在跑
    public void friendsRecommend(String last_message_id, final CallJson call) {
        Map<String, Object> map = new HashMap<>();
        // The argument is sent under the key messageId, not last_message_id, so the server only
        // ever sees that key name.
        map.put("messageId", last_message_id);
        HttpHelper hr = new HttpHelper();
        hr.getResultString(map, "FriendsRecommend", "/index/FriendsRecommend", new HttpHelper.CallResult() {
            @Override
            public void callString(String data) {
                call.callJson(data);
            }
        });
    }


    /**
     * Shared by every method in this class; response is the reply string exactly as HttpHelper
     * delivered it.
     */
    public interface CallJson {
        void callJson(String response);
    }
}
