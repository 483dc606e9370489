/*
 * Wraps the sports endpoints in HttpHelper calls and reshapes each reply before the caller's
 * CallJson sees it. Both rankings share getRankingList, which sends type and pageNo and turns a
 * reply without ranked users into "[]".
 */
package com.zenvalia.app.run.httpRequest;

import com.zenvalia.app.callback.CallJson;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.RunConstant;
import com.zenvalia.app.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运动: rankings and steps. Callers get the reply's data as JSON text, "[]" when there is
 * nothing for them, or "faild".
 */
public class SportsRequest {

    /**
     * 跑步排行榜
     */
    public void getMontionRankingList(String type, String pageNo, CallJson call) {
        getRankingList(RunConstant.RUN_RANKING, "montionRankingList", type, pageNo, call);
    }

    /**
     * 训练排行榜
     */
    public void getTrainRankingList(String type, String pageNo, CallJson call) {
        getRankingList(RunConstant.TRAIN_RANKING, "trainRankingList", type, pageNo, call);
    }

    /**
     * path and action go to HttpHelper as given; the reply arrives in callString.
     */
    private void getRankingList(String path, String action, String type, String pageNo, final CallJson call) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type", type);
        map.put("pageNo", pageNo);
        new HttpHelper().getResultString(map, action, path, new HttpHelper.CallResult() {
            @Override
            public void callString(String json) {
                // A page without ranked users, or a refused request, is the no-entry reply.
                if (!json.equals("faild") && (StringUtil.isInteger(json) || !hasRanking(json))) {
                    json = "[]";
                }
                call.callJson(json);
            }
        });
    }

    private boolean hasRanking(String json) {
        try {
            // A reply that is not a JSON object, such as a bare array, throws and counts as having
            // no ranking.
            JSONArray list = new JSONObject(json).optJSONArray("rankingList");
            return list != null && list.length() > 0;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * 上传一天的步数. A refused upload is "faild", so the caller keeps the row.
     */
    public void addUserSteps(int steps, String endDateTime, final CallJson call) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("steps", steps);
        map.put("endDateTime", endDateTime);
        new HttpHelper().getResultString(map, "addUserSteps", RunConstant.ADDUSERSTEPS, new HttpHelper.CallResult() {
            @Override
            public void callString(String json) {
                // An integer reply becomes "faild"; any other text is passed on unchanged.
                call.callJson(StringUtil.isInteger(json) ? "faild" : json);
            }
        });
    }

    /**
     * 最近七天的步数, oldest day first.
     */
    public void getStepsSevenList(final CallJson call) {
        new HttpHelper().getResultString(new HashMap<String, Object>(), "getStepsSevenList", RunConstant.GETSTEPSSEVENLIST, new HttpHelper.CallResult() {
            @Override
            public void callString(String json) {
                // Here an integer reply becomes "[]" instead.
                call.callJson(StringUtil.isInteger(json) ? "[]" : json);
            }
        });
    }
}
