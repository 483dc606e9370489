/*
 * Uploads images to Qiniu storage and then reports their keys to the app server. The byte-array
 * path fetches an upload token for a given bucket, uploads one image and hands back its hash and
 * key through Callback. The record path fetches a token for the bucket stored in preferences and
 * keeps it in the static uploadToken. It then walks the RunningPhotos_DbS rows for one onlyOne
 * value on a new thread: rows still waiting for Qiniu are uploaded and marked one at a time, and
 * once none remain, each uploaded row is reported to /montion/notifyRecordsPicPath and marked
 * again. CallbackPhotos gets true when the report loop finds nothing left, and false when a token
 * request, upload or report fails.
 */
package com.zenvalia.app.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.zenvalia.app.MyApplication;
import com.zenvalia.app.entity.PhotosNetAdds;
import com.zenvalia.app.entity.QiniuHasKey;
import com.zenvalia.app.entity.RunningPhotos_DbS;
import com.zenvalia.app.entity.Running_DBdates;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.sphelper.ServiceSPHelper;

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
 * 上传图片到七牛与自己服务器
 */
public class QiNiuUpUtils {

    /**
     * Written by the record-path token request and read by upPhotosQiNiu, so that upload loop must
     * only start after upDateTokenQiNiu(recordsId, onlyOne, callback) has stored a token; the
     * byte-array path does not touch it.
     */
    static String  uploadToken;
    /**
     * Replaced by each successful notify reply, and only its first element is written back into
     * the row.
     */
    static List<PhotosNetAdds> photosnetadds=new ArrayList<>();
    boolean bb;
    Gson gson=new Gson();
    int updatarun;
    int updataimage;
    int upuhut;
    List<RunningPhotos_DbS> photoslist;
    List<Running_DBdates> dball=new ArrayList<>();

    private int position=0;
    boolean upimages;
    boolean yy;
    String bucket;
    String onlyone;


    /**
     * On any failure the callback receives a newly created QiniuHasKey with no hash or path set,
     * so callers tell success apart by whether those values are filled.
     */
    public interface Callback{ void callMap(QiniuHasKey keyHasList);}
    /**
     * Called with false at the first failed step, or with true once the report loop finds no row
     * left to report.
     */
    public interface CallbackPhotos{ void callUpType(Boolean success);}


    /**
     * 获取token
     */
    public static void upDateTokenQiNiu(final byte[] bytemaps,final String path, final String name,final Callback callback) {

        // The path argument is sent as the bucket name. The callback gets a key with no path when
        // the reply is the literal "faild", has a non-success msg or cannot be parsed.
        final Map<String,Object> map1=new HashMap<>();
        final HttpHelper hp1=new HttpHelper();
        map1.put("bucket",path);
        // The reply is read as JSON with a msg field and a data object holding uploadToken, and
        // only a msg of "success" goes on to the upload.
        hp1.getResult(map1, "getUploadToken", "/server/getUploadToken", new HttpHelper.CallResult() {
            @Override
            public void callString(String json) {
                QiniuHasKey qiniuhash = new QiniuHasKey();
                LogUhut.e("YYB", json);
                if(!json.equals("faild")) {
                    JSONObject object;
                    try {
                        object = new JSONObject(json);
                        String msg = object.getString("msg");
                        if (msg.equals("success")) {
                            JSONObject data = object.getJSONObject("data");
                            String uploadToken = data.getString("uploadToken");
                            LogUhut.e("七牛准备上传", "七牛准备上传");       //有了token 去上传
                            // The callback is not called here on success; it is passed to
                            // upDateQiNiuImage, whose completion handler calls it with the hash
                            // and key.
                            upDateQiNiuImage(uploadToken, bytemaps, path, name, callback);
                        } else {
                            callback.callMap(qiniuhash);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.callMap(qiniuhash);
                    }
                }else{callback.callMap(qiniuhash);}
            }
        });
    }


    /**
     * Builds an object key of the form motionrecord/<day>_<eight characters>_<userId>.jpg, where
     * the day comes from the current time, the middle part from RunUtils.getCharAndNumr(8), and
     * the id from the logged-in UserInfo.
     */
    public static String getName(Context context){
        Long start_time = System.currentTimeMillis();
        String day = TimeUtil.getQiniuTime(start_time);
        String qiniukeyString = "motionrecord/" + day +"_" + RunUtils.getCharAndNumr(8) + "_" + UserInfo.getInstance().getUserId() + ".jpg";
        return qiniukeyString;
    }

    /**
     *   上传图片到七牛服务器
     */
    public static void upDateQiNiuImage(final String token,final byte[] bytemaps,final String path, final String name,final Callback call){
        LogUhut.e("upDateQiNiuImage七牛开始上传","开始上传");
        // A new UploadManager is created for each call; name is used as the object key, and path
        // plays no part in the upload itself.
        UploadManager uploadManager = new UploadManager();
        // The upload options turn on CRC checking and supply a progress handler that does nothing.
        uploadManager.put(bytemaps, name, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // A response without both "hash" and "key" is reported as a key with no path.
                if (response != null) {
                    LogUhut.e("QINIU", response.toString());    //key 七牛路径   hash //七牛的hash值
                    try {
                        String hash= response.getString("hash");
                        String hashkey= response.getString("key");
                        QiniuHasKey qiniuhash=new QiniuHasKey();
                        qiniuhash.setHashCode(hash);  qiniuhash.setPath(hashkey);
                        call.callMap(qiniuhash);

                    } catch (JSONException e) { e.printStackTrace(); call.callMap(new QiniuHasKey());}
                } else {
                    call.callMap(new QiniuHasKey());
                }
                LogUhut.e("上传成功", "上传成功");
            }
        }, new UploadOptions(null, null, true, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
            }
        }, null));
    }

    /**
     * 获取用户七牛的token，保存为全局的七牛token
     */

    public static void upDateTokenQiNiu(final String recordsId, final String onlyOne, final CallbackPhotos callback) {

        final Map<String,Object> map1=new HashMap<>();
        final HttpHelper hp1=new HttpHelper();
        // The bucket is read from the stored user preferences under qiniuBucket, which is the same
        // value the report step sends later.
        map1.put("bucket",ServiceSPHelper.ReadUser(MyApplication.getContext()).get("qiniuBucket"));
        hp1.getResult(map1, "getUploadToken", "/server/getUploadToken", new HttpHelper.CallResult() {
            @Override
            public void callString(String json) {
                LogUhut.e("callString", json);
                if(!json.equals("faild")) {
                    JSONObject object;
                    try {
                        object = new JSONObject(json);
                        String msg = object.getString("msg");
                        if (msg.equals("success")) {
                            JSONObject data = object.getJSONObject("data");
                            uploadToken = data.getString("uploadToken");        //上传七牛的token
                            LogUhut.e("七牛准备完成","七牛获取token = "+uploadToken);       //有了token 去上传
                            // The upload loop is started on a new thread rather than inside this
                            // HTTP callback.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                   upPhotosQiNiu(recordsId,onlyOne,callback);        //上传图片到七牛
                                }
                            }).start();

                        } else {
                            callback.callUpType(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.callUpType(false);
                    }
                } else {
                    callback.callUpType(false);
                }
            }
        });
    }



    /**
     *   上传图片到七牛服务器
     */
    private static synchronized void upPhotosQiNiu(final String recordsId,final String onlyOne,final CallbackPhotos callback){
        // Uploads the first row for onlyOne that has upDateType 0 and upDataUhut 0, using localUri
        // as the source and qiniukey as the object key. Each success marks that row and calls this
        // method again, so rows go up one after another until the query comes back empty, and
        // control then passes to upPhotosUhut. Because the method is static synchronized, two
        // calls cannot run its body at the same time, but the upload finishes later in the
        // completion handler, outside the lock.
        LogUhut.e("upPhotosQiNiu","进入上传图片到七牛服务器方法onlyOne = "+onlyOne);
        final DbManager db;    //七牛增改的表
        try {
            RunningPhotos_DbS photosDbS=new RunningPhotos_DbS();
            db = DBUtils.getInstence().getDB();
            //先查七牛没传完的一张
            photosDbS = db.selector(RunningPhotos_DbS.class).where("onlyOne","=",onlyOne).and("upDataUhut","=",0).and("recordsId", "!=", null)//判断七牛上传是否有记录
                    .and("upDateType", "=", 0).findFirst();
            // When no row is waiting for Qiniu, the else branch goes straight to reporting, so a
            // record with no pending uploads still gets its report pass.
            if (photosDbS!=null){
                String key = photosDbS.getQiniukey();
                LogUhut.e("[3]", "==[key]==" + key);
                String token = uploadToken;
                UploadManager uploadManager = new UploadManager();
                uploadManager.put(photosDbS.getLocalUri(), key, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (response != null) {   //上传此图片的返回值
                            LogUhut.e("单张图片上传到七服务器完后", "upPhotosQiNiu上传结果 response = " + response.toString());
                            try {
                                String hash = response.getString("hash");
                                String hashkey = response.getString("key");
                                // A missing hash throws and goes to the JSONException branch,
                                // while an empty hash goes to the else branch; both report false.
                                if (hash != null && !hash.equals("")) {
                                    try {

                                        DbManager db;
                                        db = DBUtils.getInstence().getDB();
                                        // The row is looked up again with the same filter instead
                                        // of reusing the row that was uploaded, and the update
                                        // matches on localUri, so every row with that localUri
                                        // receives the new values.
                                        RunningPhotos_DbS photoDB = db.selector(RunningPhotos_DbS.class).where("onlyOne", "=", onlyOne).and("upDataUhut", "=", 0).and("recordsId", "!=", null)//判断七牛上传是否有记录
                                                .and("upDateType", "=", 0).findFirst();
                                        if (photoDB!=null) {
                                           String localstr= photoDB.getLocalUri();
                                            // Setting upDateType to 1 moves the row out of this
                                            // loop's filter and into the one used by upPhotosUhut;
                                            // qiniukey and netWorkUri are both set to the key
                                            // Qiniu returned.
                                            db.update(RunningPhotos_DbS.class, WhereBuilder.b("localUri", "=", localstr), new KeyValue("netWorkUri", hashkey),
                                                    new KeyValue("upDateType", 1), new KeyValue("qiniuhash", hash), new KeyValue("qiniukey", hashkey),new KeyValue("upDataUhut",0));
                                               // If the row is gone, the chain stops here and the
                                               // callback is not called. A null response or an
                                               // empty hash reports false.
                                               upPhotosQiNiu(recordsId,onlyOne,callback);//单张图片上传到七服务器完后上传新的
                                        }
                                    } catch (DbException e1) {  e1.printStackTrace();   }
                                } else {
                                    callback.callUpType(false);
                                }
                            } catch (JSONException e) {   e.printStackTrace(); callback.callUpType(false); }
                        } else {
                            callback.callUpType(false);
                        }
                    }
                }, new UploadOptions(null, null, true, new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        LogUhut.e("arg1", "arg==" + percent);
                    }
                }, null));
            }else{upPhotosUhut(recordsId,onlyOne,callback); }            //上传本次跑步的图片


        } catch (DbException e) {
            // A database error here ends the loop without calling the callback.
            e.printStackTrace();
        }
    }


    /*
	说明：图片在七牛上传成功后，通知中间服务器接口，
	否则后面的服务器不知道用户照片的最终命名，就无法进行处理，最终无法展示照片。
    */

    private static synchronized void upPhotosUhut(final String recordsId, final String onlyOne, final CallbackPhotos callback) {
        // Reports the first row for onlyOne that has upDateType 1 and upDataUhut other than 1,
        // sending its hash and key as a one-element addPicData list. On a success reply it stores
        // the returned id and path in a row, sets upDataUhut to 1 and calls itself again, so rows
        // are reported one request at a time until none remain and the callback gets true.
        LogUhut.e("upPhotosUhut","进入上传照片到自己服务器 onlyOne= "+onlyOne);
        try {
            DbManager db;
            db = DBUtils.getInstence().getDB();
            RunningPhotos_DbS fistPhotos = null;
            fistPhotos = db.selector(RunningPhotos_DbS.class)
                    .where("upDataUhut", "!=", 1)
                    .and("upDateType", "=", 1).and("recordsId", "!=", null).and("onlyOne", "=", onlyOne).findFirst();
            if (fistPhotos != null) {     //还有未通知自己服务器的图片
                List<QiniuHasKey> hasKey = new ArrayList<QiniuHasKey>();
                QiniuHasKey qiniuHasKey = new QiniuHasKey();
                qiniuHasKey.setHashCode(fistPhotos.getQiniuhash());
                qiniuHasKey.setPath(fistPhotos.getQiniukey());
                hasKey.add(qiniuHasKey);
                Map<String, Object> map = new HashMap<String, Object>();
                final HttpHelper hp1 = new HttpHelper();
                map.put("bucket",ServiceSPHelper.ReadUser(MyApplication.getContext()).get("qiniuBucket"));    //获取bucket
                map.put("recordsId", fistPhotos.getRecordsId());    //recordID
                map.put("addPicData", hasKey);        //添加的图片
                // This request only adds pictures, so the delete list is sent as an empty string.
                map.put("delPicIdData", "");       //删除的图片ID
                LogUhut.e("上传图片到自己服务器","map参数 = "+map);
                hp1.getResult(map, "notifyRecordsPicPath", "/montion/notifyRecordsPicPath", new HttpHelper.CallResult() {
                    @Override
                    public void callString(String json) {
                        LogUhut.e("上传图片到自己服务器","返回结果 json = "+json);
                        try {
                            JSONObject object = new JSONObject(json);
                            String msg = object.getString("msg");
                            if (msg.equals("success")) {
                                JSONObject obj2 = object.getJSONObject("data");
                                String netWorkUris = obj2.toString();
                                // The data object is turned back into text, the first ten
                                // characters and the last one are cut off, and the rest is parsed
                                // as a JSON array of PhotosNetAdds, so this step depends on the
                                // exact text that JSONObject.toString gives for the reply.
                                String netWorkUris1 =  (String) netWorkUris.subSequence(10, netWorkUris.length() - 1);

                                Gson gson=new Gson();
                                Type types = new TypeToken<ArrayList<PhotosNetAdds>>() {
                                }.getType();
                                photosnetadds = (List<PhotosNetAdds>) gson.fromJson(netWorkUris1, types);

                                try {
                                    DbManager db = null;
                                    RunningPhotos_DbS photosdb = null;
                                    db = DBUtils.getInstence().getDB();
                                    // The row to update is chosen with upDataUhut equal to 0,
                                    // which is a narrower filter than the one that picked the
                                    // reported row.
                                    photosdb = db.selector(RunningPhotos_DbS.class).where("upDataUhut", "=", 0)     //判断自己服务器上传是否有记录
                                            .and("upDateType", "=", 1).and("recordsId", "!=", null).and("onlyOne", "=", onlyOne).findFirst();
                                    int id = photosdb.getId();
                                    // Setting upDataUhut to 1 takes the row out of the next query,
                                    // and that is what ends the recursion; recordsId is replaced
                                    // with the argument.
                                    db.update(RunningPhotos_DbS.class, WhereBuilder.b("id", "=", id),
                                            new KeyValue("photosid", photosnetadds.get(0).getId()),    //服务器返回的照片ID
                                            new KeyValue("netWorkUri", photosnetadds.get(0).getPath()),//服务器返回的相册访问路径
                                            new KeyValue("upDateType", 1),      //上传七牛成功
                                            new KeyValue("upDataUhut", 1),//上传服务器成功
                                            new KeyValue("recordsId", recordsId)
                                    );

                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                                // This also runs after a DbException above, and in that case the
                                // same row still matches and is reported again.
                                upPhotosUhut(recordsId,onlyOne,callback);
                            } else {
                              // A non-success msg or a JSONException reports false and ends
                              // the chain.
                              callback.callUpType(false);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.callUpType(false);
                        }

                    }
                });


            } else {
                // Reached when no row needs reporting, including when no row ever did.
                callback.callUpType(true);
            }
        } catch (DbException e) {
            // A database error here ends the loop without calling the callback.
            e.printStackTrace();
        }
    }




}
