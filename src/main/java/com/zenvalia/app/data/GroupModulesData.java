/*
 * Builds request parameters for the group and group-activity endpoints and hands them to
 * HttpHelper.getResult. It passes the reply string on unchanged to the caller's CallJson. Each
 * method fills a new HashMap and creates a new HttpHelper, so no state is held between calls. The
 * second argument to getResult is an action name and the third is the endpoint path.
 * getAllGroupActList and getAllOfficialActList take both of these from the caller, so one method
 * can reach several list endpoints. No method here parses the reply or checks it for errors; that
 * is left to the callback.
 */
package com.zenvalia.app.data;

import android.content.Context;

import com.zenvalia.app.entity.Club;
import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.LogUhut;

import java.util.HashMap;
import java.util.Map;

public class GroupModulesData {

    // 搜索群组列表
    public void getSearchgrouplist(String keyWord, int pageNo, final CallJson call) {
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("keyWord", keyWord);
        // Location is not a parameter here. lng and lat are read from UserInfoSpHelper, and if
        // none were stored the empty-string default is sent, so the search still goes out without
        // a position.
        map.put("lng", UserInfoSpHelper.getString("lng", ""));
        map.put("lat", UserInfoSpHelper.getString("lat", ""));
        map.put("pageNo", pageNo);
        // The page size is fixed at the int 20, while most other list methods in this class take
        // it from the caller, often as a string.
        map.put("pageSize", 20);

        HttpHelper help = new HttpHelper();
        // The reply reaches the caller exactly as received, with no parsing or failure check in
        // between.
        help.getResult(map, "searchgrouplist", "/group/searchgrouplist", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                call.callJson(result);
            }

        });
    }

    // 新建群组
    public void addGroup(String groupName, String groupDesc, String lng, String lat, String address, String groupImg, final CallJson call) {
        Map<String, Object> map = new HashMap<String, Object>();

        // Unlike getSearchgrouplist, this method sends the location the caller passes in rather
        // than the stored lng and lat.
        map.put("groupName", groupName);
        map.put("groupDesc", groupDesc);
        map.put("lng", lng);
        map.put("lat", lat);
        map.put("address", address);

        map.put("groupImg", groupImg);

        HttpHelper help = new HttpHelper();
        help.getResult(map, "addGroup", "/group/addGroup", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {

                call.callJson(result);
            }

        });
    }

    // 申请加群
    public void joinGroup(String groupId, final CallJson call) {
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("groupId", groupId);
        HttpHelper help = new HttpHelper();
        help.getResult(map, "joinGroup", "/group/joinGroup", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                 // The reply is logged under the tag "json" before being handed on.
                 LogUhut.e("json","json"+result);
                call.callJson(result);
              }

        });
    }

    // 获取群组列表
    public void getMyGroupList(Context context, String pageNo, String PageSize, final CallJson call) {
        Map<String, Object> map = new HashMap<String, Object>();

        // Both paging values arrive and are sent as strings exactly as given; no number check or
        // default is applied.
        map.put("pageNo", pageNo);
        map.put("PageSize", PageSize);


        HttpHelper help = new HttpHelper();
        help.getResult(map, "getMyGroupList", "/group/getMyGroupList", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                call.callJson(result);
            }

        });
    }

    // 查找群组
    public void findGroup(String keyword, final CallJson call) {
        Map<String, Object> map = new HashMap<String, Object>();

        // The key is the lowercase "keyword", while getSearchgrouplist and searchGroupActList send
        // "keyWord". Each key is sent exactly as spelled, so keep the case when changing a method.
        map.put("keyword", keyword);

        HttpHelper help = new HttpHelper();
        help.getResult(map, "findGroup", "/group/findGroup", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                call.callJson(result);
            }

        });
    }

    // 获取推荐群列表
    public void recommendGroup(Context context, String recommend, int pageNo,int pageSize, final CallJson call) {
        Map<String, Object> map = new HashMap<String, Object>();

        // recommend is sent as a string, but pageNo and pageSize go as ints. recommendGroupAct, by
        // contrast, sends all three as strings.
        map.put("recommend", recommend);
        map.put("pageNo",pageNo);
        map.put("pageSize",pageSize);

        HttpHelper help = new HttpHelper();
        help.getResult(map, "recommendGroup", "/group/recommendGroup", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                call.callJson(result);
            }

        });
    }

    // 获取用户群组信息
    public void getGroupInfo(String groupId, final CallJson call) {
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("groupId", groupId);

        HttpHelper help = new HttpHelper();
        help.getResult(map, "getGroupInfo", "/group/getGroupInfo", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                call.callJson(result);
            }

        });
    }

    // 修改群
    public void updateGroup(String groupId, String groupName, String groupNotice, String groupDesc, String address, String lat, String lng, String groupImg, final CallJson call) {
        Map<String, Object> map = new HashMap<String, Object>();

        // All eight fields are put on every call, including groupNotice, which addGroup does not
        // send, so the request always carries every value as passed.
        map.put("groupId", groupId);
        map.put("groupName", groupName);
        map.put("groupNotice", groupNotice);
        map.put("groupDesc", groupDesc);
        map.put("address", address);
        map.put("lat", lat);
        map.put("lng", lng);
        map.put("groupImg", groupImg);

        HttpHelper help = new HttpHelper();
        help.getResult(map, "updateGroup", "/group/updateGroup", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                call.callJson(result);
            }

        });
    }

    // 审核加群申请
    public void passGroupUser(String groupId, String token, String isPass) {
        Map<String, Object> map = new HashMap<String, Object>();

        // No CallJson is taken, and the handler below does nothing with the reply, so the caller
        // is not told the outcome.
        map.put("groupId", groupId);
        map.put("token", token);
        map.put("isPass", isPass);
        HttpHelper help = new HttpHelper();
        help.getResult(map, "passGroupUser", "/group/passGroupUser", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {

            }

        });
    }

    // 删除群成员
    public void delGroupUser(String groupId, String userIds, final CallJson call) {
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("groupId", groupId);
        // userIds is one string sent as is; any joining of several ids into it is left to the
        // caller, as in inviteGroup.
        map.put("userIds", userIds);
        HttpHelper help = new HttpHelper();
        help.getResult(map, "delGroupUser", "/group/delGroupUser", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                call.callJson(result);
            }

        });
    }

    // 新建群活动
    public void addGroupAct(String actName, String actNotice, String lng, String lat, String address,
                            String groupId, String startTime,
                            String endTime, String closeTime, String tele, String actImg, String type, final CallJson call) {
        Map<String, Object> map = new HashMap<String, Object>();

        // All twelve fields are put on every call. Null arguments go into the HashMap as null
        // values, and what is sent for them is left to HttpHelper.
        map.put("actName", actName);
        map.put("actNotice", actNotice);
        map.put("lng", lng);
        map.put("lat", lat);
        map.put("address", address);
        map.put("groupId", groupId);
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        map.put("closeTime", closeTime);
        map.put("tele", tele);
        map.put("actImg", actImg);
        map.put("type", type);
        HttpHelper help = new HttpHelper();
        help.getResult(map, "addGroupAct", "/group/addGroupAct", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                call.callJson(result);
            }

        });
    }

    // 修改活动
    public void updateGroupAct(String id, String actName, String actNotice, String lng, String lat, String address,
                               String groupId, String startTime, String endTime, String closeTime, String tele,
                               String actImg, String type, final CallJson call) {
        Map<String, Object> map = new HashMap<String, Object>();

        // id names the activity being changed and is sent along with the activity fields.
        map.put("id", id);
        map.put("actName", actName);
        map.put("actNotice", actNotice);

        map.put("actImg", actImg);
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        map.put("address", address);
        map.put("tele", tele);
        map.put("closeTime", closeTime);
        map.put("lng", lng);
        map.put("lat", lat);

       HttpHelper help = new HttpHelper();
        help.getResult(map, "updateGroupAct", "/group/updateGroupAct", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                call.callJson(result);
            }

        });
    }

    // 报名群活动
    public void joinGroupAct(String actId, String type, final CallJson call) {
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("actId", actId);
        map.put("type", type);

        HttpHelper help = new HttpHelper();
        help.getResult(map, "joinGroupAct", "/group/joinGroupAct", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                call.callJson(result);
            }

        });
    }

    // 删除群活动
    public void deleteGroupAct(String actId, String groupId, final CallJson call) {
        Map<String, Object> map = new HashMap<String, Object>();

        // Both the activity id and its group id go in the request.
        map.put("actId", actId);
        map.put("groupId", groupId);

        HttpHelper help = new HttpHelper();
        help.getResult(map, "deleteGroupAct", "/group/deleteGroupAct", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                call.callJson(result);
            }

        });
    }

    // 获取推荐群活动列表
    public void recommendGroupAct(String recommend, String pageNo, String pageSize, final CallJson call) {
        Map<String, Object> map = new HashMap<String, Object>();

        // All three values are strings here, unlike recommendGroup, which sends its page values as
        // ints.
        map.put("recommend", recommend);
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        HttpHelper help = new HttpHelper();
        help.getResult(map, "recommendGroupAct", "/group/recommendGroupAct", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                call.callJson(result);
            }

        });
    }

    // 获取我的群活动列表
    public void getMyGroupAct(String lastId, String pageSize, String slide, final CallJson call) {
        Map<String, Object> map = new HashMap<String, Object>();

        // Paging uses lastId and slide instead of a page number. getAllGroupActList,
        // getAllOfficialActList and getAllGroupActByGroupIdList use the same keys.
        map.put("lastId", lastId);
        map.put("pageSize", pageSize);
        map.put("slide", slide);

        HttpHelper help = new HttpHelper();
        help.getResult(map, "getMyGroupAct", "/group/getMyGroupAct", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                call.callJson(result);
            }

        });
    }

    // 获取活动列表，接口由调用方指定
    public void getAllGroupActList(String lastId, String pageSize, String slide, String type, String url, String action, final CallJson call) {
        // One method serves several list endpoints: the caller picks the path and the action name,
        // and only the four map keys stay fixed.
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("lastId", lastId);
        map.put("pageSize", pageSize);
        map.put("slide", slide);

        map.put("type", type);

        HttpHelper help = new HttpHelper();

        // getResult takes the action name before the path, while this method's parameters list url
        // before action. Swapping them at a call site passes the path where the action name
        // belongs.
        help.getResult(map, action, url, new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                call.callJson(result);
            }

        });
    }

    // 获取官方活动列表，接口由调用方指定
    public void getAllOfficialActList(String lastId, String pageSize, String slide, String url, String action, final CallJson call) {
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("lastId", lastId);
        map.put("pageSize", pageSize);
        map.put("slide", slide);

        HttpHelper help = new HttpHelper();

        // Uses the same caller-chosen action and path as getAllGroupActList, but sends no type
        // key.
        help.getResult(map, action, url, new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                call.callJson(result);
            }

        });
    }

    // 搜索群活动列表
    public void searchGroupActList(String keyWord, String lng, String lat, String pageNo, String pageSize, final CallJson call) {
        Map<String, Object> map = new HashMap<String, Object>();

        // Location here comes from the caller, while getSearchgrouplist reads it from
        // UserInfoSpHelper.
        map.put("keyWord", keyWord);
        map.put("lng", lng);
        map.put("lat", lat);
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);

        HttpHelper help = new HttpHelper();

        help.getResult(map, "searchGroupActList", "/group/searchGroupActList", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                call.callJson(result);
            }

        });
    }

    // 获取群组成员信息
    public void getUserAllByGroupId(String groupId, String isPass, final CallJson call) {
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("groupId", groupId);
        // isPass is forwarded as given; passGroupUser sends the same key.
        map.put("isPass", isPass);
        HttpHelper help = new HttpHelper();

        help.getResult(map, "getUserAllByGroupId", "/group/getUserAllByGroupId", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                call.callJson(result);
            }

        });
    }

    //邀请好友加入群
    public void inviteGroup(String groupId, String userIds, final CallJson call) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("groupId", groupId);
        map.put("userIds", userIds);

        HttpHelper help = new HttpHelper();
        help.getResult(map, "inviteGroup", "/group/inviteGroup", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                call.callJson(result);
            }
        });
    }

    //退出群组
    public void quitGroup(String groupId, final CallJson call) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("groupId", groupId);
        HttpHelper help = new HttpHelper();
        help.getResult(map, "quitGroup", "/group/quitGroup", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                call.callJson(result);
            }
        });
    }

    //删除群组
    public void deleteGroup(String groupId, final CallJson call) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("groupId", groupId);
        HttpHelper help = new HttpHelper();
        help.getResult(map, "deleteGroup", "/group/deleteGroup", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                call.callJson(result);
            }
        });
    }

    //根据活动id获取活动信息
    public void getGroupActInfoById(String id, final CallJson call) {
        Map<String, Object> map = new HashMap<String, Object>();
        // The key is "id", while joinGroupAct and deleteGroupAct send an activity as "actId", so
        // match the key to each endpoint when editing.
        map.put("id", id);
        HttpHelper help = new HttpHelper();
        help.getResult(map, "getGroupActInfoById", "/group/getGroupActInfoById", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                call.callJson(result);
            }
        });
    }

    //获取某一群活动下所有参与信息
    public void getGroupActUser(String id, final CallJson call) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        HttpHelper help = new HttpHelper();
        help.getResult(map, "getGroupActUser", "/group/getGroupActUser", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                call.callJson(result);
            }
        });
    }

    //根据groupId获取群活动
    public void getAllGroupActByGroupIdList(String lastId, String groupId, String slide, String pageSize, final CallJson call) {
        // Pages by lastId and slide like getMyGroupAct, and adds groupId to the request.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("lastId", lastId);
        map.put("groupId", groupId);
        map.put("slide", slide);
        map.put("pageSize", pageSize);
        HttpHelper help = new HttpHelper();
        help.getResult(map, "getAllGroupActByGroupIdList", "/group/getAllGroupActByGroupIdList", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                call.callJson(result);
            }
        });
    }

    //根据活动ID获取活动用户信息
    public void getGroupActUserById(String id, final CallJson call) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        HttpHelper help = new HttpHelper();
        help.getResult(map, "getGroupActUserById", "/group/getGroupActUserById", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                call.callJson(result);
            }
        });
    }

    //获取群排行
    public void rankGroup(String groupId, String pageNo, String pageSize, String dataType, final CallJson call) {
        Map<String, Object> map = new HashMap<String, Object>();
        // dataType is passed through untouched alongside page-number paging.
        map.put("groupId", groupId);
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        map.put("dataType", dataType);
        HttpHelper help = new HttpHelper();
        help.getResult(map, "rankGroup", "/group/rankGroup", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                call.callJson(result);
            }
        });
    }

    /**
     * Receives the reply string exactly as HttpHelper delivered it. Every method above except
     * passGroupUser calls it from its handler.
     */
    public interface CallJson {
        void callJson(String json);
    }

    /**
     * Callback carrying a single Club object rather than raw text.
     */
    public interface CallClubData {
        void callClub(Club club);
    }

}
