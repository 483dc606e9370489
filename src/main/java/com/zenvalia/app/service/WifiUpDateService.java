/*
 * Uploads the current user's unsent local data in a chain of steps, each reading the first
 * matching row from the xUtils database, posting it, marking it sent and calling itself until none
 * is left. The chain runs training records, then a Qiniu upload token, motion records, photo bytes
 * to Qiniu and finally each photo's Qiniu hash and key to the app server. A separate loop sends
 * stored trace logs. Photo rows move from upDateType/upDataUhut 0/0 to 1/0 to 1/1, and only photos
 * that already carry a recordsId are picked. Qiniu and photo-server results pass through a
 * Handler, which updates the row and resumes the chain.
 */
package com.zenvalia.app.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.zenvalia.app.MyApplication;
import com.zenvalia.app.callback.CallJson;
import com.zenvalia.app.data.VideoRequest;
import com.zenvalia.app.entity.PhotosNetAdds;
import com.zenvalia.app.entity.QiniuHasKey;
import com.zenvalia.app.entity.RunningPhotos_DbS;
import com.zenvalia.app.entity.Running_DBdates;
import com.zenvalia.app.entity.TraceLogEntity;
import com.zenvalia.app.entity.TrainPlanDb;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.utils.BitmapUtil2;
import com.zenvalia.app.utils.DBUtils;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.app.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 同步Wifi开启时，后台同步上传任务
 *
 */
public class WifiUpDateService extends IntentService {
    /**
     * Also passed to IntentService as the name of its worker thread.
     */
    public static final String ACTION = "com.zenvalia.app.service.WifiUpDateService";
    /**
     * Assigned in onHandleIntent before any step runs; every upload step and the handler read it,
     * so none of them may run earlier.
     */
    private DbManager db;
    /**
     * Motion record now being posted; the notifyRecords callback reads it to link photos and mark
     * the row sent, which works because each step waits for its callback before fetching the next
     * row.
     */
    private Running_DBdates upBdates;
    /**
     * Parsed from the photo-server reply in handler case 1; only the first element is used.
     */
    private List<PhotosNetAdds> photosnetadds = new ArrayList<PhotosNetAdds>();
    /**
     * Set by upDateTokenQiNiu before upDateRuning starts and reused for every Qiniu put in
     * upPhotosQiNiu.
     */
    private String uploadToken;
    /**
     * hash and hashkey hold the fields of the latest Qiniu response, written to the photo row in
     * handler case 0.
     */
    private String hash;
    private String hashkey;
    /**
     * Turns true after the first successful photo-server reply; wifiServiceStopSelt broadcasts
     * only when it is set.
     */
    private boolean isUpload = false;
    private Gson gson = new Gson();
    /**
     * Photo sent to the app server by upPhotosUhut; handler case 1 copies its recordsId into the
     * updated row.
     */
    private RunningPhotos_DbS fistPhotos = null;
    /**
     * Running count of successful motion-record and Qiniu uploads, used only in log lines and
     * never reset.
     */
    private int i = 0;

    public WifiUpDateService() {
        super(ACTION);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Delegating keeps IntentService's queueing, so each start intent reaches onHandleIntent
        // on the worker thread.
        return super.onStartCommand(intent, flags, startId);
    }

    protected void upDateTokenQiNiu() {
        // Asks the server for a Qiniu upload token for the bucket stored in the user's
        // preferences; on msg "success" it stores the token and starts the motion-record step, and
        // a JSONException stops the service.
        LogUhut.e("upDateTokenQiNiu", "------>进入获取七牛token方法");
        Map<String, Object> map1 = new HashMap<>();
        HttpHelper hp1 = new HttpHelper();
        map1.put("bucket", ServiceSPHelper.ReadUser(MyApplication.getContext()).get("qiniuBucket"));
        hp1.getResult(map1, "getUploadToken", "/server/getUploadToken", new HttpHelper.CallResult() {
            @Override
            public void callString(String json) {
                JSONObject newJson;
                try {
                    newJson = new JSONObject(json);
                    if (!json.endsWith("}") || json.equals("faild")) {
                        wifiServiceStopSelt();
                    }
                    String msg = newJson.getString("msg");
                    if (msg != null) {
                        // Only "success" advances the chain; any other msg value ends this
                        // callback without a next step.
                        if (msg.equals("success")) {
                            JSONObject obj2 = newJson.getJSONObject("data");
                            uploadToken = obj2.getString("uploadToken");
                            LogUhut.e("获取七牛token完成", "七牛准备上传" + uploadToken);
                            upDateRuning();
                        }
                    } else {
                        wifiServiceStopSelt();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    wifiServiceStopSelt();
                }
            }
        });
    }

    /**
     * 上传移动记录
     */
    synchronized private void upDateRuning() {
        // Posts the user's first unsent motion record; on msg "success" with code "1000" it links
        // that record's photos, marks it sent and calls itself, and when no row is left it moves
        // on to the Qiniu photo step.
        LogUhut.e("upDateRuning", "------>进入上传运动记录方法");
        try {
            // upDateType 0 marks a record not yet uploaded; the user_id filter keeps rows of other
            // accounts out.
            upBdates = db.selector(Running_DBdates.class).where("upDateType", "=", 0).and("user_id", "=", UserInfo.getInstance().getUserId()).findFirst();
            if (upBdates != null) {
                LogUhut.e("upDateRuning", "需要上传的记录=" + upBdates.getMontionData().toString());
                Map<String, Object> map = new HashMap<String, Object>();
                // Numeric values are prefixed with "" so they are sent as strings.
                map.put("startDateTime", "" + upBdates.getStartDateTime());
                map.put("endDateTime", "" + upBdates.getEndDateTime());
                map.put("montionData", "" + upBdates.getMontionData());
                map.put("catId", "1");
                map.put("montionWay", "0");
                map.put("localId", "" + upBdates.getLocalId());
                map.put("gameId", upBdates.getGameId());
                map.put("account", upBdates.getAccount());
                HttpHelper hp = new HttpHelper();
                hp.getResult(map, "notifyRecords", "/montion/notifyRecords", new HttpHelper.CallResult() {
                    @Override
                    public void callString(String json) {
                        JSONObject jsonResult;
                        if (!json.endsWith("}") || json.equals("faild")) {
                            wifiServiceStopSelt();
                        }
                        try {
                            jsonResult = new JSONObject(json);
                            String msg = jsonResult.getString("msg");
                            if (msg.equals("success")) {
                                i++;
                                LogUhut.e("上传记录返回", "上传运动记录成功  " + i);
                                // Sends the "UHUT_RUN" broadcast after every record the server
                                // accepts.
                                Utils.sendSystemBrodcast("UHUT_RUN", WifiUpDateService.this, null);
                                String code = jsonResult.getString("code");
                                // msg "success" alone is not enough; the data object is only read
                                // when code is "1000".
                                if (code.equals("1000")) {
                                    JSONObject obj2 = jsonResult.getJSONObject("data");
                                    String newMedal = obj2.getString("newMedal");
                                    // The medal id goes through Utils.UpLodeDataShowMedal, and its
                                    // result is parsed as an int into the medalId bundle entry.
                                    newMedal = Utils.UpLodeDataShowMedal(WifiUpDateService.this, newMedal);

                                    Bundle bd = new Bundle();
                                    int nmeid = Integer.parseInt(newMedal);
                                    bd.putInt("medalId", nmeid);

                                    String recordsId = obj2.getString("recordsId");
                                    try {
                                        // Gives every photo whose onlyOne equals this record's
                                        // localId the server's recordsId; both photo steps only
                                        // select rows whose recordsId is not null, so this link is
                                        // what makes them eligible.
                                        db.update(RunningPhotos_DbS.class, WhereBuilder.b("onlyOne", "=", upBdates.getLocalId()),
                                                new KeyValue("recordsId", recordsId));
                                        // Mirrors the database change on the in-memory record.
                                        upBdates.setRecordsId(recordsId);
                                        upBdates.setUpDateType(1);
                                        // mark the record as uploaded so the next query skips it
                                        db.update(Running_DBdates.class,
                                                WhereBuilder.b("id", "=", upBdates.getId()), new KeyValue("recordsId", recordsId), new KeyValue("upDateType", 1));
                                    } catch (DbException e) {
                                        // A database failure here is only printed; the chain still
                                        // goes on to the recursive call.
                                        e.printStackTrace();
                                    }
                                    // Fetches the next unsent record; the loop ends when the query
                                    // finds none.
                                    upDateRuning();
                                } else {
                                    wifiServiceStopSelt();
                                }
                            } else {
                                wifiServiceStopSelt();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            wifiServiceStopSelt();
                        }

                    }
                });
            } else {
                LogUhut.e("upDateRuning", "已经没有要上传的记录---->去上传七牛图片");
                // Photos are handled only after all records are sent, so their recordsId has
                // already been filled in.
                upPhotosQiNiu();
            }
        } catch (DbException e) {
            e.printStackTrace();
            wifiServiceStopSelt();
        }
    }

    /**
     * 上传日志
     */
    synchronized private void upRuningLog() {
        // Sends stored trace logs one row at a time with user id and hardware info, deleting each
        // after a code "1000" reply and calling itself; when the table is empty it returns without
        // stopping the service.
        LogUhut.e("upRuningLog", "---->进入上传日志方法");
        try {
            TraceLogEntity traceLogEntity = db.selector(TraceLogEntity.class).findFirst();
            if (traceLogEntity != null) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("trace", "" + traceLogEntity.getTrace());
                String hardinfo = Utils.getHardInfo();
                // Combines the user id with the string from Utils.getHardInfo into one field.
                map.put("hardwareInfo", "userId=" + UserInfo.getInstance().getUserId() + "硬件信息：" + hardinfo);
                HttpHelper hp = new HttpHelper();
                hp.getResult(map, "addErrorLog", "/server/addErrorLog", new HttpHelper.CallResult() {
                    @Override
                    public void callString(String json) {
                        JSONObject jsonResult;
                        if (!json.endsWith("}") || json.equals("faild")) {
                            wifiServiceStopSelt();
                        }
                        try {
                            jsonResult = new JSONObject(json);
                            String msg = jsonResult.getString("msg");
                            if (msg.equals("success")) {
                                LogUhut.e("上传日志返回", "上传日志成功  ");
                                String code = jsonResult.getString("code");
                                if (code.equals("1000")) {
                                    try {
                                        // The row is deleted only after the server confirms, so a
                                        // failed send leaves it for a later run.
                                        db.deleteById(TraceLogEntity.class, traceLogEntity.getId());
                                        LogUhut.e("删除本地日志成功", "删除本地日志成功");
                                    } catch (DbException e) {
                                        LogUhut.e("删除本地日志失败", "删除本地日志失败");
                                        e.printStackTrace();
                                    }
                                    upRuningLog();
                                } else {
                                    wifiServiceStopSelt();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            wifiServiceStopSelt();
                        }
                    }
                });
            }
        } catch (DbException e) {
            e.printStackTrace();
            wifiServiceStopSelt();
        }
    }

    /**
     * 上传七牛图片
     */
    synchronized private void upPhotosQiNiu() {
        // Uploads the next photo that still waits for Qiniu (upDateType 0, upDataUhut 0, recordsId
        // set); a missing, undecodable or empty image skips to the app-server step.
        LogUhut.e("upPhotosQiNiu", "进入上传七牛照片方法");
        RunningPhotos_DbS photos = new RunningPhotos_DbS();
        try {
            photos = db.selector(RunningPhotos_DbS.class).where("upDateType", "=", 0).and("upDataUhut", "=", 0).and("recordsId", "!=", null).findFirst();
            if (photos != null) {
                LogUhut.e("upPhotosQiNiu", "需要上传到七牛的图片 = " + photos.toString());
                Bitmap bmid = null;
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // The first decode only reads the image size into opts and allocates no pixels.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(photos.getLocalUri(), opts);
                // The sample factor comes from Utils.computeSampleSize with 800 * 972 = 777,600 as
                // its pixel figure, so large photos are decoded at a reduced size.
                opts.inSampleSize = Utils.computeSampleSize(opts, -1,
                        800 * 972);
                opts.inJustDecodeBounds = false;
                bmid = BitmapFactory.decodeFile(photos.getLocalUri(), opts);
                // BitmapUtil2 rotates the bitmap using the file path; a null result sends control
                // to upPhotosUhut.
                Bitmap bt = BitmapUtil2.rotateBitmapByDegree(bmid, photos.getLocalUri());
                if (bt != null) {
                    // RunUtils.compressBitmap turns the bitmap into bytes with 200 as its target;
                    // the bitmap is recycled right after because only the bytes are needed.
                    byte[] dd = RunUtils.compressBitmap(bt, 200); // 压缩
                    bt.recycle();
                    // Empty bytes leave this row at upDateType 0 and move on to the app-server
                    // step.
                    if (dd.length == 0) {
                        upPhotosUhut();
                        return;
                    }
                    // The upload uses the key already stored on the row; the key from the Qiniu
                    // response is written back in handler case 0.
                    String key = photos.getQiniukey();
                    LogUhut.e("[3]", "==[key]==" + key);
                    String token = uploadToken;
                    UploadManager uploadManager = new UploadManager();
                    // The put completes asynchronously; only a non-null response posts message 0
                    // to the handler, which continues the chain.
                    uploadManager.put(dd, key, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info,
                                             JSONObject response) {
                            if (response != null) {
                                Message msg = new Message();
                                msg.what = 0;
                                msg.obj = response;
                                handler.sendMessage(msg);
                            }
                        }
                    }, new UploadOptions(null, null, true,
                            new UpProgressHandler() {

                                // Progress is not tracked.
                                @Override
                                public void progress(String key, double percent) {

                                }
                            }, null));
                } else {
                    upPhotosUhut();
                }
            } else {
                LogUhut.e("upPhotosQiNiu", "没有需要上传到七牛的图片了----->去上传图片到自己服务器 ");
                upPhotosUhut();
            }
        } catch (DbException e) {
            e.printStackTrace();
            wifiServiceStopSelt();
        }
    }

    /**
     * 上传照片到自己服务器
     */
    synchronized private void upPhotosUhut() {
        // Sends the Qiniu hash and key of the next photo already on Qiniu (upDateType 1,
        // upDataUhut 0) to the app server under its recordsId; when none remains it stops the
        // service, the normal end of the main chain.
        LogUhut.e("upPhotosUhut", "进入上传哟哈照片方法");
        try {
            // Kept in fistPhotos because handler case 1 needs its recordsId after the reply
            // arrives.
            fistPhotos = db.selector(RunningPhotos_DbS.class).where("upDataUhut", "=", 0).and("upDateType", "=", 1).and("recordsId", "!=", null).findFirst();
            if (fistPhotos != null) {
                LogUhut.e("upPhotosUhut", "需要上传到哟哈的图片 = " + fistPhotos.toString());
                ArrayList<QiniuHasKey> hasKey = new ArrayList<>();
                QiniuHasKey qiniuHasKey = new QiniuHasKey();
                qiniuHasKey.setHashCode(fistPhotos.getQiniuhash());
                qiniuHasKey.setPath(fistPhotos.getQiniukey());
                hasKey.add(qiniuHasKey);
                Map<String, Object> map1 = new HashMap<>();
                HttpHelper hp1 = new HttpHelper();
                map1.put("bucket", ServiceSPHelper.ReadUser(MyApplication.getContext()).get("qiniuBucket"));
                map1.put("recordsId", fistPhotos.getRecordsId());
                // addPicData is a one-element list of hash and path; delPicIdData is sent empty.
                map1.put("addPicData", hasKey);
                map1.put("delPicIdData", "");
                hp1.getResult(map1, "notifyRecordsPicPath", "/montion/notifyRecordsPicPath", new HttpHelper.CallResult() {
                    @Override
                    public void callString(String json) {
                        // The raw reply goes to handler case 1, which parses it.
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = json;
                        handler.sendMessage(msg);
                    }
                });
            } else {
                wifiServiceStopSelt();
            }
        } catch (DbException e) {
            e.printStackTrace();
            wifiServiceStopSelt();
        }
    }

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
     * the service. Case 0 finishes a Qiniu upload and case 1 a photo-server post; both write the
     * photo row and call the next step.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    JSONObject json = (JSONObject) msg.obj;
                    i++;
                    LogUhut.e("继续上传JSON", "======上传七牛成功 次数 = " + i + json.toString());
                    try {
                        hash = json.getString("hash");
                        hashkey = json.getString("key");
                        try {
                            // Repeats the upPhotosQiNiu query to find the row just uploaded, which
                            // works because no photo row changed in between.
                            RunningPhotos_DbS runPhotos_DbS = db.selector(RunningPhotos_DbS.class).where("upDateType", "=", 0)
                                    .and("upDataUhut", "=", 0).and("recordsId", "!=", null).findFirst();
                            runPhotos_DbS.setUpDateType(1);
                            // upDataUhut stays 0 so upPhotosUhut selects this row next.
                            runPhotos_DbS.setUpDataUhut(0);
                            // netWorkUri holds the Qiniu key until case 1 replaces it with the
                            // server's path.
                            runPhotos_DbS.setNetWorkUri(hashkey);
                            runPhotos_DbS.setQiniuhash(hash);
                            runPhotos_DbS.setQiniukey(hashkey);
                            KeyValue k1 = new KeyValue("netWorkUri", hashkey);
                            KeyValue k2 = new KeyValue("upDateType", 1);
                            KeyValue k3 = new KeyValue("qiniuhash", hash);
                            KeyValue k5 = new KeyValue("qiniukey", hashkey);
                            KeyValue k4 = new KeyValue("upDataUhut", 0);
                            db.update(RunningPhotos_DbS.class, WhereBuilder.b("id", "=", runPhotos_DbS.getId()), k1, k2, k3, k4, k5);
                        } catch (DbException e1) {
                            e1.printStackTrace();
                            wifiServiceStopSelt();
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        wifiServiceStopSelt();
                        return;
                    }
                    // Loops back for the next photo still waiting for Qiniu.
                    upPhotosQiNiu();
                    break;
                case 1:
                    String json2 = (String) msg.obj;
                    LogUhut.e("上传图片到哟哈服务器返回", "--->成功返回次数 " + i + json2);
                    try {
                        JSONObject jsonObject = new JSONObject(json2);
                        String msg2 = jsonObject.getString("msg");
                        if (msg2.equals("success")) {
                            isUpload = true;
                            JSONObject obj2 = jsonObject.getJSONObject("data");
                            String netWorkUri = obj2.toString();
                            int indx = netWorkUri.length();
                            // Drops the first 10 characters and the last one of the data object's
                            // text; for {"abcdef":[...]} with a six-letter key, the ten characters
                            // {"abcdef": and the final } go, leaving the array text [...].
                            String netWorkUris = (String) netWorkUri.subSequence(10, indx - 1);
                            Type t = new TypeToken<List<PhotosNetAdds>>() {
                            }.getType();
                            // Gson reads the array into a list; only index 0 supplies the id and
                            // path.
                            photosnetadds = gson.fromJson(netWorkUris, t);
                            RunningPhotos_DbS runningphotos = new RunningPhotos_DbS();
                            try {
                                // Repeats the upPhotosUhut query, finding the same row that was
                                // just posted.
                                runningphotos = db.selector(RunningPhotos_DbS.class).where("upDataUhut", "=", 0).and("upDateType", "=", 1).and("recordsId", "!=", null).findFirst();
                                runningphotos.setPhotosid(photosnetadds.get(0).getId());
                                runningphotos.setNetWorkUri(photosnetadds.get(0).getPath());
                                runningphotos.setUpDateType(1);
                                runningphotos.setUpDataUhut(1);
                                int id = runningphotos.getId();
                                runningphotos.setRecordsId(fistPhotos.getRecordsId());
                                KeyValue k1 = new KeyValue("photosid", photosnetadds.get(0).getId());
                                KeyValue k2 = new KeyValue("netWorkUri", photosnetadds.get(0).getPath());
                                KeyValue k3 = new KeyValue("upDateType", 1);
                                KeyValue k5 = new KeyValue("upDataUhut", 1);
                                KeyValue k4 = new KeyValue("recordsId", fistPhotos.getRecordsId());
                                // upDataUhut 1 takes the row out of both photo queries, so the
                                // photo is finished.
                                db.update(RunningPhotos_DbS.class, WhereBuilder.b("id", "=", id), k1, k2, k3, k4, k5);
                                // Continues with the next photo awaiting the app server.
                                upPhotosUhut();
                            } catch (DbException e) {
                                e.printStackTrace();
                                wifiServiceStopSelt();
                            }
                        } else {
                            wifiServiceStopSelt();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        wifiServiceStopSelt();
                    }
                    break;
                default:
                    break;
            }
        }

    };

    public void wifiServiceStopSelt() {
        // Stops the service; when at least one photo reached the app server, the
        // "runn_date_update" broadcast follows.
        stopSelf();
        if (isUpload) {
            Utils.sendSystemBrodcast("runn_date_update", getApplicationContext(), null);//跑步记录已上传
        }
        LogUhut.e("upPhotosUhut", "WifiUpDateService" + "---->" + "stopSelf");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogUhut.e("后台上传服务", "------wifiUpDateService------>查询未上传的记录");
        // Must run first, because every step reads db.
        db = DBUtils.getInstence().getDB();
        // Starts the main upload chain; upRuningLog runs once upLoadTrain returns, on the same
        // worker thread.
        upLoadTrain();
        upRuningLog();
    }

    /**
     * 上传视频训练记录
     */
    synchronized private void upLoadTrain() {
        // Posts the user's first training record with isUpload 0; a non-null reply marks it and
        // repeats, a null reply stops the service, and when none remain the Qiniu token request
        // starts the rest of the chain.
        LogUhut.e("upDateRuning", "------>进入上传视频训练方法");
        try {
            final TrainPlanDb planDb = db.selector(TrainPlanDb.class).where("isUpload", "=", 0).and("user_id", "=", UserInfo.getInstance().getUserId()).findFirst();
            if (planDb != null) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("startDateTime", planDb.getStartDateTime());
                map.put("endDateTime", planDb.getEndDateTime());
                // Training records use catId 2, motion records catId "1".
                map.put("catId", 2);
                map.put("vid", planDb.getVid());
                map.put("tid", planDb.getTid());
                map.put("time", planDb.getTrainTime());
                map.put("kcal", planDb.getKcal());
                VideoRequest request = new VideoRequest();
                request.notifyTrainRecords(map, "/train/notifyTrainRecords", new CallJson() {
                    @Override
                    public void callJson(Object strResult) {
                        // Any non-null result counts as success; its content is not checked.
                        if (strResult != null) {
                            planDb.setIsUpload(1);
                            try {
                                // The update matches on endDateTime, so every training row with
                                // the same end time is marked uploaded, not only planDb.
                                db.update(TrainPlanDb.class, WhereBuilder.b("endDateTime", "=", planDb.getEndDateTime()), new KeyValue("isUpload", 1));
                                upLoadTrain();
                            } catch (DbException e) {
                                e.printStackTrace();
                                wifiServiceStopSelt();
                            }
                        } else {
                            wifiServiceStopSelt();
                        }
                    }
                });

            } else {
                upDateTokenQiNiu();
            }
        } catch (DbException e) {
            e.printStackTrace();
            wifiServiceStopSelt();
        }
    }
}
