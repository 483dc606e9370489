/*
 * Fetches index user recommendations, star-level lists, live rankings and types, and a user's
 * medal list, each through HttpHelper.getResultString. Every method applies the same filter: a
 * reply equal to "faild", or one that StringUtil.isInteger accepts, is turned into an empty
 * string, and any other reply is passed on as is. Callers therefore test for "" rather than for
 * the failure marker. Only the pass-through branch wraps the forwarding call in a try block. An
 * exception thrown by the caller's own callback there is printed and dropped, while one thrown in
 * the empty-string branch escapes.
 */
package com.zenvalia.app.data;

import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class UhutHttpHelper {
    /**
     * Single shared instance, created by the first getInstance call and returned on every later
     * one. The class keeps no other state, so reusing it is the same as making a new one.
     */
    private static UhutHttpHelper instance = null;

    public static UhutHttpHelper getInstance() {
        if (instance == null) {
            instance = new UhutHttpHelper();
        }
        return instance;
    }

    public void getIndexUserRecommend(final HttpHelper.CallResult callResult) {
            Map<String, Object> map = new HashMap<>();
            HttpHelper hp = new HttpHelper();
            hp.getResultString(map, "getIndexUserRecommend", "/index/getIndexUserRecommend", new HttpHelper.CallResult() {
                @Override
                public void callString(String json) {
                    // equals is called on json, so the reply must not be null. A reply of "faild"
                    // reaches callResult as "", never as the marker itself.
                    if (json.equals("faild") || StringUtil.isInteger(json)) {

                        callResult.callString("");
                    } else {
                        try {
                            callResult.callString(json);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

    }
    //小编力荐
    public void getIndexUserRecommendList(final HttpHelper.CallResult callResult) {
        Map<String, Object> map = new HashMap<>();
        HttpHelper hp = new HttpHelper();
        // Same filter and forwarding as getIndexUserRecommend, with no parameters sent.
        hp.getResultString(map, "getIndexUserRecommendList", "/index/getIndexUserRecommendList", new HttpHelper.CallResult() {
            @Override
            public void callString(String json) {
                if (json.equals("faild") || StringUtil.isInteger(json)) {

                    callResult.callString("");
                } else {
                    try {
                        callResult.callString(json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }
    //排行
    public void motionUserStarLevelList(String levelId, final HttpHelper.CallResult callResult) {

        Map<String, Object> map = new HashMap<>();
        // levelId goes out unchanged, and the reply passes the same filter as the index methods
        // above.
        map.put("levelId", levelId);
        HttpHelper hr = new HttpHelper();
        hr.getResultString(map, "motionUserStarLevelList", "/montion/motionUserStarLevelList",new HttpHelper.CallResult() {
            @Override
            public void callString(String json){
                if(json.equals("faild") || StringUtil.isInteger(json)){

                    callResult.callString("");

                }else{
                    try {
                        callResult.callString(json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }



        });
    }
    //用户达人眼光
    public void trainUserStarLevelList(String levelId, final HttpHelper.CallResult callResult) {
        Map<String, Object> map = new HashMap<>();
        // Sends the same levelId key as motionUserStarLevelList, but to the /train path.
        map.put("levelId", levelId);
        HttpHelper hp = new HttpHelper();
        hp.getResultString(map, "trainUserStarLevelList", "/train/trainUserStarLevelList", new HttpHelper.CallResult() {
            @Override
            public void callString(String json) {
                if (json.equals("faild") || StringUtil.isInteger(json)) {

                    callResult.callString("");
                } else {
                    try {
                        callResult.callString(json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    //直播排行榜
    public void liveRank(String type, final HttpHelper.CallResult callResult) {
        Map<String, Object> map = new HashMap<>();
        // type is sent as a String here, while getMedalListByUserId sends its type as an int.
        map.put("type", type);
        HttpHelper hp = new HttpHelper();
        hp.getResultString(map, "liveRank", "/tencent/liveRank", new HttpHelper.CallResult() {
            @Override
            public void callString(String json) {
                if (json.equals("faild") || StringUtil.isInteger(json)) {

                    callResult.callString("");
                } else {
                    try {
                        callResult.callString(json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //直播类型
    public void liveType( final HttpHelper.CallResult callResult) {
        // No parameters are sent for this call or for liveRankTop.
        Map<String, Object> map = new HashMap<>();
        HttpHelper hp = new HttpHelper();
        hp.getResultString(map, "liveType", "/tencent/liveType", new HttpHelper.CallResult() {
            @Override
            public void callString(String json) {
                if (json.equals("faild") || StringUtil.isInteger(json)) {

                    callResult.callString("");
                } else {
                    try {
                        callResult.callString(json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    //直播高手
    public void liveRankTop( final HttpHelper.CallResult callResult) {
        Map<String, Object> map = new HashMap<>();
        HttpHelper hp = new HttpHelper();
        hp.getResultString(map, "liveRankTop", "/tencent/liveRankTop", new HttpHelper.CallResult() {
            @Override
            public void callString(String json) {
                if (json.equals("faild") || StringUtil.isInteger(json)) {

                    callResult.callString("");
                } else {
                    try {
                        callResult.callString(json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //用户运动成就
    public void getMedalListByUserId(String userId,  int type, final HttpHelper.CallResult callResult) {
        Map<String, Object> map = new HashMap<>();
        // userId is sent as a String, while type is an int boxed to Integer in the map.
        map.put("userId", userId);
        map.put("type", type);
        HttpHelper hp = new HttpHelper();
        hp.getResultString(map, "getMedalListByUserId", "/montion/getMedalListByUserId", new HttpHelper.CallResult() {
            @Override
            public void callString(String json) {
                if (json.equals("faild") || StringUtil.isInteger(json)) {

                    callResult.callString("");
                } else {
                    try {
                        callResult.callString(json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
