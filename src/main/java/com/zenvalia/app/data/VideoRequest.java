/*
 * Sends the training-course requests and turns each text reply into the value that the CallJson
 * callback receives. Each method builds a parameter map and hands it, a name string and a server
 * path to HttpHelper.getResult. Each reply handler first checks for the literal "faild" reply,
 * then parses the JSON and reads its code field. Only code 1000 yields a payload, and that payload
 * differs by method: a typed list, the whole reply text, or the data part as text. Nothing is
 * shared between calls, since each one creates its own map and helper.
 */
package com.zenvalia.app.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvalia.app.callback.CallJson;
import com.zenvalia.app.entity.TrainingComment;
import com.zenvalia.app.entity.TrainingVideo;
import com.zenvalia.app.utils.HttpHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教程
 */
public class VideoRequest {

    /**
     * 获取视频列表
     */
    public void getTrainPlanList(int pageNo, String url, final CallJson call) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("pageNo", pageNo);
        HttpHelper helper = new HttpHelper();
        // A null url falls back to the default list path, so a caller can pass another endpoint
        // whose reply has the same shape.
        helper.getResult(map, "getTrainPlanList", url == null ? "/train/getTrainPlanList" : url, new HttpHelper.CallResult() {

            @Override
            public void callString(String json) {
                try {
                    // json is dereferenced here, so the helper must never deliver a null string.
                    if (json.equals("faild")) {
                        call.callJson(null);
                    } else {
                        JSONObject obj = new JSONObject(json);
                        if (Integer.parseInt(obj.get("code").toString()) == 1000) {
                            // The list sits two levels deep: for a reply like
                            // {"code":1000,"data":{"data":[...]}} the inner data array is turned
                            // back into text and handed to Gson.
                            String result = new JSONObject(obj.get("data").toString()).get("data").toString();
                            // The anonymous TypeToken subclass keeps the generic element type, so
                            // Gson builds TrainingVideo objects rather than plain maps.
                            Type type = new TypeToken<ArrayList<TrainingVideo>>() {
                            }.getType();
                            ArrayList<TrainingVideo> bean = new Gson().fromJson(result, type);
                            call.callJson(bean);
                        } else {
                            call.callJson(null);
                        }
                    }

                } catch (JSONException e) {
                    // A malformed reply only prints the trace, and the callback is not called, so
                    // the caller gets no answer at all.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 课程详情
     */
    public void getTrainPlanDetail(int planId, final CallJson call) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("planId", planId);
        HttpHelper helper = new HttpHelper();
        helper.getResult(map, "getTrainPlanDetail", "/train/getTrainPlanDetail", new HttpHelper.CallResult() {

            @Override
            public void callString(String json) {
                try {
                    if (json.equals("faild")) {
                        call.callJson(null);
                    } else {
                        JSONObject obj = new JSONObject(json);
                        if (Integer.parseInt(obj.get("code").toString()) == 1000) {

                            // Unlike the list request, this passes on the whole reply text and
                            // leaves the caller to read data itself.
                            call.callJson(json);
                        } else {
                            call.callJson(null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取订阅后摘要信息
     */
    public void notifyTrainRecords(Map<String, Object> map, String url, final CallJson call) {
        HttpHelper helper = new HttpHelper();
        // url has no default here, and the caller's map is sent as it is.
        helper.getResult(map, "notifyTrainRecords", url, new HttpHelper.CallResult() {

            @Override
            public void callString(String json) {
                try {
                    if (json.equals("faild")) {
                        call.callJson(null);
                    } else {
                        JSONObject obj = new JSONObject(json);
                        if (Integer.parseInt(obj.get("code").toString()) == 1000) {
                            // getJSONObject requires data to be a JSON object; if it is an array
                            // or is missing, a JSONException is thrown and caught below.
                            String result = obj.getJSONObject("data").toString();
                            call.callJson(result);
                        } else {
                            call.callJson(null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 订阅或取消课程
     *
     * @param trainPlanId
     * @param url
     */
    public void addOrDeleteTrain(String trainPlanId, String url, final CallJson call) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("trainPlanId", trainPlanId);
        HttpHelper helper = new HttpHelper();
        helper.getResult(map, "addOrDeleteTrain", url, new HttpHelper.CallResult() {
            @Override
            public void callString(String json) {
                try {
                    if (json.equals("faild")) {
                        call.callJson(null);
                    } else {
                        JSONObject obj = new JSONObject(json);
                        if (Integer.parseInt(obj.get("code").toString()) == 1000) {
                            // data is passed on as text through toString, whatever its JSON type.
                            String result = obj.get("data").toString();
                            call.callJson(result);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取指定课程的相关评论
     *
     * @param pid
     * @param count
     * @param pageNo
     */
    public void getPagedListByTrainPlanIdComment(int pid, int count, int pageNo, final CallJson call) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("pid", pid);
        map.put("count", count);
        map.put("pageNo", pageNo);
        HttpHelper helper = new HttpHelper();

        // Unlike getTrainPlanList, the comment array is read straight from data, with no second
        // level of nesting.
        helper.getResult(map, "getPagedListByTrainPlanIdComment", "/moments/getPagedListByTrainPlanIdComment", new HttpHelper.CallResult() {

            @Override
            public void callString(String json) {

                try {
                    if (json.equals("faild")) {
                        call.callJson(null);
                    } else {
                        JSONObject obj = new JSONObject(json);
                        if (Integer.parseInt(obj.get("code").toString()) == 1000) {
                            Type type = new TypeToken<ArrayList<TrainingComment>>() {
                            }.getType();

                            // obj.get("data").toString() gives the array text that Gson parses
                            // into TrainingComment objects.
                            ArrayList<TrainingComment> bean = new Gson().fromJson(obj.get("data").toString(), type);
                            call.callJson(bean);
                        } else {
                            call.callJson(null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
