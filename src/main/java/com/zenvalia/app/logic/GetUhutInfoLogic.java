/*
 * Static helpers that build a parameter map, send it through HttpHelper.getResult with an action
 * name and a path, and pass the outcome to the caller's ExecResult. The basic-info lookup saves
 * each successful response in UserInfoDao under the userId and reads that saved copy back only on
 * error, not on fail. getMessageInfo works the other way round: it reads the saved copy first and
 * goes to the network only when none is stored. The search and recommendation calls pass every
 * outcome through unchanged, and the location-aware search also sends the stored lng and lat.
 */
package com.zenvalia.app.logic;

import com.google.gson.Gson;
import com.zenvalia.app.db.UserInfoDao;
import com.zenvalia.app.entity.FriendDTO;
import com.zenvalia.app.entity.UhutUserInfo;
import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.LogUhut;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取个人资料的logic
 */

public class GetUhutInfoLogic {
    /**
     * 获取个人资料，网络出错时读取本地缓存
     */

    public static void getOtherUserInfo(final String userId, final HttpHelper.ExecResult<UhutUserInfo> result) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        HttpHelper httpHelper = new HttpHelper();
        // On success, msgPic and medalIds are turned into JSON text and set back on the object
        // before it is saved, so the saved record holds those string forms.
        httpHelper.getResult(map, "user_getUserBasicInfo", "/user/getUserBasicInfo", UhutUserInfo.class, new HttpHelper.ExecResult<UhutUserInfo>() {
            @Override
            public void success(UhutUserInfo obj) {
                Gson gson = new Gson();
                // Gson writes a list of two strings such as a and b as ["a","b"], and a null value
                // as the text null.
                String gStrings = gson.toJson(obj.getMsgPic());
                obj.setMsgPics(gStrings);
                String sString = gson.toJson(obj.getMedalIds());
                obj.setMedalIdsSize(sString);

                // The record is saved before the caller is told of success, so anything the caller
                // does next can already read this record from UserInfoDao.
                UserInfoDao.saveUserInfoDao(obj, userId);
                result.success(obj);
            }

            @Override
            public void fail(int code, String msg) {
                // A fail result is passed on without looking at the saved copy; only error falls
                // back to it.
                LogUhut.e("执行数据", "UhutUserInfo" + msg);
                result.fail(code, msg);
            }

            @Override
            public void error(int code, String msg) {
                // On error the caller gets the last saved record for this userId as a success,
                // which may be stale. When nothing is saved, the caller gets fail with the error's
                // code and message rather than error.
                UhutUserInfo userInfo = UserInfoDao.findUserInfoDao(userId);
                if (userInfo != null) {
                    result.success(userInfo);
                } else {
                    result.fail(code, msg);
                }
            }
        });
    }


    /**
     * 搜索好友
     */
    public static void getSearchuserlistByKeyWord(String keyWord, String gender, String pageNo, final HttpHelper.ExecResult<FriendDTO> result) {
        // No location is sent here, and all three parameters go out as strings exactly as given.
        Map<String, Object> map = new HashMap<>();
        map.put("keyWord", keyWord);
        map.put("pageNo", pageNo);
        map.put("gender", gender);
        HttpHelper httpHelper = new HttpHelper();
        LogUhut.e("searchUserList", "----搜索好友map=---->" + map.toString());
        httpHelper.getResult(map, "searchUserList", "/user/searchUserList", FriendDTO.class, new HttpHelper.ExecResult<FriendDTO>() {
            @Override
            public void success(FriendDTO obj) {
                result.success(obj);
            }

            @Override
            public void fail(int code, String msg) {
                result.fail(code, msg);
            }

            @Override
            public void error(int code, String msg) {
                result.error(code, msg);
            }
        });
    }


    /**
     * 搜索好友（附带当前位置）
     */
    public static void getSearchuserlist(String keyWord, String gender, String pageNo, final HttpHelper.ExecResult<FriendDTO> result) {
        Map<String, Object> map = new HashMap<>();
        map.put("keyWord", keyWord);
        map.put("pageNo", pageNo);
        // lng and lat come from UserInfoSpHelper, with an empty default when nothing is stored.
        map.put("lng", UserInfoSpHelper.getString("lng", ""));
        map.put("lat", UserInfoSpHelper.getString("lat", ""));
        map.put("gender", gender);
        HttpHelper httpHelper = new HttpHelper();
        LogUhut.e("searchUserList", "----搜索好友map=---->" + map.toString());
        httpHelper.getResult(map, "searchUserList", "/user/searchUserList", FriendDTO.class, new HttpHelper.ExecResult<FriendDTO>() {
            @Override
            public void success(FriendDTO obj) {
                result.success(obj);
            }

            @Override
            public void fail(int code, String msg) {
                result.fail(code, msg);
            }

            @Override
            public void error(int code, String msg) {
                result.error(code, msg);
            }
        });
    }



    /**
     * 获取推荐好友
     */
    public static void getRecommendUsers(final HttpHelper.ExecResult<FriendDTO> result) {
        // The map stays empty, so the request carries no parameters.
        Map<String, Object> map = new HashMap<>();
        HttpHelper httpHelper = new HttpHelper();
        LogUhut.e("getSearchuserlist", "----搜索好友map=---->" + map.toString());
        httpHelper.getResult(map, "getRecommendUser", "/user/getRecommendUser", FriendDTO.class, new HttpHelper.ExecResult<FriendDTO>() {
            @Override
            public void success(FriendDTO obj) {
                result.success(obj);
            }

            @Override
            public void fail(int code, String msg) {
                result.fail(code, msg);
            }

            @Override
            public void error(int code, String msg) {
                result.error(code, msg);
            }
        });
    }

    /**
     * Receives either a profile or null; null means the saved copy was missing and the network
     * call failed or errored.
     */
    public interface UHutUserInfo {
        void callInof(UhutUserInfo uhutUserInfo);
    }

    //优先读取本地缓存的个人资料，没有时再从网络获取
    public static void getMessageInfo(final String userId, final UHutUserInfo call) {
        // The saved copy comes first, and the network is asked only when it is missing. On a miss
        // followed by fail or error, callInof gets null, so callers must check for null.
        final UhutUserInfo userInfo = UserInfoDao.findUserInfoDao(userId);
        if (userInfo == null) {
            getOtherUserInfo(userId, new HttpHelper.ExecResult<UhutUserInfo>() {
                @Override
                public void success(UhutUserInfo obj) {
                    call.callInof(obj);
                }

                @Override
                public void fail(int code, String msg) {
                    call.callInof(null);
                }

                @Override
                public void error(int code, String msg) {
                    call.callInof(null);
                }
            });
            LogUhut.e("个人读取1", "1");

        } else {
            LogUhut.e("个人读取2", "2");
            // On a cache hit, the callback runs on the calling thread before getMessageInfo
            // returns.
            call.callInof(userInfo);
        }

    }
}
