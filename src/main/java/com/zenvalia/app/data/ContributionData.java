/*
 * Groups server requests about live-stream contributions, bean and revenue details, wallets, push
 * switches, training-plan push, follows and clock-in records. Each method fills a fresh map with
 * its arguments under the server's parameter names. It then sends the map through a new HttpHelper
 * with a tag and a path and passes the result string to CallJson. CallJson takes Object, but every
 * method here hands it the String result. The class keeps no state, so the calls do not depend on
 * each other.
 */
package com.zenvalia.app.data;

import com.zenvalia.app.utils.HttpHelper;

import java.util.HashMap;
import java.util.Map;

public class ContributionData {
    /**
     * Callback that each request uses to deliver its result.
     */
    public interface CallJson
    {
        void callJson(Object json);
    }
    /**
     * ownId is sent under the key ownerId and dateTimeGroup under the key condition.
     */
    public void getContributionList(String ownId, String dateTimeGroup, final CallJson call)
    {
        Map<String,Object> map=new HashMap<>();
        map.put("ownerId",ownId);
        map.put("condition",dateTimeGroup);
        HttpHelper h=new HttpHelper();
        h.getResult(map, "tencent_appLiveContributionList", "/tencent/appLiveContributionList", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                call.callJson(result);
            }
        });
    }
    /**
     * Paged request: page and count go out as the integers page and countNum, with the user id
     * under userId.
     */
    public void getHbeanDetailList(int ownId,int page,int count,final CallJson call)
    {
        Map<String,Object> map=new HashMap<>();
        map.put("userId",ownId);
        map.put("page",page);
        map.put("countNum",count);
        HttpHelper h=new HttpHelper();
        h.getResult(map, "tencent_appLiveHbeanDetail", "/tencent/appLiveHbeanDetail", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                call.callJson(result);
            }
        });
    }
    /**
     * Uses the same parameter shape as getHbeanDetailList but sends to the revenue path.
     */
    public  void getRevenueDetailList(int ownId,int page,int count,final CallJson call)
    {
        Map<String,Object> map=new HashMap<>();
        map.put("userId",ownId);
        map.put("page",page);
        map.put("countNum",count);
        HttpHelper h=new HttpHelper();
        h.getResult(map, "tencent_appLiveRevenueDetail", "/tencent/appLiveRevenueDetail", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                call.callJson(result);
            }
        });
    }
    /**
     * Sends an empty parameter map.
     */
    public void getWalletAll(final CallJson call)
    {
        Map<String,Object> map=new HashMap<>();
        HttpHelper h=new HttpHelper();
        h.getResult(map, "user_getWallet", "/user/getWallet", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                call.callJson(result);
            }
        });
    }
    /**
     * Here userId is sent as a String.
     */
    public void getLiveWallet( String userId, final CallJson call)
    {
        Map<String,Object> map=new HashMap<>();
        map.put("userId",userId);
        HttpHelper h=new HttpHelper();
        h.getResult(map, "tencent_appLiveWallet", "/tencent/appLiveWallet", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                call.callJson(result);
            }
        });
    }
    /**
     * Here userId is sent as an Integer.
     */
    public void getUserHbean( int userId, final CallJson call)
    {
        Map<String,Object> map=new HashMap<>();
        map.put("userId",userId);
        HttpHelper h=new HttpHelper();
        h.getResult(map, "tencent_appLiveUserHbean", "/tencent/appLiveUserHbean", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                call.callJson(result);
            }
        });
    }
    /**
     * operate is passed on unchanged; the code here gives its values no meaning.
     */
    public void getSwitchPushMes( String followId,int operate,final CallJson call)
    {
        Map<String,Object> map=new HashMap<>();
        map.put("followId",followId);
        map.put("operate",operate);
        HttpHelper h=new HttpHelper();
        h.getResult(map, "tencent_switchPush", "/tencent/switchPush", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                call.callJson(result);
            }
        });
    }

    /**
     * Sends only operate, with no followId.
     */
    public void getSwitchAllPushMes( int operate,final CallJson call)
    {
        Map<String,Object> map=new HashMap<>();
        map.put("operate",operate);
        HttpHelper h=new HttpHelper();
        h.getResult(map, "tencent_switchAllPush", "/tencent/switchAllPush", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                call.callJson(result);
            }
        });
    }


    /**
     * status is turned into a String before sending under the key switch; for example, 1 becomes
     * "1".
     */
    public void trainPlanPush(int status, final CallJson callJson){
        Map<String,Object> map=new HashMap<>();
        map.put("switch",status+"");
        HttpHelper ht=new HttpHelper();
        ht.getResult(map, "train_trainPlanPush", "/train/trainPlanPush", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                callJson.callJson(result);
            }
        });

    }

    /**
     * The page number is sent under pageNo, together with hotUserId.
     */
    public void getRecordHBeanList(String hotUserId,int pageNo,final CallJson call){
        Map<String,Object> map=new HashMap<>();
        map.put("hotUserId",hotUserId);
        map.put("pageNo",pageNo);
        HttpHelper ht=new HttpHelper();
        ht.getResult(map, "tencent_userContributeList", "/tencent/userContributeList", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                call.callJson(result);
            }
        });
    }

    /**
     * Sends page and size as integers.
     */
    public void getFollowList(int page,int size,final CallJson call){
        Map<String,Object> map=new HashMap<>();
        map.put("page",page);
        map.put("size",size);
        HttpHelper ht=new HttpHelper();
        ht.getResult(map, "user_getUserFollow", "/tencent/getFollowList", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                call.callJson(result);
            }
        });
    }
    /**
     * trainPlanId and pageNo select which page of records to fetch.
     */
    public void getPunchclock(String trainPlanId, int pageNo, final CallJson call){
        Map<String,Object> map=new HashMap<>();
        map.put("trainPlanId",trainPlanId);
        map.put("pageNo",pageNo);
        HttpHelper ht=new HttpHelper();
        ht.getResult(map, "train_trainPlanUserMotionRecordsList", "/train/trainPlanUserMotionRecordsList", new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                call.callJson(result);
            }
        });
    }

}
