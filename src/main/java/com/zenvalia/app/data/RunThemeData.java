/*
 * Loads game data: rankings, game detail, record lists, games by time and sorted game pages. Most
 * methods forward the raw reply string to CallJson. getGameDetailAllData instead parses the reply
 * into a RunData, saves a record built from it to the local database and hands the RunData over.
 * Because that one path delivers either a RunData or the string "faild" while the rest deliver
 * strings, CallJson takes Object, and receivers must check the type before casting.
 */
package com.zenvalia.app.data;

import android.content.Context;

import com.google.gson.Gson;
import com.zenvalia.app.entity.RunData;
import com.zenvalia.app.entity.RunThemeEntity;
import com.zenvalia.app.utils.DBUtils;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.RunUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RunThemeData {
    //获取排行榜
    public void getRankData(String modifytime, Context m, final CallJson call) {
        // modifytime is passed through exactly as given; this class neither formats nor checks it.
        Map<String, Object> map = new HashMap<>();
        map.put("modifytime", modifytime);
        HttpHelper xhp = new HttpHelper();
        xhp.getResult(map, "game_getRankData", "/game/getRankData", new HttpHelper.CallResult() {
            @Override
            public void callString(String data) {

                call.callJson(data);

            }
        });
    }

    //json请求
    public interface CallJson {
        /**
         * Receives a String from every method, or a RunData from getGameDetailAllData on success.
         */
        void callJson(Object data);
    }

    //根据主题ID 获取主题详情
    public void getGameDetail(int id, Context m, final CallJson call) {
        Map<String, Object> map = new HashMap<>();
        // The int id is boxed to Integer when put into the map.
        map.put("id", id);
        HttpHelper hr = new HttpHelper();
        hr.getResult(map, "game_getGameDetail", "/game/getGameDetail", new HttpHelper.CallResult() {
            @Override
            public void callString(String data) {
                call.callJson(data);

            }
        });
    }

    //获取主题页面所有数据
    public void getGameDetailAllData(int id, Context m, final CallJson call) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        HttpHelper hr = new HttpHelper();
        hr.getResult(map, "game_getGameAllDetail", "/game/getGameAllDetail", new HttpHelper.CallResult() {
            @Override
            public void callString(String data) {
                // On "faild", on any code other than 1000, or on any exception below, call gets
                // "faild".
                if(data.equals("faild")){
                    call.callJson(data);
                }else{
                    try {
                        // Expected shape is {"code":"1000","data":{...,"lgtSet":{"lgtset":...}}}.
                        // Code is read as a string and then parsed to an int, so only a value that
                        // parses to 1000 reaches the success branch.
                        JSONObject jn = new JSONObject(data);
                        String code = jn.getString("code");
                        switch (Integer.parseInt(code)) {
                            case 1000:
                                String Data = jn.getString("data");
                                // Gson fills the RunData from the data text first. The same text
                                // is then parsed again by hand, so that the inner lgtset value can
                                // be set through setLgtSet and override whatever Gson put there.
                                RunData rd = new Gson().fromJson(Data, RunData.class);
                                JSONObject jo = new JSONObject(Data);
                                // lgtSet must itself parse as a JSON object with an lgtset key. A
                                // missing key or a value that is not an object throws
                                // JSONException, and the caller gets "faild".
                                String lgt = jo.getString("lgtSet");
                                JSONObject ll = new JSONObject(lgt);
                                String lgtset = ll.getString("lgtset");
                                rd.setLgtSet(lgtset);
                                // The record is persisted before callJson, so a failing save gives
                                // "faild".
                                DBUtils.getInstence().getDB().saveOrUpdate(RunUtils.getProvinceId(rd));
                                call.callJson(rd);
                                break;
                            default:
                                call.callJson("faild");
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        call.callJson("faild");
                    }
                }

            }
        });
    }

    //所有的签标跟轨迹记录
    public void getGameRecordList(int user_Id, Context m, final CallJson call) {
        Map<String, Object> map = new HashMap<>();
        // The key is sent as user_Id, with that exact casing.
        map.put("user_Id", user_Id);
        HttpHelper xhp = new HttpHelper();
        xhp.getResult(map, "user_allGameRecordList", "/user/allGameRecordList", new HttpHelper.CallResult() {

            @Override
            public void callString(String data) {

                call.callJson(data);

            }
        });
    }

    public interface CallDataList {
        void callDataList(RunThemeEntity rd);
    }

    //历史赛事
    public void getGameByTime(String type, Context m, final CallJson call) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        HttpHelper xhp = new HttpHelper();
        xhp.getResult(map, "rankinglist_getGameByTime", "/rankinglist/getGameByTime", new HttpHelper.CallResult() {

            @Override
            public void callString(String data) {
                call.callJson(data);


            }
        });
    }

    //赛事列表
    public void getAppGameListBySort(String sort, int pageNum, int countNum, Context m, final CallJson call) {
        // pageNum and countNum go out as boxed Integer values beside the sort string; this method
        // applies no limits to them.
        Map<String, Object> map = new HashMap<>();
        map.put("sort", sort);
        map.put("pageNum", pageNum);
        map.put("countNum", countNum);
        HttpHelper xhp = new HttpHelper();
        xhp.getResult(map, "game_getAppGameListBySort", "/game/getAppGameListBySort", new HttpHelper.CallResult() {

            @Override
            public void callString(String data) {
                call.callJson(data);
            }
        });
    }

}
