/*
 * Uploads a local file path or a byte array to Qiniu storage in two asynchronous steps: upToQiniu
 * sends the bucket to the app's own server at /server/getUploadToken and reads "uploadToken" from
 * the JSON reply, then doUpload passes the data, key and token to a Qiniu UploadManager. Outcomes
 * go to the listener returned by ListenerManager's getUpToQiNiu: onUpFaild(-2) when the token step
 * fails, onUpFaild(-1) when the upload itself fails, onUpSuc with the stored key on success, and
 * getProgress with percentage text in between. One isCancelled flag per instance is polled by
 * every upload it starts. Helper methods build timestamped random object keys and thumbnail URLs.
 */
package com.zenvalia.uhutilvb.presenters.utils;

import android.content.Context;
import android.text.TextUtils;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class QiNiuUtil {


    /**
     * Shared by every upload this instance starts; once cancell sets it, uploads begun later also
     * see true, because nothing in this class sets it back to false.
     */
    public boolean isCancelled = false;

    public static QiNiuUtil qiNiuUtil = null;

    /**
     * Lazily creates the shared instance on first call and returns that same object afterwards;
     * the public constructor still lets callers make separate instances with their own cancel
     * flag.
     */
    public static QiNiuUtil getInstance(){
        if(qiNiuUtil==null){
            qiNiuUtil=new QiNiuUtil();
        }
        return qiNiuUtil;
    }
    /**
     * 将给定的时间格式化为字符串
     */
    public  String getQiniuTime(long dateLong) {

        // A new formatter per call, using the device's default time zone, so the text varies with
        // the device's zone; the pattern puts an underscore between date and time and colons
        // inside the time, and those characters end up in the object keys.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
        return sdf.format(new Date(dateLong));

    }

    /**
     * Returns right away; the upload only starts inside the token callback, so the listener must
     * be registered before the reply arrives.
     */
    public void upToQiniu(String bucket,final String path, final String name){

        HttpHelper httpHelper=new HttpHelper();
        Map<String,Object> map = new HashMap<>();
        map.put("bucket",bucket);

        LogUhut.e("---七牛的bucket--->",bucket);
        httpHelper.getResultString(map, "getUploadToken", "/server/getUploadToken", new HttpHelper.CallResult() {
            @Override
            public void callString(String data) {
                // A literal "faild" reply or a purely numeric reply counts as a token failure and
                // is reported as -2 without trying to parse JSON.
                if(data.equals("faild")||StringUtil.isInteger(data)){
                    if(ListenerManager.getInstance().getUpToQiNiu()!=null){
                        ListenerManager.getInstance().getUpToQiNiu().onUpFaild(-2);
                    }
                }else{
                    try {
                        // A reply that is not JSON or lacks the uploadToken field throws here and
                        // lands in the catch, which also reports -2.
                        final JSONObject jsonObject=new JSONObject(data);
                        String uploadToken=jsonObject.getString("uploadToken");
                        doUpload(uploadToken,path,name);
                    }catch (Exception e){
                        e.printStackTrace();
                        if(ListenerManager.getInstance().getUpToQiNiu()!=null){
                            ListenerManager.getInstance().getUpToQiNiu().onUpFaild(-2);
                        }
                    }
                }

            }
        });


    }
    /**
     * Same token flow as the path variant, ending in the byte-array doUpload.
     */
    public void upToQiniu(String bucket,final byte[] path, final String name){

        HttpHelper httpHelper=new HttpHelper();
        Map<String,Object> map = new HashMap<>();
        map.put("bucket",bucket);

        LogUhut.e("---七牛的bucket--->",bucket);
        httpHelper.getResultString(map, "getUploadToken", "/server/getUploadToken", new HttpHelper.CallResult() {
            @Override
            public void callString(String data) {
                if(data.equals("faild")||StringUtil.isInteger(data)){
                    if(ListenerManager.getInstance().getUpToQiNiu()!=null){
                        ListenerManager.getInstance().getUpToQiNiu().onUpFaild(-2);
                    }
                }else{
                    try {
                        final JSONObject jsonObject=new JSONObject(data);
                        String uploadToken=jsonObject.getString("uploadToken");
                        doUpload(uploadToken,path,name);
                    }catch (Exception e){
                        e.printStackTrace();
                        if(ListenerManager.getInstance().getUpToQiNiu()!=null){
                            ListenerManager.getInstance().getUpToQiNiu().onUpFaild(-2);
                        }
                    }
                }

            }
        });


    }


    /**
     * The caller's name is used unchanged as the object key; a fresh UploadManager is built for
     * each call.
     */
    public void doUpload(final String uptoken,final String path, final String name){
        String key = name;
        UploadManager uploadManager = new UploadManager();

        uploadManager.put(path, key, uptoken,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String k, ResponseInfo info,
                                         JSONObject res) {
                        // res包含hash、key等信息，具体字段取决于上传策略的设置。
                        LogUhut.e("qiniutest",k + ", " + info + ", " + res);
                        // When the SDK passes a null key, the "key" field of the response is used,
                        // or an empty string if that field is absent.
                        String key = getKey(k, res);
                        LogUhut.e("------key-------->",key);
                        if(ListenerManager.getInstance().getUpToQiNiu()!=null){
                            // Success needs both an OK response and a non-empty key; anything else
                            // reports -1, which callers can tell apart from the -2 token failure.
                            if (info.isOK() && !TextUtils.isEmpty(key)) {
                                ListenerManager.getInstance().getUpToQiNiu().onUpSuc(key);
                            } else {
                                ListenerManager.getInstance().getUpToQiNiu().onUpFaild(-1);
                            }
                        }
                    }

                }, new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            // percent runs from 0 to 1 and is truncated, so 0.456 becomes (int)
                            // 45.6 = 45 and the listener gets "45%".
                            public void progress(String key, double percent) {
                                if(ListenerManager.getInstance().getUpToQiNiu()!=null){
                                    ListenerManager.getInstance().getUpToQiNiu().getProgress((int) (100 * percent) + "%");

                                }
                            }
                        }, new UpCancellationSignal() {
                    // Read on each poll, so calling cancell mid-upload takes effect the next time
                    // the SDK checks.
                    public boolean isCancelled() {
                        return QiNiuUtil.this.isCancelled;
                    }
                }));
    }
    /**
     * Mirrors the path variant but uploads the given bytes; completion, progress and cancel
     * handling are identical.
     */
    public void doUpload(final String uptoken,final byte[] path, final String name){
        String key = name;
        UploadManager uploadManager = new UploadManager();

        uploadManager.put(path, key, uptoken,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String k, ResponseInfo info,
                                         JSONObject res) {
                        // res包含hash、key等信息，具体字段取决于上传策略的设置。
                        LogUhut.e("qiniutest",k + ", " + info + ", " + res);
                        String key = getKey(k, res);
                        LogUhut.e("------key-------->",key);
                        if(ListenerManager.getInstance().getUpToQiNiu()!=null){
                            if (info.isOK() && !TextUtils.isEmpty(key)) {
                                ListenerManager.getInstance().getUpToQiNiu().onUpSuc(key);
                            } else {
                                ListenerManager.getInstance().getUpToQiNiu().onUpFaild(-1);
                            }
                        }
                    }

                }, new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            public void progress(String key, double percent) {
                                if(ListenerManager.getInstance().getUpToQiNiu()!=null){
                                    ListenerManager.getInstance().getUpToQiNiu().getProgress((int) (100 * percent) + "%");

                                }
                            }
                        }, new UpCancellationSignal() {
                    public boolean isCancelled() {
                        return QiNiuUtil.this.isCancelled;
                    }
                }));
    }


    /*
    图片规格化
     */
    public  String getQiniuPicFromWH(String qiniuUrl, int w, int h) {
        // Appends a Qiniu imageMogr2 thumbnail instruction; for w=200 and h=100 the URL gains
        // "?imageMogr2/thumbnail/200x100>".
        return qiniuUrl + "?imageMogr2/thumbnail/" + w + "x" + h + ">";
    }

    /**
     * Prefers the key the SDK reports and only falls back to the response body when it is null.
     */
    private String getKey(String k, JSONObject res) {
        if (k == null) {
            return res.optString("key", "");
        }
        return k;
    }

    /**
     * Sets the flag on this instance only; uploads from other instances keep running.
     */
    public void cancell(){
        isCancelled = true;
    }

    /*
    生成给定长度的字母加数字的随机数
     */
    public String getCharAndNumr(int length) {
        String val = "";
        Random random = new Random();

        // Each position first picks letter or digit with equal chance, then for letters picks
        // upper or lower case, so 65 + nextInt(26) covers A to Z and 97 + nextInt(26) covers a to
        // z; zero or negative length returns an empty string.
        for (int i = 0; i < length; i++) {
            // 输出字母还是数字
            String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num";
            // 字符串
            if ("char".equalsIgnoreCase(charOrNum)) {
                // 取得大写字母还是小写字母
                int choice = random.nextInt(2) % 2 == 0 ? 65 : 97; // 65=A,97=a
                val += (char) (choice + random.nextInt(26));
            } else if ("num".equalsIgnoreCase(charOrNum)) { // 数字
                val += String.valueOf(random.nextInt(10));
            }
        }
        return val;
    }

    /*
    生成qiniukey
     */
    public  String getImageName(String qiniuChannel, Context context){
        // Key layout is channel + formatted time + "_" + eight random characters, then "_" + user
        // id when one is set, then ".jpg"; the channel is prepended as given, so any separator
        // must already be part of it.
        Long start_time=System.currentTimeMillis();
        String day=getQiniuTime(start_time);
        String qiniukeyString;
        if(!TextUtils.isEmpty(UserInfo.getInstance().getUserId())){
            qiniukeyString=day+"_"+getCharAndNumr(8)+"_"+UserInfo.getInstance().getUserId()+".jpg";
        }else{
            qiniukeyString=day+"_"+getCharAndNumr(8)+".jpg";
        }
        return  qiniuChannel+qiniukeyString;

    }

    /*
    生成qiniukey
     */
    public  String getVideoName( Context context){
        Long start_time=System.currentTimeMillis();
        String day=getQiniuTime(start_time);
        // Unlike getImageName, there is no channel prefix and the user id is appended without
        // checking whether it is empty.
        String qiniukeyString=day+"_"+getCharAndNumr(8)+"_"+UserInfo.getInstance().getUserId()+".mp4";
        return  qiniukeyString;
    }

}
