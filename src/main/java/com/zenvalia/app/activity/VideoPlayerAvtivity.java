/*
 * Plays one training video full screen from a serializable plan passed in the intent, and lets the
 * user change window brightness and music volume by vertical drags along the screen edges.
 * onCreate asks a live page to pause, builds the player and picks the video source, then finds
 * views and sets up the gesture detector. The player reports back through the VideoStatusCallBack
 * methods: the first onPrepared adds the plan, and completion opens the finish page. Touches go to
 * MyGestureListener, whose onScroll sets one of the isVideo/isVoice/isBright flags, and endGesture
 * on finger-up clears them and toggles the control bars.
 */
package com.zenvalia.app.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvalia.app.R;
import com.zenvalia.app.callback.CallJson;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.callback.VideoStatusCallBack;
import com.zenvalia.app.custom.mAlertDialog;
import com.zenvalia.app.data.VideoRequest;
import com.zenvalia.app.entity.PlanInfoBean;
import com.zenvalia.app.player.UhutPlayerView;
import com.zenvalia.app.receiver.BroadcastManager;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.app.utils.TimeUtil;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;
import com.zenvalia.uhutilvb.presenters.view.LiveActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频播放Activity
 * <p>
 * 1.添加计划 2.手势改变视频亮度、声音
 */
public class VideoPlayerAvtivity extends Activity implements View.OnClickListener, VideoStatusCallBack {
    private UhutPlayerView player;

    /**
     * Window brightness on a 0..1 scale, re-read at the start of every brightness step; -1 until
     * the first slide.
     */
    private float mBrightness = -1f;
    /**
     * Music stream volume, re-read from AudioManager on every volume step and then clamped to
     * 0..mMaxVolume.
     */
    private int mVolume = -1;
    private AudioManager mAudioManager;
    /**
     * 最大声音
     */
    private int mMaxVolume;
    /**
     * Overlay frame shown while a brightness or volume slide is active; endGesture hides it again.
     */
    private View view;
    private ImageView img_center;
    /**
     * Level bar whose width is set to 100dp times the current brightness or volume fraction.
     */
    private ImageView img_pres_white;
    /**
     * At most one of these three flags is set per gesture: onScroll sets one only while the other
     * two are false, and endGesture resets all three.
     */
    private boolean isVideo = false;
    private boolean isVoice = false;
    private boolean isBright = false;

    /**
     * Down point and current point of the latest scroll callback.
     */
    private float downX = 0;
    private float downY = 0;
    private float moveY = 0;
    private float moveX = 0;
    /**
     * Y of the previous slide step, so each callback applies only the change since the last one. A
     * value of 0 means no step yet in this gesture, and onScroll then seeds it from the down
     * point.
     */
    private float OldMoveX = 0;
    private float OldMoveY = 0;
    private RelativeLayout buttom_relative;
    private RelativeLayout relative_other_button;
    private TextView tv_title;
    private View contentView;
    private GestureDetector mGestureDetector;

    /**
     * Counts volume-slide callbacks over the activity's lifetime and is never reset, so every
     * fifth call is the one that changes the volume.
     */
    private int evens = 0;
    private ImageView video_img_lock;
    private ImageView video_img_off;

    /**
     * While true, slides and keys are ignored and only the lock icon is kept visible.
     */
    private boolean isLock = false;

    private String videoUrl;

    private PlanInfoBean info = null;
    private int index = 0;
    /**
     * Server time in ms taken when playback starts; it is used for the uploaded record and handed
     * to the finish page.
     */
    private long startDateTime = 0;
    /**
     * Holds the latest dialog so onDestroy can dismiss it.
     */
    mAlertDialog alerdialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getIntentData must run before findViews, because findViews reads info and index and
        // starts the player created there. Any exception in these steps is caught and printed.
        super.onCreate(savedInstanceState);
        try {
            callBackIsNeedPauseLive(true);//暂停直播
            contentView = View.inflate(this, R.layout.activity_video_player_avtivity, null);
            setContentView(contentView);
            getIntentData();
            findViews();
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the plan request in onPrepared run only on the first prepare of this instance, even if
     * the player prepares again.
     */
    boolean isPrepared = true;

    private void init() {
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mGestureDetector = new GestureDetector(this, new MyGestureListener());
    }

    /**
     * Creates the player and registers this activity as the shared video status callback. A
     * non-empty local path is used as the source; otherwise the host from Utils is prefixed to
     * getUrl. Throws when the "info" extra is missing, and onCreate catches that.
     */
    public void getIntentData() throws Exception {
        player = new UhutPlayerView(this);
        ListenerManager.getInstance().setVideoStatusCallBack(this);
        Intent intent = getIntent();
        info = (PlanInfoBean) intent.getSerializableExtra("info");
        index = intent.getIntExtra("index", 0);
        if (!TextUtils.isEmpty(info.getVideos().get(index).getPath()))
            videoUrl = info.getVideos().get(index).getPath();
        else
            videoUrl = Utils.getQiniuHost() + info.getVideos().get(index).getUrl();
        LogUhut.e("videoplay", "视频url = " + videoUrl);
    }

    /**
     * 初始化查找View
     */
    protected void findViews() {
        video_img_lock = (ImageView) findViewById(R.id.video_img_lock);
        video_img_lock.setOnClickListener(this);
        video_img_off = (ImageView) findViewById(R.id.video_img_off);
        video_img_off.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(info.getVideos().get(index).getName());

        view = findViewById(R.id.video_frame);
        img_center = (ImageView) findViewById(R.id.video_img_center);
        img_pres_white = (ImageView) findViewById(R.id.video_img_pres_front);
        relative_other_button = (RelativeLayout) findViewById(R.id.relative_other_button);
        buttom_relative = (RelativeLayout) findViewById(R.id.video_relative_buttom);
        // Local paths are started with autoPlay; remote URLs are set as the source and then
        // started explicitly.
        if (!TextUtils.isEmpty(info.getVideos().get(index).getPath())) {
            player.autoPlay(info.getVideos().get(index).getPath());
        } else {
            player.setPlaySource(videoUrl);
            player.startPlay();
        }
        startDateTime = Utils.getServerTime();
    }

    /**
     * 手指抬起隐藏进度及亮度
     */
    private void endGesture() {

        // Only a touch with no slide in progress toggles the controls. If the bottom bar is
        // showing, the bars are hidden and the lock icon stays only when locked; otherwise
        // everything is shown. The per-gesture state is then cleared in every case.
        if (!isVideo && !isVoice && !isBright) {
            if (buttom_relative != null && buttom_relative.isShown()) {//隐藏进度条
                buttom_relative.setVisibility(View.GONE);
                if (isLock) video_img_lock.setVisibility(View.VISIBLE);
                else video_img_lock.setVisibility(View.GONE);
                relative_other_button.setVisibility(View.GONE);
            } else {//显示进度条
                buttom_relative.setVisibility(View.VISIBLE);
                video_img_lock.setVisibility(View.VISIBLE);
                relative_other_button.setVisibility(View.VISIBLE);
            }
        }
        isVideo = false;
        isVoice = false;
        isBright = false;
        // Resetting to 0 makes the next onScroll seed these from its own down point.
        OldMoveX = 0;
        OldMoveY = 0;
        img_center.setVisibility(View.GONE);
        view.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Pauses, then asks for confirmation. The first listener uploads the record, releases
            // the player and finishes; the second resumes playback.
            case R.id.video_img_off:
                player.pausePlay();
                alerdialog = RunUtils.showNoWifiHini(VideoPlayerAvtivity.this, 1, "训练还未完成，确定结束当前训练？结束后将无法保存训练数据及发布动态", "结束训练", "继续训练", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        upLoadData();
                        player.onDestroy();
                        finish();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        player.startPlay();
                    }
                });
                break;
            case R.id.video_img_lock:
                // Both branches call endGesture after flipping the flag, so the controls toggle
                // again under the new lock state.
                if (isLock) {
                    video_img_lock.setImageResource(R.drawable.no_lock);
                    isLock = false;
                    endGesture();
                } else {
                    isLock = true;
                    video_img_lock.setImageResource(R.drawable.is_lock);
                    endGesture();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 暂停播放并注销网络变化广播
     */
    @Override
    protected void onPause() {
        super.onPause();
        player.pausePlay();
        // Unregisters the connectivity receiver. onResume registers it again, so it is only active
        // while the activity is in front.
        BroadcastManager.getInstance(this).destroy(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            registerReceiverNotWork();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On resume, a locked screen keeps just the lock icon; otherwise endGesture runs its
        // control toggle.
        if (isLock) video_img_lock.setVisibility(View.VISIBLE);
        else endGesture();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets a live page resume, the counterpart of the pause sent in onCreate.
        callBackIsNeedPauseLive(false);
        if (alerdialog != null) alerdialog.dismiss();
        player.onDestroy();
    }

    /**
     * 锁屏时屏蔽按键，返回键弹出结束训练确认框
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While locked, every key is swallowed: false is returned without calling super, so Back
        // does not finish. Back with repeat count 0 shows the end-training dialog, and if showing
        // it throws, playback resumes. Home is swallowed; other keys get default handling.
        if (isLock) video_img_lock.setVisibility(View.VISIBLE);
        else {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                player.pausePlay();
                try {
                    alerdialog = RunUtils.showNoWifiHini(VideoPlayerAvtivity.this, 1, "训练还未完成，确定结束当前训练？结束后将无法保存训练数据及发布动态", "结束训练", "继续训练", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            upLoadData();
                            player.onDestroy();
                            finish();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            player.startPlay();
                        }
                    });
                } catch (Exception e) {
                    player.startPlay();
                }
            } else if (keyCode == KeyEvent.KEYCODE_HOME) {
                // 屏蔽Home键
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return false;
    }

    /**
     * 提交完成情况数据
     */
    public void upLoadData() {
        // Builds the training record: formatted start and end times, the fixed catId, the video's
        // vid, its getPid as tid, and elapsed seconds. For example, startDateTime 1,000,000 and
        // server time 1,065,000 give time 65. The reply is ignored.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("startDateTime", TimeUtil.getNowTime(startDateTime));
        map.put("endDateTime", TimeUtil.getNowTime(Utils.getServerTime()));
        map.put("catId", 2);
        map.put("vid", info.getVideos().get(index).getVid());
        map.put("tid", info.getVideos().get(index).getPid());
        map.put("time", (Utils.getServerTime() - startDateTime) / 1000);
        new VideoRequest().notifyTrainRecords(map, "/train/addTrainRecords", new CallJson() {

            @Override
            public void callJson(Object strResult) {
            }
        });
    }

    /**
     * 网络状态监听
     */
    private void registerReceiverNotWork() throws Exception {
        // Only the disconnected case acts. When no network is available and the video has no local
        // path, it shows a dialog: the first button re-checks the network and toasts if still
        // offline, and the second opens system settings. Local videos never get this dialog.
        BroadcastManager.getInstance(this).addAction(ConnectivityManager.CONNECTIVITY_ACTION, new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isAvailable()) {
                    /////////////判断网络是否已经连接
                    switch (netInfo.getType()) {
                        default:
                            break;
                    }
                } else {
                    // 未连接网络
                    if (TextUtils.isEmpty(info.getVideos().get(index).getPath()))
                        alerdialog = RunUtils.showNoWifiHini(VideoPlayerAvtivity.this, 1, "网络未连接，请检查网络设置", "刷新重试", "设置", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!RunUtils.isHasNetWork(VideoPlayerAvtivity.this))
                                    ToastUtil.show("网络未连接", Toast.LENGTH_SHORT);
                            }
                        }, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent("android.settings.SETTINGS");
                                startActivity(intent);
                            }
                        });
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the detector reports the event handled (onDoubleTap returns true), the finger-up
        // handling below is skipped.
        if (mGestureDetector.onTouchEvent(event))
            return true;

        // 处理手势结束
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // Finger-up ends a slide: when locked, only the lock icon is re-shown; otherwise
            // endGesture runs.
            case MotionEvent.ACTION_UP:
                if (isLock) video_img_lock.setVisibility(View.VISIBLE);
                else endGesture();
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Turns scroll callbacks into seek, brightness or volume slides; double taps are consumed with
     * no action.
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (isLock) return super.onScroll(e1, e2, distanceX, distanceY);
            downX = e1.getX();
            downY = e1.getY();
            moveX = e2.getX();
            moveY = e2.getY();
            // The first step of a gesture has no previous point, so the down point serves as one.
            if (OldMoveX == 0) {
                OldMoveX = downX;
                OldMoveY = downY;
            }
            // A mostly horizontal drag is classed as a seek drag unless a volume or brightness
            // slide already began in this gesture; it only records OldMoveX and the flag.
            if (Math.abs(moveY - downY) < Math.abs(moveX - downX) && !isVoice && !isBright) {
                OldMoveX = moveX;
                isVideo = true;
            } else {
                // 右侧五分之一区域调节亮度，左侧五分之一区域调节音量
                if (downX > BaseFragmentActivity.deviceWidth * 4 / 5 && !isVideo && !isVoice) {
                    onBrightnessSlide((OldMoveY - moveY) / BaseFragmentActivity.deviceHeight);
                    OldMoveY = moveY;
                    isBright = true;
                } else if (downX < BaseFragmentActivity.deviceWidth / 5 && !isVideo && !isBright) {
                    // Left-edge drags use the same height normalisation, but setVoiceNum uses only
                    // the sign of the value.
                    setVoiceNum((OldMoveY - moveY) / BaseFragmentActivity.deviceHeight);
                    OldMoveY = moveY;
                    isVoice = true;
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    ////////////////////////////////////////手势滑动调节音量和亮度
    private void onBrightnessSlide(float percent) {
        // Adds percent to the current brightness and clamps the result to 0.01..1.0; for example,
        // 0.5 + 0.1 gives 0.6. The bar is then 100dp × 0.6, which is 60dp wide.
        WindowManager.LayoutParams lpa = getWindow().getAttributes();
        // The value may be negative when the window has no brightness override; the system
        // brightness is then used as the starting point.
        mBrightness = lpa.screenBrightness;
        if (mBrightness < 0)
            mBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
        img_center.setImageResource(R.drawable.video_brightness_bg);
        img_center.setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
        lpa.screenBrightness = mBrightness + percent;
        if (lpa.screenBrightness > 1.0f)
            lpa.screenBrightness = 1.0f;
        else if (lpa.screenBrightness < 0.01f)
            lpa.screenBrightness = 0.01f;
        getWindow().setAttributes(lpa);
        ViewGroup.LayoutParams lp = img_pres_white.getLayoutParams();
        int width = (int) (RunUtils.dip2px(VideoPlayerAvtivity.this, 100) * lpa.screenBrightness);
        lp.width = width;
        img_pres_white.setLayoutParams(lp);
    }

    private void setVoiceNum(float num) {
        // Only every fifth call moves the volume, by one step in the direction of num's sign. The
        // other calls re-apply the current volume and refresh the indicator. For example, evens
        // 10, num -0.02 and volume 7 give 6.
        ++evens;
        mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (mVolume < 0)
            mVolume = 0;
        // 每滑动5次调节一格音量
        if (num < 0 && evens % 5 == 0) {
            mVolume--;
        } else if (num > 0 && evens % 5 == 0) {
            mVolume++;
        }
        if (mVolume > mMaxVolume) {
            mVolume = mMaxVolume;
        } else if (mVolume < 0) {
            mVolume = 0;
        }
        img_center.setImageResource(R.drawable.video_voice_bg);
        img_center.setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolume, 0);
        ViewGroup.LayoutParams lp = img_pres_white.getLayoutParams();
        // Multiplies before the integer division: if 100dp is 300 px, volume 6 of 15 gives
        // 300*6/15 = 120 px.
        int width = RunUtils.dip2px(VideoPlayerAvtivity.this, 100) * mVolume / mMaxVolume;
        lp.width = width;
        img_pres_white.setLayoutParams(lp);
    }

    /**
     * 直播页面存在时通知其暂停或恢复播放
     */
    public void callBackIsNeedPauseLive(boolean isNeed) {
        // Acts only when LiveActivity.isExist is set and a pause listener is registered; it passes
        // the flag through, which is true from onCreate and false from onDestroy.
        if (LiveActivity.isExist && ListenerManager.getInstance().getIsPlayPauseListener() != null)
            ListenerManager.getInstance().getIsPlayPauseListener().isPlayPause(isNeed);
    }

    @Override
    public void onPrepared() {//视频准备（开始）
        if (isPrepared) {
            isPrepared = false;
            // Sends the plan's info id as a string; the reply is only logged.
            new VideoRequest().addOrDeleteTrain(info.getInfo().getId() + "", "/train/addTrainPlan", new CallJson() {

                @Override
                public void callJson(Object strResult) {
                    LogUhut.e("视频播放", "添加计划返回" + strResult);
                }
            });
        }
    }

    @Override
    public void loading() {//视频加载缓冲

    }

    @Override
    public void completion() {//视频播放结束
        // Hands the plan, the index and the formatted start time to the finish page, then finishes
        // so Back does not return here.
        Intent intent = new Intent(this, VideoFinishShareActivity.class);
        Bundle bd = new Bundle();
        bd.putSerializable("info", info);
        intent.putExtras(bd);
        intent.putExtra("index", index);
        intent.putExtra("startDateTime", TimeUtil.getNowTime(startDateTime));
        startActivity(intent);
        finish();
    }
}
