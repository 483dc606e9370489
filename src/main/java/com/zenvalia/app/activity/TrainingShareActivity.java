/*
 * Shows a training-completion card with the user's avatar, nickname and training stats, and lets
 * the user share it. The intent flag isShow_btn picks the mode. With 1, stats come from a
 * serialized plan, a video index and string extras, and a single share button forwards a JSON
 * summary to ShareActivity. Otherwise stats are parsed from a JSON string extra, and five platform
 * buttons capture the screen, stack a bundled image below it, save a PNG and pass its path to
 * ShareSDK. getIntentData must run before initview, because showData reads the fields it fills.
 */
package com.zenvalia.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.zenvalia.app.Constant;
import com.zenvalia.app.R;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.cell.ImageLevelCell;
import com.zenvalia.app.entity.PlanInfoBean;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;
import com.zenvalia.uhutilvb.presenters.LiveHttpHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainingShareActivity extends BaseFragmentActivity implements PlatformActionListener{
    private ImageView back;
    private RelativeLayout relative_but;
    private LinearLayout relative_pop;
    ImageLevelCell imageView;
    private TextView trainshare_name;
    private TextView zhangjie_name;
    private TextView xunlian_name;
    private TextView xunlian_times;
    private TextView time;
    private TextView xiaohao;
    private TextView day_num;
    private TextView share;
    /**
     * Path of the composed PNG, written by setShareImage and read by each platform method, so the
     * capture has to run before the share call.
     */
    private String filePath;
    /**
     * Filled only when isShow_btn is 1; in the other mode it stays null.
     */
    private PlanInfoBean info = null;
    /**
     * Position in info's video list of the finished video, whose name, time and kcal are shown and
     * shared.
     */
    private int index;
    private String endDateTime = null;
    /**
     * clockNum, clockDays and cokeNum are set in both modes: from string extras in mode 1 and from
     * the JSON in mode 2.
     */
    private String clockNum;
    private String clockDays;
    private String cokeNum;
    private String startDateTime=null;
    /**
     * Built only in mode 1 inside showData, then passed as urlTitle to ShareActivity.
     */
    private String textTitle;
    /**
     * In mode 2 it holds the incoming JSON; in mode 1 it is reused for the outgoing JSON built on
     * share.
     */
    private String strUrl;
    private String trainName;
    private String chapterName;
    /**
     * Training time in seconds as text, converted to minutes in showData.
     */
    private String times;
    private String consume;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_punchclock_share2);
        getIntentData();
        initview();
    }
    private void initview(){
        relative_but=(RelativeLayout)findViewById(R.id.relative_but);
        relative_pop=(LinearLayout)findViewById(R.id.relative_pop);
        back=(ImageView)findViewById(R.id.back);
        imageView=(ImageLevelCell)findViewById(R.id.img_share);
        zhangjie_name=(TextView)findViewById(R.id.zhangjie_name);
        xunlian_name=(TextView)findViewById(R.id.xunlian_name);
        xunlian_times=(TextView)findViewById(R.id.xunlian_times);
        time=(TextView)findViewById(R.id.time);
        xiaohao=(TextView)findViewById(R.id.xiaohao);
        day_num=(TextView)findViewById(R.id.day_num);
        share=(TextView)findViewById(R.id.share);
        trainshare_name=(TextView)findViewById(R.id.trainshare_name);
        share.setOnClickListener(this);
        back.setOnClickListener(this);
        showData();
    }
    public void showData(){
        HttpUtil.LoadRoundImage(Utils.getSelfHeadImg(), imageView.getHeadImageView());

        // The certification name decides only the second argument of setHeight: false when it
        // equals "0" and true otherwise, while the height 80 is the same in both branches.
        if(UserInfo.getInstance().getCertificationName().equals("0")){
            imageView.setHeight(80, false,false);
        }else {
            imageView.setHeight(80, true,false);
        }
        trainshare_name.setText(UserInfo.getInstance().getNickName());

        if(getIntent().getIntExtra("isShow_btn", 0)==1){
            zhangjie_name.setText(info.getVideos().get(index).getName());
            xunlian_name.setText("完成【"+info.getInfo().getName()+"】");
            // Integer division turns seconds into whole minutes; for example, 150 seconds shows as
            // 2.
            time.setText("训练"+info.getVideos().get(index).getTime()/60+"分钟");
            xiaohao.setText("消耗"+info.getVideos().get(index).getKcal()+"大卡≈"+cokeNum+"杯可乐");
            day_num.setText("累计训练"+clockDays+"天!");
            xunlian_times.setText("坚持训练"+clockNum+"次");
            // index is zero-based, so index + 1 gives the section number; index 0 gives section 1.
            textTitle="完成【"+info.getInfo().getName()+"】第"+(index+1)+"节"+info.getVideos().get(index).getName();
            // Mode 1 hides the platform row and shows only the single share button.
            relative_pop.setVisibility(View.GONE);
            relative_but.setVisibility(View. VISIBLE);
        }else {
            relative_but.setVisibility(View.GONE);
            relative_pop.setVisibility(View.VISIBLE);

            // The platform buttons get listeners only in mode 2, the only mode in which their row
            // is visible.
            findViewById(R.id.share_weixin).setOnClickListener(this);
            findViewById(R.id.share_uhutZone).setOnClickListener(this);
            findViewById(R.id.share_weibo).setOnClickListener(this);
            findViewById(R.id.share_QQzone).setOnClickListener(this);
            findViewById(R.id.share_QQ).setOnClickListener(this);
            xunlian_name.setText("完成【"+trainName+"】");
            zhangjie_name.setText(chapterName);
            // Uses the same integer division as mode 1, so "150" gives 2; text that is not an
            // integer throws NumberFormatException.
            time.setText("训练"+Integer.parseInt(times)/60+"分钟");
            xiaohao.setText("消耗"+consume+"大卡≈"+cokeNum+"杯可乐");
            day_num.setText("累计训练"+clockDays+"天!");
            xunlian_times.setText("坚持训练"+clockNum+"次");
        }
    }
    public void getIntentData(){
        Intent intent=getIntent();
        // Mode 1 takes every value from separate extras; mode 2 parses them all from the one JSON
        // string extra.
        if(intent.getIntExtra("isShow_btn", 0)==1){
            info = (PlanInfoBean)intent.getSerializableExtra("info");
            index = intent.getIntExtra("index",0);
            startDateTime=intent.getStringExtra("startDateTime");
            endDateTime=intent.getStringExtra("endDateTime");
            clockNum=intent.getStringExtra("clockNum");
            clockDays=intent.getStringExtra("clockDays");
            cokeNum=intent.getStringExtra("cokeNum");
        }else {
            strUrl=getIntent().getStringExtra("strDateUrl");
            // If the JSON cannot be parsed or a key is missing, the exception is only printed.
            // Fields read before the failure keep their values and the rest stay null.
            try {
                JSONObject jsonObject=new JSONObject(strUrl);
                trainName=jsonObject.getString("trainName");
                chapterName=jsonObject.getString("chapterName");
                times=jsonObject.getString("time");
                consume=jsonObject.getString("consume");
                clockNum=jsonObject.getString("clockNum");
                clockDays=jsonObject.getString("clockDays");
                cokeNum=jsonObject.getString("cokeNum");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        switch (v.getId()) {
            case R.id.back:
                // Back goes through finishAll, so the same listeners are notified as with the
                // hardware back key.
                finishAll();
                break;
            case R.id.share:
                // Collects the plan name, video name, time, kcal, end time, counts and the video
                // id as bizKey. Gson serializes them as one JSON object and sends it as extData
                // with isTrain 1 and type 6; this screen then closes.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("trainName", info.getInfo().getName());//训练主题名称
                map.put("chapterName", info.getVideos().get(index).getName());
                map.put("time", info.getVideos().get(index).getTime());//训练时长
                map.put("consume", info.getVideos().get(index).getKcal());//消耗大卡
                map.put("endDateTime", endDateTime);//当前训练时间
                map.put("clockNum", clockNum);//累计打卡次数
                map.put("clockDays", clockDays);//累计打卡天数
                map.put("cokeNum", cokeNum);//消耗可乐
                map.put("bizKey", info.getVideos().get(index).getVid());
                strUrl = new Gson().toJson(map);
                Intent intent = new Intent(TrainingShareActivity.this, ShareActivity.class);
                intent.putExtra("isTrain", 1);
                intent.putExtra("type", 6);
                intent.putExtra("urlTitle", textTitle);
                intent.putExtra("extData",strUrl);
                startActivity(intent);
                finish();
                break;
            case R.id.share_weixin://微信
                // If the capture fails it is only logged, and the share does not run.
                try {
                    setShareImage();
                    weixin();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.share_uhutZone://微信朋友圈
                try {
                    setShareImage();
                    weixinPYQ();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.share_weibo://微博
                try {
                    setShareImage();
                    sinaWeibo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.share_QQzone://QQ空间
                try {
                    setShareImage();
                    Qzone();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.share_QQ://QQ
                try {
                    setShareImage();
                    QQ();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
    /**
     * Hides the back button and platform row so they are left out of the capture. The finally
     * block shows them again even when the capture fails. An OutOfMemoryError is not an Exception,
     * so the callers' catch blocks do not catch it.
     */
    public void setShareImage() throws Exception,  OutOfMemoryError {
        back.setVisibility(View.INVISIBLE);
        relative_pop.setVisibility(View.INVISIBLE);
        try {
            Bitmap bitmap1 = Utils.takeScreen(this);// Utils工具，视图转图片的
            Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(),
                    R.drawable.erweima_train);
            //宽度缩放
            bitmap2 = Bitmap.createScaledBitmap(bitmap2, bitmap1.getWidth(), bitmap2.getHeight(), true);
            int width = bitmap1.getWidth();
            // The canvas is as tall as both images together; for example, a 1080x1920 screenshot
            // over a 1080x300 image gives 1080x2220, with the image drawn at y = 1920.
            int height = bitmap1.getHeight() + bitmap2.getHeight();
            // 创建一个空的Bitmap
            Bitmap resultBitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            // 在这个空的bitmap上面画图
            Canvas canvas = new Canvas(resultBitmap);

            canvas.drawBitmap(bitmap1, 0, 0, null);
            canvas.drawBitmap(bitmap2, 0, bitmap1.getHeight(), null);
            // The file name is fixed, so each capture overwrites the previous PNG in
            // Constant.QUAN_IMGPATH.
            filePath = Constant.QUAN_IMGPATH + File.separator + "train_share.png";
            Utils.shoot(resultBitmap, new File(filePath));

            dismissDialog();
            // The bitmaps are recycled only after Utils.shoot returns, so the written file is
            // complete first.
            resultBitmap.recycle();
            bitmap1.recycle();
            bitmap2.recycle();
        }finally {
            back.setVisibility(View.VISIBLE);
            relative_pop.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Each of the five platform methods builds the same image-only SinaWeibo.ShareParams with
     * filePath and registers this activity for callbacks; only the platform looked up by NAME
     * differs.
     */
    private void weixin(){
        final SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setImagePath(filePath);

        Platform wechatfriend = ShareSDK.getPlatform(Wechat.NAME);
        wechatfriend.setPlatformActionListener(this); // 设置分享事件回调
        // 执行图片分享
        wechatfriend.share(sp);
    }
    private void weixinPYQ(){
        final SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setImagePath(filePath);

        Platform Wechat = ShareSDK.getPlatform(WechatMoments.NAME);
        Wechat.setPlatformActionListener(this); // 设置分享事件回调
        // 执行图片分享
        Wechat.share(sp);
    }
    public void sinaWeibo() {
        final SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setImagePath(filePath);
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weibo.setPlatformActionListener(this); // 设置分享事件回调
        // 执行图片分享
        weibo.share(sp);
    }
    private void Qzone() {
        final SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setImagePath(filePath);
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        qzone.setPlatformActionListener(this); // 设置分享事件回调
        // 执行图片分享
        qzone.share(sp);
    }
    private void QQ() {
        final SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setImagePath(filePath);
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(this); // 设置分享事件回调
        // 执行图片分享
        qq.share(sp);
    }
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Points are requested only on a completed share; error and cancel just show the failure
        // toast.
        ToastUtil.showShort("分享成功");
        addScoreByMontionShare();
    }
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        LogUhut.e("onError","分享失败throwable:"+throwable.toString());
        ToastUtil.showShort("分享失败");
    }
    @Override
    public void onCancel(Platform platform, int i) {
        LogUhut.e("onError", "分享失败throwable:" + platform.toString());
        ToastUtil.showShort("分享失败");
    }
    public void addScoreByMontionShare(){
        // The reply is read as JSON with score and des; if parsing fails, the exception is only
        // printed and no points message appears.
        LiveHttpHelper.getInstance().addScoreByMontionShare(3, new HttpHelper.CallResult() {
            @Override
            public void callString(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String score =jsonObject.getString("score");
                    String des =jsonObject.getString("des");
                    Utils.presentJifen(score,des);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits finishAll to the first press of a held key; super.onKeyDown
        // still runs afterwards, so the normal back handling follows.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishAll();
        }

        return super.onKeyDown(keyCode, event);
    }
    /**
     * Both modes notify the achievement-refresh listener if one is registered. Mode 1 then always
     * finishes. Mode 2 calls onShareSuc on the watch-page listener when one is set, and calls
     * finish here only when none is set.
     */
    public void finishAll(){
        if(getIntent().getIntExtra("isShow_btn", 0)==1){
            if(ListenerManager.getInstance().getRefreshAchievement() !=null){
                ListenerManager.getInstance().getRefreshAchievement().refreshAchievement();
            }
            finish();
        }else {
            if(ListenerManager.getInstance().getRefreshAchievement() !=null){
                ListenerManager.getInstance().getRefreshAchievement().refreshAchievement();
            }
            if(ListenerManager.getInstance().getShowWatchPage() !=null){
                ListenerManager.getInstance().getShowWatchPage().onShareSuc();
            }else {
                finish();
            }
        }
    }
}
