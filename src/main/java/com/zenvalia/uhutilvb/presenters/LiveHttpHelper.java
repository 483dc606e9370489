/*
 * Wraps the app's live-streaming server endpoints as asynchronous calls on one shared instance.
 * Most methods build a parameter map, often filling the live or chat-room id from the static
 * CurLiveInfo state. They send it through a new HttpHelper with a request name and server path,
 * then filter the string reply before passing it to the caller's CallResult. A reply equal to
 * "faild" or accepted by StringUtil.isInteger is treated as a failure, and each method drops it,
 * turns it into "", forwards only chosen codes, or shows a toast. Follow and share calls go
 * through GetUsingData or FriendsModule and read a JSON code field.
 */
package com.zenvalia.uhutilvb.presenters;

import com.google.gson.Gson;
import com.zenvalia.app.callback.CallObject;
import com.zenvalia.app.data.FriendsModule;
import com.zenvalia.app.data.GetUsingData;
import com.zenvalia.app.entity.UhutUserInfo;
import com.zenvalia.app.logic.GetUhutInfoLogic;
import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.StringUtil;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.uhutilvb.presenters.model.CurLiveInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveHttpHelper {
    /**
     * Created lazily on the first getInstance call, and later calls return the same object; the
     * class keeps no other state.
     */
    private static LiveHttpHelper instance = null;

    public static LiveHttpHelper getInstance() {
        if (instance == null) {
            instance = new LiveHttpHelper();
        }
        return instance;
    }

    //创建直播
    public void notifyServerNewLiveInfo(final HttpHelper.CallResult callResult) {
        // Every field comes from CurLiveInfo, so the current live details must already be filled
        // in. The stored LiveType preference is used as type and defaults to "1".
        Map<String, Object> map = new HashMap<>();
        map.put("liveId", CurLiveInfo.getLiveId());
        map.put("title", CurLiveInfo.getTitle());
        map.put("cover", CurLiveInfo.getCoverurl());
        map.put("chatRoomId", CurLiveInfo.getChatRoomId());//房间号作为im群号
        map.put("lng", CurLiveInfo.getLong1());
        map.put("lat", CurLiveInfo.getLat1());
        map.put("address", CurLiveInfo.getAddress());
        map.put("coverImgSign", CurLiveInfo.getCoverImgSign());
        map.put("type", UserInfoSpHelper.getString("LiveType", "1"));
        HttpHelper helper  = new HttpHelper();
        helper.getResultString(map, "tencent_createLive", "/tencent/createLive", new HttpHelper.CallResult() {
            @Override
            public void callString(String json) {
                // The reply is forwarded unfiltered, so the caller also receives "faild" or
                // numeric error strings.
                callResult.callString(json);
            }
        });
    }


    //结束直播
    public void notifyServerLiveStop(String liveId, final HttpHelper.CallResult callResult) {
        Map<String, Object> map = new HashMap<>();
        map.put("liveId", liveId);
        HttpHelper helper  = new HttpHelper();
        helper.getResultString(map, "tencent_liveShutdown", "/tencent/liveShutdown", new HttpHelper.CallResult() {
            @Override
            public void callString(String json) {
                // On failure the caller is never called back, so it cannot tell a failed stop from
                // a reply that has not arrived yet.
                if (json.equals("faild") || StringUtil.isInteger(json)) {
                    return;
                }
                callResult.callString(json);
            }
        });
    }

    //心跳
    public void sendHeartBeat(String liveId, int watchNumber, int watchCount, String admireCount, final HttpHelper.CallResult callResult) {
        // admireCount is sent as a string and the two watch values as ints.
        Map<String, Object> map = new HashMap<>();
        map.put("liveId", liveId);
        map.put("watchCount", watchCount);
        map.put("admireCount", admireCount);
        map.put("watchNumber", watchNumber);
        LogUhut.e("--心跳参数-->", map.toString());
        HttpHelper helper  = new HttpHelper();
        helper.getResultString(map, "tencent_liveHeartbeat", "/tencent/liveHeartbeat", new HttpHelper.CallResult() {
            @Override

            public void callString(String json) {
                // Of the failure replies, only 61014 and 61027 reach the caller; every other
                // failure is only logged.
                if (json.equals("faild") || StringUtil.isInteger(json)) {
                    LogUhut.e("--心跳失败-->", json);
                    if (json.equals("61014")) {
                        callResult.callString(json);
                    } else if (json.equals("61027")) {
                        callResult.callString(json);
                    }
                } else {
                    // A successful heartbeat is not forwarded. It records the current time in
                    // milliseconds and the CurLiveInfo live id, not the liveId argument, in user
                    // preferences.
                    LogUhut.e("--心跳成功-->", json);
                    UserInfoSpHelper.putLong("liveTime", System.currentTimeMillis());
                    UserInfoSpHelper.putString("liveId", CurLiveInfo.getLiveId());
                }

            }
        });
    }

    //举报
    public void ReportTv(String liveId, int infoType, final HttpHelper.CallResult callResult) {
        Map<String, Object> map = new HashMap<>();
        map.put("liveId", liveId);
        map.put("infoType", infoType);
        HttpHelper helper = new HttpHelper();
        // Uses getResult rather than getResultString and forwards the reply without the failure
        // filter.
        helper.getResult(map, "informAvRoom", "/tencent/informAvRoom", new HttpHelper.CallResult() {
            @Override
            public void callString(String json) {
                callResult.callString(json);
            }
        });

    }

    //关注用户
    public void concernFriend(String userId, final HttpHelper.CallResult callResult) {

        GetUsingData data = new GetUsingData();
        data.createFollowUser(userId, new GetUsingData.CallJson() {
            @Override
            public void callJson(String json) {
                if (!json.equals("faild")) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // The reply is reduced to "1" or "2". For example, {"code":"1101"} gives
                        // "1", {"code":"1003"} gives "2", and "faild" or bad JSON also gives "2".
                        switch (Integer.parseInt(jsonObject.getString("code"))) {
                            case 1000:
                            case 1101:
                                callResult.callString("1");
                                break;
                            default:
                                callResult.callString("2");
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callResult.callString("2");
                    }
                } else {
                    callResult.callString("2");
                }
            }
        });
    }

    //取消关注
    public void cancelConcern(String userId, final HttpHelper.CallResult callResult) {
        GetUsingData data = new GetUsingData();
        data.cancelUserFollow(userId, new GetUsingData.CallJson() {
            @Override
            public void callJson(String json) {
                if (!json.equals("faild")) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // Unlike concernFriend, only code 1000 counts as success here; any other
                        // code, "faild" or bad JSON gives "2".
                        switch (Integer.parseInt(jsonObject.getString("code"))) {
                            case 1000:
                                callResult.callString("1");
                                break;
                            default:
                                callResult.callString("2");
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callResult.callString("2");
                    }
                } else {
                    callResult.callString("2");
                }
            }
        });
    }


    //获取直播成员信息
    public void getMemberInfo(String userId, final HttpHelper.CallResult callResult) {
        Map<String, Object> map = new HashMap<>();
        // Asks about the given user within the live session currently held in CurLiveInfo.
        map.put("userId", userId);
        map.put("liveId", CurLiveInfo.getLiveId());
        HttpHelper helper = new HttpHelper();
        helper.getResultString(map, "tencent_infoMember", "/tencent/infoMember", new HttpHelper.CallResult() {
            @Override
            public void callString(String json) {
                if (json.equals("faild") || StringUtil.isInteger(json)) {
                    return;
                }
                callResult.callString(json);
            }
        });

    }


    //查看人气
    public void getLiveRenqi(final HttpHelper.CallResult callResult) {
        Map<String, Object> map = new HashMap<>();
        map.put("liveId", CurLiveInfo.getLiveId());
        HttpHelper helper = new HttpHelper();
        helper.getResultString(map, "tencent_getPopularity", "/tencent/getPopularity", new HttpHelper.CallResult() {
            @Override
            public void callString(String json) {
                // Failures are dropped, so the caller is called back only with a real reply.
                if (json.equals("faild") || StringUtil.isInteger(json)) {
                    return;
                }
                callResult.callString(json);
            }
        });
    }

    //设置直播回放地址
    public void setHls(String liveId, String hls, final HttpHelper.CallResult callResult){
        Map<String, Object> map = new HashMap<>();
        map.put("liveId", liveId);
        map.put("hls", hls);
        HttpHelper helper = new HttpHelper();
        helper.getResultString(map, "tencent_setHls", "/tencent/setHls", new HttpHelper.CallResult() {
            @Override
            public void callString(String json) {
                // Failures are turned into "", so the caller is always called back and must test
                // for the empty string.
                if (json.equals("faild") || StringUtil.isInteger(json)) {
                    callResult.callString("");
                }else{
                    callResult.callString(json);
                }
            }
        });
    }

    //查看实时排行
    public void getLiveUserHbean(final HttpHelper.CallResult callResult) {
        // The request carries no parameters.
        Map<String, Object> map = new HashMap<>();
        HttpHelper helper = new HttpHelper();
        helper.getResultString(map, "tencent_appLiveUserHbean", "/tencent/appLiveUserHbean", new HttpHelper.CallResult() {
            @Override
            public void callString(String json) {
                if (json.equals("faild") || StringUtil.isInteger(json)) {
                    return;
                }
                callResult.callString(json);
            }
        });

    }

    //设置禁言用户
    public void setSilenced(String longTime, String silencedId, final HttpHelper.CallResult callResult) {
        Map<String, Object> map = new HashMap<>();
        // The mute length goes under the key "long", and the target id under "silenced".
        map.put("silenced", silencedId);
        map.put("chatRoomId", CurLiveInfo.getChatRoomId());
        map.put("long", longTime);
        HttpHelper helper = new HttpHelper();
        helper.getResultString(map, "tencent_silenced", "/tencent/silenced", new HttpHelper.CallResult() {
            @Override
            public void callString(String json) {
                if (json.equals("faild") || StringUtil.isInteger(json)) {
                    return;
                }
                callResult.callString(json);
            }
        });

    }

    //发送礼物消息
    public void sendGiftMsg(String beginTime, String giftId, final HttpHelper.CallResult callResult) {
        Map<String, Object> map = new HashMap<>();
        map.put("giftId", giftId);
        map.put("liveId", CurLiveInfo.getLiveId());
        map.put("beginTime", beginTime);
        HttpHelper helper = new HttpHelper();
        helper.getResultString(map, "tencent_sendGiftMsg", "/tencent/sendGiftMsg", new HttpHelper.CallResult() {
            @Override
            public void callString(String json) {
                // Among failures, 61022 is forwarded and "faild" shows a network toast. Other
                // numeric codes are dropped without any callback.
                if (json.equals("faild") || StringUtil.isInteger(json)) {
                    if (json.equals("61022")) {
                        callResult.callString(json);
                    } else if (json.equals("faild")) {
                        ToastUtil.showNetDisConect();
                    }
                    return;
                }
                callResult.callString(json);
            }
        });

    }

    //发送弹幕消息
    public void sendBarrageMsg(String content, final HttpHelper.CallResult callResult) {
        Map<String, Object> map = new HashMap<>();
        map.put("content", content);
        map.put("liveId", CurLiveInfo.getLiveId());
        HttpHelper helper = new HttpHelper();
        helper.getResultString(map, "tencent_sendBarrageMsg", "/tencent/sendBarrageMsg", new HttpHelper.CallResult() {
            @Override
            public void callString(String json) {
                // The failure handling is the same as in sendGiftMsg: 61022 is forwarded, "faild"
                // shows a toast, and other codes are dropped.
                if (json.equals("faild") || StringUtil.isInteger(json)) {
                    if (json.equals("61022")) {
                        callResult.callString(json);
                    } else if (json.equals("faild")) {
                        ToastUtil.showNetDisConect();
                    }
                    return;
                }
                callResult.callString(json);
            }
        });
    }

    //发送群发消息
    public void sendGroupMsg(String msg, final HttpHelper.CallResult callResult) {
        Map<String, Object> map = new HashMap<>();
        map.put("msg", msg);
        map.put("chatRoomId", CurLiveInfo.getChatRoomId());
        HttpHelper helper = new HttpHelper();
        helper.getResultString(map, "tencent_sendGroupMsg", "/tencent/sendGroupMsg", new HttpHelper.CallResult() {
            @Override
            public void callString(String json) {
                // Here the forwarded failure code is 61025; "faild" shows the network toast, and
                // other codes are dropped.
                if (json.equals("faild") || StringUtil.isInteger(json)) {
                    if (json.equals("61025")) {
                        callResult.callString(json);
                    } else if (json.equals("faild")) {
                        ToastUtil.showNetDisConect();
                    }
                    return;
                }
                callResult.callString(json);
            }
        });
    }

    //分享到运动圈
    public void shareToYundongQuan(String type, String url, String urlTitle, String headImg, String lng, String lat, String address, String extData) {
        // Takes no callback and returns nothing to the caller. It posts with an empty label list,
        // an empty string and a null argument. A reply code of 1000 is only logged, and every
        // other outcome is ignored.
        FriendsModule data =new FriendsModule();
        List<String>selectLables=new ArrayList<>();
        data.createMomentsMsg(type, "",null, url, urlTitle, headImg, lng, lat, address, selectLables, extData, new FriendsModule.CallJson() {


            @Override
            public void callJson(String _json) {
                if (!_json.equals("faild")){
                    try {
                        JSONObject jsonObject = new JSONObject(_json);
                        switch (Integer.parseInt(jsonObject.getString("code"))){
                            case 1000:
                                LogUhut.e("--分享本地成功-->>", "----->");
                                break;
                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    //设置回放视频id
    public void setVod(List<String> fileIds, final HttpHelper.CallResult callResult){
        Map<String, Object> map = new HashMap<>();
        map.put("liveId", CurLiveInfo.getLiveId());
        // The id list is sent as one JSON array string, so ["a","b"] is posted as the text
        // ["a","b"].
        map.put("fileIds", new Gson().toJson(fileIds));
        HttpHelper helper = new HttpHelper();
        helper.getResultString(map, "tencent_setVod", "/tencent/setVod", new HttpHelper.CallResult() {
            @Override
            public void callString(String json) {
                if (json.equals("faild") || StringUtil.isInteger(json)) {
                    return;
                }
                callResult.callString(json);
            }
        });
    }

    //刷新直播信息
    public void getLiveInfo(final HttpHelper.CallResult callResult) {
        Map<String, Object> map = new HashMap<>();
        map.put("liveId", CurLiveInfo.getLiveId());
        HttpHelper helper = new HttpHelper();
        helper.getResultString(map, "tencent_liveInfo", "/tencent/liveInfo", new HttpHelper.CallResult() {
            @Override
            public void callString(String json) {
                // A failure becomes "". The try block also catches any exception thrown inside the
                // caller's own callback, which is printed and not passed on.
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

    //我关注的直播
    public void getLiveFollow(int page, int size, final HttpHelper.CallResult callResult) {
        Map<String, Object> map = new HashMap<>();
        // page and size are passed through without checks.
        map.put("page", page);
        map.put("size", size);
        HttpHelper helper = new HttpHelper();
        helper.getResultString(map, "tencent_getLiveFollow", "/tencent/getLiveFollow", new HttpHelper.CallResult() {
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

    //我的回放
    public void getUserVodList(String userId, int page, int size, final HttpHelper.CallResult callResult) {
        Map<String, Object> map = new HashMap<>();
        // Uses the same reply handling as getLiveFollow: failures become "", and exceptions from
        // the callback are caught.
        map.put("userId", userId);
        map.put("page", page);
        map.put("size", size);
        HttpHelper helper = new HttpHelper();
        helper.getResultString(map, "tencent_userVodList", "/tencent/userVodList", new HttpHelper.CallResult() {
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

    //回放分享获取url地址
    public void getReturnUrl(String liveId, final HttpHelper.CallResult callResult){
        Map<String, Object> map = new HashMap<>();
        // The caller receives the server reply, or "" on failure.
        map.put("liveId", liveId);
        HttpHelper helper = new HttpHelper();
        helper.getResultString(map, "tencent_getReturnUrl", "/tencent/getReturnUrl", new HttpHelper.CallResult() {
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

    //更新个人信息到服务器
    public void updataInfo(Map<String,Object>useInfoMap , final HttpHelper.CallResult callResult){

        HttpHelper helper = new HttpHelper();
        helper.getResultString(useInfoMap, "updateUserInfo", "/user/updateUserInfo", new HttpHelper.CallResult() {
            @Override
            public void callString(String json) {
                // Only "faild" is treated as failure here. A numeric error string is forwarded
                // as-is, unlike the tencent endpoints above.
                if (json.equals("faild") ) {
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

    //获取用户信息请求
    public void getUserInfo(String userId,final CallObject callObject){
        // Only success calls back. On fail or error the caller is never notified.
        GetUhutInfoLogic.getOtherUserInfo(userId, new HttpHelper.ExecResult<UhutUserInfo>() {
            @Override
            public void success(UhutUserInfo obj) {
                callObject.callObject(obj);
            }

            @Override
            public void fail(int code, String msg) {

            }

            @Override
            public void error(int code, String msg) {

            }
        });
    }

    //分享回调
    public void shareBack(final HttpHelper.CallResult callResult){
        // The request carries no parameters; a failure reaches the caller as "".
        Map<String, Object> map = new HashMap<>();

        HttpHelper helper = new HttpHelper();
        helper.getResultString(map, "tencent_shareBack", "/tencent/shareBack", new HttpHelper.CallResult() {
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

    //分享往期直播后增加积分
    public void addScoreByShareOldLive(final HttpHelper.CallResult callResult){
        // The request carries no parameters; a failure reaches the caller as "".
        Map<String, Object> map = new HashMap<>();

        HttpHelper helper = new HttpHelper();
        helper.getResultString(map, "tencent_addScoreByShareOldLive", "/tencent/addScoreByShareOldLive", new HttpHelper.CallResult() {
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

    //根据用户分享行为增加积分
    public void addScoreByMontionShare(int type,final HttpHelper.CallResult callResult){
        Map<String, Object> map = new HashMap<>();
        // The share type is sent as-is to a path under /train rather than /tencent; a failure
        // becomes "".
        map.put("type",type);

        HttpHelper helper = new HttpHelper();
        helper.getResultString(map, "addScoreByMontionShare", "/train/addScoreByMontionShare", new HttpHelper.CallResult() {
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
