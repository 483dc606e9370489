/*
 * Sends requests that list, add and delete the user's collected entries. Each builds a map from
 * its arguments, passes it to a new HttpHelper with a tag and a path, and returns the raw result
 * string through a callback.
 */
package com.zenvalia.app.data;

import android.content.Context;

import com.zenvalia.app.utils.HttpHelper;

import java.util.HashMap;
import java.util.Map;

public class CollectionRequest {


    /**
     * Reports through GroupModulesData.CallJson instead of this class's own CallJson, so callers
     * must pass that type; it sends an empty map.
     */
    public void getCollectionList(Context context, final GroupModulesData.CallJson callJson) {
        Map<String, Object> map = new HashMap<>();
        HttpHelper ht = new HttpHelper();
        ht.getResult(map, "user_getCollectionList", "/user/getCollectionList", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                callJson.callJson(result);
            }
        });

    }

    /**
     * Sends url, img and title together as one collection entry.
     */
    public void setCollecton(String url, String img, String title, Context context, final CallJson call) {
        Map<String, Object> map = new HashMap<>();
        map.put("url", url);
        map.put("img", img);
        map.put("title", title);
        HttpHelper ht = new HttpHelper();
        ht.getResult(map, "user_setCollection", "/user/setCollection", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                call.callJson(result);
            }
        });
    }

    /**
     * userId is stored as an Integer, while cid stays a String.
     */
    public void delCollectonRequest(String cid, int userId, Context context, final CallJson call) {
        Map<String, Object> map = new HashMap<>();
        map.put("cid", cid);
        map.put("userId", userId);
        HttpHelper ht = new HttpHelper();
        ht.getResult(map, "user_delCollection", "/user/delCollection", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                call.callJson(result);
            }
        });
    }

    /**
     * Callback for the add and delete requests, given the raw response text.
     */
    public interface CallJson {
        void callJson(String json);
    }
}
