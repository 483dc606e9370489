/*
 * Wraps group endpoints in HttpHelper requests and adapts their callbacks. getGroupInfo caches the
 * group through GroupInfoDao and falls back to that copy on error. getMessageGroupInfo checks the
 * cache first and calls getGroupInfo only on a miss, collapsing the three outcomes into one
 * callback that carries the group or null. getGroupData forwards every outcome unchanged, and
 * getUserAllByGroupId reports error as fail.
 */
package com.zenvalia.app.logic;

import com.zenvalia.app.db.GroupInfoDao;
import com.zenvalia.app.entity.FriendDTO;
import com.zenvalia.app.entity.UhutGroupInfo;
import com.zenvalia.app.model.GroupDetailData;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.LogUhut;

import java.util.HashMap;
import java.util.Map;

public class GetGroupInfoLogic {

    /**
     * Single-method callback used by getMessageGroupInfo. data is null when the group could not be
     * obtained.
     */
    public interface UHutGroupInfo{
        void callInof(UhutGroupInfo data);
    }

    /**
     * On success the group is cached; on error the cached copy is returned as success, and fail
     * is reported only when no copy exists.
     */
    public static void getGroupInfo(final String groupId, String path, final HttpHelper.ExecResult<UhutGroupInfo> result){

        // path selects the endpoint; getMessageGroupInfo passes "/group/getGroupInfo".
        Map<String, Object> Params = new HashMap<String, Object>();
        Params.put("groupId", groupId);
        HttpHelper helper = new HttpHelper();
        helper.getResult(Params , "getGroupInfo", path, UhutGroupInfo.class, new HttpHelper.ExecResult<UhutGroupInfo>() {
            @Override
            public void success(UhutGroupInfo obj) {
                // The group is saved before the caller is notified, so a lookup made from success
                // finds it cached.
                GroupInfoDao.saveGroupInfoDao(obj);
                result.success(obj);
            }

            @Override
            public void fail(int code, String msg) {
                result.fail(code,msg);
            }

            @Override
            public void error(int code, String msg) {
                UhutGroupInfo groupInfoDao = GroupInfoDao.findGroupInfoDao(groupId);
                if (groupInfoDao!=null){
                    result.success(groupInfoDao);
                }else {
                    result.fail(code,msg);
                }
            }
        });

    }

    /**
     * All three outcomes are passed through unchanged, and nothing is cached.
     */
    public static void getGroupData(String groupId,final HttpHelper.ExecResult<GroupDetailData> result){
        Map<String, Object> Params = new HashMap<String, Object>();
        Params.put("groupId", groupId);
        HttpHelper helper = new HttpHelper();
        helper.getResult(Params , "dataGroup", "/group/dataGroup", GroupDetailData.class, new HttpHelper.ExecResult<GroupDetailData>() {
            @Override
            public void success(GroupDetailData obj) {
                result.success(obj);
            }

            @Override
            public void fail(int code, String msg) {
                result.fail(code,msg);
            }

            @Override
            public void error(int code, String msg) {
                result.error(code, msg);
            }
        });
    }

    public static void getUserAllByGroupId(String groupId,String isPass,final HttpHelper.ExecResult<FriendDTO> result){
        Map<String, Object> Params = new HashMap<String, Object>();
        Params.put("groupId", groupId);
        Params.put("isPass", isPass);
        HttpHelper helper = new HttpHelper();
        helper.getResult(Params , "getUserAllByGroupId", "/group/getUserAllByGroupId", FriendDTO.class, new HttpHelper.ExecResult<FriendDTO>() {
            @Override
            public void success(FriendDTO obj) {
                result.success(obj);
            }

            @Override
            public void fail(int code, String msg) {
                result.fail(code,msg);
            }

            @Override
            public void error(int code, String msg) {
                // error is reported as fail, so callers of this method only ever see success or
                // fail.
                result.fail(code, msg);
            }
        });
    }

    public static void getMessageGroupInfo(final String groupId, final UHutGroupInfo call){
        // Cache-first: a stored group is handed to call at once, without any request.
        UhutGroupInfo findGroupInfoDao = GroupInfoDao.findGroupInfoDao(groupId);
        if (findGroupInfoDao ==null){
            // On a miss the group is fetched and saved. If the request errors, getGroupInfo checks
            // the cache again and reports fail while it is still empty, which becomes a null
            // callback here.
            getGroupInfo(groupId, "/group/getGroupInfo", new HttpHelper.ExecResult<UhutGroupInfo>() {
                @Override
                public void success(UhutGroupInfo obj) {
                    LogUhut.e("下载资料",""+obj);
                    call.callInof(obj);
                }

                @Override
                public void fail(int code, String msg) {
                    LogUhut.e("下载资料3","");
                    call.callInof(null);
                }

                @Override
                public void error(int code, String msg) {
                    LogUhut.e("下载资料4","");
                    call.callInof(null);
                }
            });
            // Logged once getGroupInfo returns, which can be before the callback runs.
            LogUhut.e("下载资料1","1");
        }else {
            LogUhut.e("下载资料2","2");
            call.callInof(findGroupInfoDao);
        }
    }
}
