/*
 * Base activity for the map running screens: it holds the map, view, record and route state that
 * subclasses fill in, and it drives a run from countdown to saved record. After setContentView,
 * initView binds the widgets. getIntentData then resets the per-run collections and either plays
 * the 3-2-1-GO countdown or enables the controls at once when a run is already in progress. The
 * slide-to-pause handler and the go-on/finish buttons send start, pause and finish broadcasts on
 * "com.zenvalia.running.notice" and start or cancel a one-minute repeating alarm. Finishing reads
 * the in-progress record from NowRunningDao, builds the summary, saves it and opens
 * RunDetailDataActivity.
 */
package com.zenvalia.app.run.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvalia.app.Constant;
import com.zenvalia.app.IRunningAidlInterface;
import com.zenvalia.app.MyApplication;
import com.zenvalia.app.R;
import com.zenvalia.app.activity.BaseFragmentActivity;
import com.zenvalia.app.activity.RunDetailDataActivity;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.custom.GifView;
import com.zenvalia.app.custom.RunningZoomLinearLayout;
import com.zenvalia.app.custom.mAlertDialog;
import com.zenvalia.app.db.NowRunningDao;
import com.zenvalia.app.entity.NowSaveEntityRunning_DBdates;
import com.zenvalia.app.entity.Running_DBdates;
import com.zenvalia.app.entity.Running_MontionData;
import com.zenvalia.app.entity.Running_Points;
import com.zenvalia.app.entity.TraceLogEntity;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.app.utils.DBUtils;
import com.zenvalia.app.utils.FileUtils;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.app.utils.RunningSound;
import com.zenvalia.app.utils.TimeUtil;
import com.zenvalia.app.utils.Utils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * 跑步父类，地图跑步页面的公共功能
 */
public class RunningParentActivity extends BaseFragmentActivity implements OnClickListener, OnAudioFocusChangeListener {

    /**
     * Shared xUtils database handle; NotifyRecordsUpDate saves the finished record and any trace
     * log through it.
     */
    protected DbManager db = DBUtils.getInstence().getDB();
    /**
     * One Gson instance decodes the JSON strings held by the in-progress record (points,
     * altitudes, coordinates, sections) and encodes the summary.
     */
    protected Gson gson = new Gson();

    protected Marker marker;// 当前位置
    protected Marker startmaker;

    protected Bitmap bitmap;
    //按距离等分截取的轨迹点
    protected ArrayList<Running_Points> cplist = new ArrayList<Running_Points>();
    /**
     * Route drawing options, kept here for subclasses; no method in this class reads them.
     */
    protected PolylineOptions polylineOptions = new PolylineOptions();

    protected PolylineOptions polylineOptions2;
    protected Polyline polyline = null;

    protected RunningZoomLinearLayout running_llbig;

    /**
     * The record saved at the end of a run; getIntentData replaces it at the start of each run.
     */
    protected Running_DBdates dbdates;


    /**
     * Coordinate arrays decoded from the saved record; NotifyRecordsUpDate uses its last entry to
     * build the final section.
     */
    protected ArrayList<double[]> lnlalist = new ArrayList<double[]>();
    /**
     * Altitudes stored as numeric strings; NotifyRecordsUpDate parses them with Integer.parseInt,
     * so a non-integer entry throws.
     */
    protected ArrayList<String> allaltitude = new ArrayList<String>();
    protected ArrayList<LatLng> stylelatlngList;
    protected ArrayList<double[]> latlngList;
    /**
     * Summary of the run, serialised to JSON and stored in dbdates as the motion data.
     */
    protected Running_MontionData running_MontionData;

    protected RelativeLayout running_voice_switch;
    protected RelativeLayout running_location_up;
    protected ImageView running_location_up_imgv;
    protected ImageView running_voice_logo;
    protected ImageView running_rl_camera;
    protected RelativeLayout run_switch_rl;
    protected ImageView run_switch_length;
    protected RelativeLayout running_switch_goon_or_fish;
    protected ImageView running_go_on;
    protected ImageView running_finish;

    protected TextView running_cover_num;
    protected RelativeLayout running_cover_layout;

    protected TextView running_time;
    protected TextView running_distance;
    protected TextView running_cal;
    protected TextView running_cp;
    protected TextView running_height;


    /**
     * Voice prompt switch, loaded from the "isToggle" preference in initView and written back each
     * time it is toggled.
     */
    protected boolean isToggle = true;
    protected boolean firstLocation = false;
    protected boolean moreLocation = false;
    protected boolean huifudingwei = false;
    protected Dialog dialog;
    protected AMap aMap;// 高德地图对象
    protected MapView mapView;
    protected double Latitude;
    protected double Longitude;

    public static final String MyAlarmManager = "android.intent.action.STARTMYAP";

    protected GifView running_swithc_go;

    protected ImageView activity_running_rl1l;

    protected TextView head_title;
    protected TextView head_other;

    /**
     * Run distance in metres: NotifyRecordsUpDate divides it by 1000 for kilometres, and
     * SwitchFinished treats values under 100 as too short to save.
     */
    protected float distance = 0;

    protected File tempFile;

    protected boolean isOnClick;// true按钮可以点击，false相反
    protected boolean ZoomSet = true;
    protected ImageView running_zoom_set;

    protected LinearLayout running_smal_show;

    /**
     * Mode index; no method in this class reads it.
     */
    protected int index = 0;//那个模式

    /**
     * Countdown counter, decremented each time the countdown animation ends: 3 → 2 → 1 → 0 (GO),
     * then -1 hides the overlay.
     */
    protected int coverIndex = 3;
    /**
     * Duration in ms of the next countdown step; the first step runs for 1000 ms and every later
     * step for 700.
     */
    protected int coverMethodIndex = 1000;

    /**
     * Raw track points of the run, decoded from the saved record in runningPonits; getIntentData
     * sets it to an empty list first.
     */
    protected ArrayList<Running_Points> points;
    protected Intent timeservice;

    protected String section = null;

    /**
     * Key of the saved record: the current time in milliseconds when the summary is saved, passed
     * to the detail screen as a string.
     */
    protected long localId;

    /**
     * Last broadcast intent built; it is replaced on every start, pause, resume and finish.
     */
    protected Intent it;

    /**
     * Photo paths handed to the detail screen; goToRunningDetails adds at most eight.
     */
    protected ArrayList<String> photopath;

    protected int running_now_time;

    /**
     * Set to -1 when a too-short run is abandoned.
     */
    protected int showHome;

    protected IRunningAidlInterface mService;

    /**
     * 向导，自定义GPS显示
     */
    protected LinearLayout running_gps_set_background;
    protected ImageView running_gps_set;
    protected TextView running_gps_set_test;
    protected int uAccount;
    //显示其他用户跑步位置的Marker List
    protected List<Marker> ubMarkerList = new ArrayList<>();

    /**
     * Game id and name come from intent extras when present; otherwise they keep 0 and null.
     */
    protected int gameId = 0;
    protected String gameName = null;

    protected List<double[]> sectionList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are not bound here; subclasses call initView after setting their layout.
        super.onCreate(savedInstanceState);
    }


    /**
     * Kept so cancelAlarmManger can cancel the same PendingIntent that startAlarmManager
     * registered.
     */
    private AlarmManager alarmManager = null;
    private PendingIntent alarmPendingIntent = null;

    /**
     * Registers an RTC_WAKEUP repeating broadcast with action MyAlarmManager. It first fires one
     * second from now and then every 60,000 ms. FLAG_CANCEL_CURRENT cancels any matching
     * PendingIntent with request code 0 before a new one is made, and the field always holds the
     * newest one.
     */
    protected void startAlarmManager() throws Exception {
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(MyAlarmManager);
        alarmPendingIntent = PendingIntent.getBroadcast(RunningParentActivity.this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, 60 * 1000, alarmPendingIntent);
    }

    /**
     * Does nothing when startAlarmManager has never run, because both fields are still null.
     */
    protected void cancelAlarmManger() throws Exception {
        if (alarmManager != null && alarmPendingIntent != null) {
            alarmManager.cancel(alarmPendingIntent);
        }
    }

    /*
         * 初始化控件
         */
    protected void initView() throws Exception {

        // Every lookup needs the subclass layout to be set already; otherwise findViewById returns
        // null and the later setOnClickListener calls throw.
        running_llbig = (RunningZoomLinearLayout) this.findViewById(R.id.running_llbig);
        running_time = (TextView) this.findViewById(R.id.running_time);
        running_distance = (TextView) this.findViewById(R.id.running_distance);
        running_cal = (TextView) this.findViewById(R.id.running_cal);
        running_cp = (TextView) this.findViewById(R.id.running_cp);
        running_height = (TextView) this.findViewById(R.id.running_height);
        activity_running_rl1l = (ImageView) this.findViewById(R.id.activity_running_rl1l);
        // All click listeners in this class point to this activity's onClick, which ignores clicks
        // until isOnClick is true.
        activity_running_rl1l.setOnClickListener(this);
        /*六个新UI上面的功能*/
        running_location_up_imgv = (ImageView) findViewById(R.id.running_location_up_imgv);
        running_location_up_imgv.setOnClickListener(this);
        running_rl_camera = (ImageView) this.findViewById(R.id.running_rl_camera);
        running_rl_camera.setOnClickListener(this);
        running_voice_switch = (RelativeLayout) this.findViewById(R.id.running_voice_switch);
        running_voice_switch.setOnClickListener(this);
        running_location_up = (RelativeLayout) this.findViewById(R.id.running_location_up);
        running_location_up.setOnClickListener(this);
        running_voice_logo = (ImageView) this.findViewById(R.id.running_voice_logo);
        /*滑动按钮*/
        run_switch_rl = (RelativeLayout) this.findViewById(R.id.run_switch_rl);
        run_switch_length = (ImageView) this.findViewById(R.id.run_switch_length);
        running_swithc_go = (GifView) this.findViewById(R.id.running_swithc_go);
        running_switch_goon_or_fish = (RelativeLayout) this.findViewById(R.id.running_switch_goon_or_fish);
        running_go_on = (ImageView) this.findViewById(R.id.running_go_on);
        running_go_on.setOnClickListener(this);
        running_finish = (ImageView) this.findViewById(R.id.running_finish);
        running_finish.setOnClickListener(this);

        running_zoom_set = (ImageView) this.findViewById(R.id.running_zoom_set);
        running_zoom_set.setOnClickListener(this);

        running_smal_show = (LinearLayout) this.findViewById(R.id.running_smal_show);
        running_cover_num = (TextView) this.findViewById(R.id.running_cover_num);
        running_cover_layout = (RelativeLayout) this.findViewById(R.id.running_cover_layout);
        running_gps_set_background = (LinearLayout) findViewById(R.id.running_gps_set_background);
        running_gps_set_test = (TextView) findViewById(R.id.running_gps_set_test);
        running_gps_set = (ImageView) findViewById(R.id.running_gps_set);
        // face is a typeface that comes from the parent class; it is applied to the countdown
        // number and every live statistic.
        running_cover_num.setTypeface(face);
        running_distance.setTypeface(face);
        running_time.setTypeface(face);
        running_cp.setTypeface(face);
        running_height.setTypeface(face);
        running_cal.setTypeface(face);
        // Chooses the slider animation from the in-progress run state: 2 shows the runner
        // animation, and any other value shows the location one.
        if (NowRunningDao.getInstance().runningGo() == 2) {
            running_swithc_go.setMovieResource(R.raw.btn_runningguy_normal);
        } else {
            running_swithc_go.setMovieResource(R.raw.btn_location_normal);
        }

        // Voice prompts default to on when no preference has been saved yet.
        isToggle = UserInfoSpHelper.getBoolean("isToggle", true);
        if (isToggle) {
            running_voice_logo.setImageResource(R.drawable.running_btn_02);
        } else {
            running_voice_logo.setImageResource(R.drawable.running_btn_06);
        }


    }

    /**
     * 覆盖层动画
     */
    protected void coverMethod() {
        // The animated value runs from 1.0 to 0.2 linearly. The update listener applies it to the
        // number's alpha and both scale axes, so each digit shrinks and fades out. This method
        // calls itself again from onAnimationEnd, so one call plays the whole sequence.
        ObjectAnimator anim = ObjectAnimator.ofFloat(running_cover_num,
                "zhy", 1.0f, 0.2f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(coverMethodIndex);
        anim.start();
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Alpha and scale both take the same value, so the number fades and shrinks
                // together.
                float cVal = (Float) animation.getAnimatedValue();
                running_cover_num.setAlpha(cVal);
                running_cover_num.setScaleX(cVal);
                running_cover_num.setScaleY(cVal);
            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Example with coverIndex starting at 3: the first end sets it to 2 and shows "2"
                // at 700 ms, then "1". At 0 the controls are enabled and "GO" plays once more. The
                // next end drops it to -1 and hides the overlay, so the animation runs four times
                // in all.
                coverIndex--;
                if (coverIndex > 0) {
                    running_cover_num.setText(coverIndex + "");
                    coverMethodIndex = 700;
                    coverMethod();
                } else if (coverIndex == 0) {
                    // The run is started when "GO" appears, not after the overlay has been hidden.
                    ButtonOnl();
                    running_cover_num.setText("GO");
                    coverMethod();
                } else {
                    running_cover_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
    }


    /**
     * Called once the countdown reaches GO. It turns on the slider touch handling and sends the
     * start broadcast, which has the timer shown and started. isOnClick is set last, so the
     * buttons only respond once the run has been started.
     */
    private void ButtonOnl() {
        running_swithc_go.setOnTouchListener(new onMyssTouch());
        running_swithc_go.setMovieResource(R.raw.btn_runningguy_normal);
        it = new Intent("com.zenvalia.running.notice");
        Bundle bd = new Bundle();
        bd.putBoolean("isShowTime", true);
        bd.putBoolean("IsStartTime", true);
        bd.putBoolean("start", true);
        it.putExtras(bd);
        sendBroadcast(it);
        isOnClick = true;
    }

    /**
     * Must run after initView, because it uses running_cover_layout and running_swithc_go. It
     * resets the per-run containers and distance before anything is recorded.
     */
    protected void getIntentData() throws Exception {
        dbdates = new Running_DBdates();
        running_MontionData = new Running_MontionData();

        photopath = new ArrayList<String>();
        points = new ArrayList<Running_Points>();
        distance = 0;

        String strId = getIntent().getStringExtra("gameId");
        String name = getIntent().getStringExtra("gameName");
        if (name != null) {
            gameName = name;
        }

        if (strId != null) {
            // A non-numeric gameId extra throws NumberFormatException, which reaches the caller
            // through the declared Exception.
            gameId = Integer.parseInt(strId);
        }

        // When the "isRunningNow" preference is false, the countdown plays. When it is true, the
        // countdown and the start broadcast are skipped and the controls are enabled at once.
        if (!UserInfoSpHelper.getBoolean("isRunningNow", false)) {
            running_cover_layout.setVisibility(View.VISIBLE);
            coverMethod();
        } else {
            isOnClick = true;
            running_swithc_go.setOnTouchListener(new onMyssTouch());
            running_swithc_go.setMovieResource(R.raw.btn_runningguy_normal);
        }

    }

    /**
     * Slide-to-pause handler. The thumb follows the finger along the track. Past the end of the
     * track it swaps to the go-on/finish controls and marks the run paused. Released early, it
     * bounces back to where it started.
     */
    class onMyssTouch implements OnTouchListener {
        /**
         * Bounds of the thumb captured on the first touch event, used as the position the thumb
         * bounces back to.
         */
        protected int oldb, oldt, oldl, oldr;
        boolean switchtype = true;
        /**
         * Finger offset inside the thumb at ACTION_DOWN, so the thumb's left edge stays at that
         * offset from the finger while dragging.
         */
        int temp[] = {0, 0};
        int leftDis = 0;
        /**
         * Last left position reached by a drag; the bounce-back animation starts from here.
         */
        int huifujuli = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                //左边距离
                leftDis = run_switch_rl.getLeft();
                int eventaction = event.getAction();
                // Finger x measured from the left edge of the slider container, not from the
                // screen.
                int x = (int) event.getRawX() - leftDis;
                if (switchtype) {
                    //获取按钮最开始的位置（就是一开始的位置）
                    oldl = v.getLeft();
                    oldt = v.getTop();
                    oldr = v.getRight();
                    oldb = v.getBottom();
                    switchtype = false;
                }
                switch (eventaction) {
                    case MotionEvent.ACTION_DOWN:
                        temp[0] = (int) event.getX();
                        temp[1] = (int) event.getY();
                        break;
                    //该事件处理当手指离开屏幕时候被触发
                    case MotionEvent.ACTION_UP:
                        // Onpause is true only when the thumb was dragged past the end of the
                        // track, so releasing there pauses the run.
                        if (Onpause) {
                            huifujuli = 0;
                            SwitchOnpause();
                        } else {
                            //手指离开按钮后，按钮距离屏幕的距离是已经变化了
                            ValueAnimator animator = ValueAnimator.ofInt(huifujuli, oldl);
                            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    int curValue = (Integer) animation.getAnimatedValue();
                                    running_swithc_go.layout(curValue, oldt, curValue + running_swithc_go.getWidth(), oldb);
                                }
                            });
                            float a = huifujuli;
                            // Duration is proportional to how far the thumb travelled. Example:
                            // track 600 px and thumb 100 px give b = 400; huifujuli 200 then gives
                            // (200/400)·1000 = 500 ms.
                            float b = run_switch_length.getWidth() - v.getWidth() * 2;
                            float time = (a / b) * 1000;
                            long tims = (long) time;
                            animator.setDuration(tims);
                            animator.setInterpolator(new BounceInterpolator());
                            animator.start();
                        }
                        break;
                    //当手指在屏幕上移动时，这个事件被多次触发
                    case MotionEvent.ACTION_MOVE:
                        // Only strictly inside (0, trackWidth − thumbWidth) does the thumb move
                        // and the drag distance update.
                        if (x - temp[0] < run_switch_length.getWidth() - v.getWidth() && x - temp[0] > 0) {
                            v.layout(x - temp[0], v.getTop(), v.getWidth() + x - temp[0], v.getBottom());
                            huifujuli = x - temp[0];
                            Onpause = false;
                            v.invalidate();
                        }
                        // Dragging beyond trackWidth − thumbWidth hides the slider row and shows
                        // the go-on/finish row right away, before the finger is lifted.
                        if (x - temp[0] > run_switch_length.getWidth() - v.getWidth()) {
                            run_switch_rl.setVisibility(View.GONE);
                            running_switch_goon_or_fish.setVisibility(View.VISIBLE);
                            Onpause = true;
                        }
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {

            }
            // Always consumes the event, and exceptions inside are swallowed, so touches never
            // reach other handlers.
            return true;
        }
    }

    /**
     * Distances under 100 m are not saved. The dialog lets the user discard the run (delete the
     * in-progress record and close) or keep going, which restores the slider and resumes. Longer
     * runs are summarised and saved.
     */
    protected void SwitchFinished() throws Exception {
        if (distance < 100) {
            mAlertDialog alerdialog = new mAlertDialog(this);
            alerdialog.builder().setMsg("本次运动距离过短，无法保存此次记录，确定不再坚持一下吗？")

                    .setPositiveButton("确认", new OnClickListener() { //点击确定
                        @Override
                        public void onClick(View v) {
                            try {
                                // Both the alarm and the broadcast are stopped before the
                                // in-progress record is deleted and the screen closes.
                                showHome = -1;
                                cancelAlarmManger();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            UserInfoSpHelper.putInt("old_distance", 0);
                            it = new Intent("com.zenvalia.running.notice");
                            Bundle bd = new Bundle();
                            bd.putBoolean("start", false);
                            bd.putBoolean("IsFinish", true);
                            it.putExtras(bd);
                            sendBroadcast(it);
                            NowRunningDao.getInstance().delNowDb();
                            finish();
                            RunningSound.getInstance(RunningParentActivity.this).pleyAudio(6);
                        }
                    }).setNegativeButton("坚持一下", new OnClickListener() { //点击取消
                @Override
                public void onClick(View v) {
                    try {
                        // Clears the paused flag that the slider set, so the next release bounces
                        // back instead of pausing again.
                        Onpause = false;
                        run_switch_rl.setVisibility(View.VISIBLE);
                        running_switch_goon_or_fish.setVisibility(View.GONE);
                        SwitchGoOn();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).setCancelable(false).show();
        } else {
            showLoadingDialog();//显示加载框
            cancelAlarmManger();
            UserInfoSpHelper.putInt("old_distance", 0);
            it = new Intent("com.zenvalia.running.notice");
            Bundle bd = new Bundle();
            bd.putBoolean("start", false);
            bd.putBoolean("IsFinish", true);
            it.putExtras(bd);
            // Sent through the application context, so the broadcast does not depend on this
            // activity staying alive.
            MyApplication.getContext().sendBroadcast(it);
            NowSaveEntityRunning_DBdates findDBdates = null;
            try {
                findDBdates = NowRunningDao.getInstance().findHuifu();
                // NotifyRecordsUpDate already opens the detail screen. The in-progress record is
                // deleted only if it returns without throwing; on an exception the record is kept
                // and the error is logged.
                NotifyRecordsUpDate(findDBdates);
                NowRunningDao.getInstance().delNowDb();
            } catch (Exception e) {
                dismissDialog();
                e.printStackTrace();
                FileUtils.saveStringToFileAndUmeng(Constant.RUNN_ERR_LOG, "结束跑步数据--Exception", RunUtils.getExceptionToString(e));
            }
            RunningSound.getInstance(this).pleyAudio(6);
        }
    }

    //添加跑步记录在本地数据库
    private void NotifyRecordsUpDate(NowSaveEntityRunning_DBdates findDBdates) throws Exception {

        runningPonits(findDBdates);
        LogUhut.e("上传运动记录", "上传运动记录");

        // max and max1 are indexes into cplist for fastest speed and highest altitude, and mins
        // for lowest altitude; upalitude and downalitude hold the climb and descent totals.
        int max = 0, max1 = 0, mins = 0, upalitude = 0, downalitude = 0;
        Type type2 = new TypeToken<ArrayList<String>>() {
        }.getType();
        allaltitude = gson.fromJson(findDBdates.getAllaltitude(), type2);
        if (allaltitude != null && allaltitude.size() >= 2) {
            // Sums consecutive altitude differences: rises go into upalitude, falls and zero go
            // into downalitude (negative). Example: [10, 15, 12, 20] gives differences 8, −3 and
            // 5, so climb is 13 and descent −3, stored later as 3.
            for (int i = allaltitude.size() - 1; i >= 1; i--) {
                int up = Integer.parseInt(allaltitude.get(i)) - Integer.parseInt(allaltitude.get(i - 1));
                if (up > 0) {
                    upalitude += up;
                } else {
                    downalitude += up;
                }
            }
        }
        for (int i = 0; i < cplist.size(); i++) {
            // The >= and <= comparisons mean ties go to the later point.
            if (cplist.get(i).getAltitude() >= cplist.get(max1).getAltitude()) {
                max1 = i;
            }
            if (cplist.get(i).getAltitude() <= cplist.get(mins).getAltitude()) {
                mins = i;
            }
        }
        running_MontionData.setDistance(distance * 100 / 100 + "");
        running_MontionData.setTime(findDBdates.getAlltime());
        // Calories = weight (kg) × kilometres × 1.036, cut to an int. Example: 60 kg over 5000 m
        // gives 60 × 5 × 1.036 = 310.8, stored as 310.
        running_MontionData.setCalorie((int) ((Float.parseFloat(UserInfo.getInstance().getWeight()) * (distance / 1000)) * 1.036) + "");
        // Metres per unit time × 3.6, which is km/h when the time is in seconds. Example: 5000 m
        // in 1500 s gives 12.
        double b = (distance / findDBdates.getAlltime()) * 3.6;
        if (b != 0 && b != Double.NaN) {
            running_MontionData.setAverageVelocity(Utils.getTwoxiaoshu(b + ""));
        } else {
            running_MontionData.setAverageVelocity("0");
        }
        if (cplist != null && cplist.size() > 1) {
            for (int i = 0; i < cplist.size(); i++) {
                // A strict > keeps the first sampled point with the highest speed.
                if (Float.parseFloat(cplist.get(i).getFeed()) > Float.parseFloat(cplist.get(max).getFeed())) {
                    max = i;
                }
            }

            String smallFastest;
            // Rounds to two decimals: 12.347 → 1234.7 → 1235 → 12.35.
            smallFastest = Math.round(Float.parseFloat(cplist.get(max).getFeed())*100)/100f +"";

            running_MontionData.setFastestSpeed(smallFastest + "");
        }
        running_MontionData.setWalkSteps(findDBdates.getStepCount());
        running_MontionData.setCumulative(upalitude + "");
        running_MontionData.setCumulativeDcline(-downalitude + "");
        if (cplist.size() > 0) {
            running_MontionData.setStartAltitude(cplist.get(0).getAltitude() + "");
            running_MontionData.setEndAltitude(cplist.get(cplist.size() - 1).getAltitude() + "");
            running_MontionData.setMaxAltitude(cplist.get(max1).getAltitude() + "");
            running_MontionData.setMinAltitude(cplist.get(mins).getAltitude() + "");
        }
        running_MontionData.setThreeKmFast(findDBdates.getMax3kmTime());
        running_MontionData.setFiveKmFast(findDBdates.getMax5kmTime());
        running_MontionData.setHalfMarathonFast(findDBdates.getMax21kmTime());
        running_MontionData.setMarathonFast(findDBdates.getMax42kmTime());
        String pointJson = gson.toJson(cplist);
        running_MontionData.setPoints(pointJson);
        running_MontionData.setLngLat(findDBdates.getLnlalist());
        Type type = new TypeToken<ArrayList<double[]>>() {
        }.getType();
        // The record must hold at least one coordinate, because every branch below reads the last
        // entry of lnlalist.
        lnlalist = gson.fromJson(findDBdates.getLnlalist(), type);

        // Each section entry is {first value, second value of the last coordinate, total time,
        // distance}. Over 1000 m, the final entry is appended to the saved sections and the list
        // is sorted with ComparatoSection. Otherwise, and when no sections were saved, the final
        // entry is the only section.
        if (distance > 1000) {
            if (findDBdates.getSection() != null) {
                ArrayList<double[]> sectionList = gson.fromJson(findDBdates.getSection(), type);
                double[] sectionJhe = new double[]{
                        lnlalist.get(lnlalist.size() - 1)[0], lnlalist.get(lnlalist.size() - 1)[1], findDBdates.getAlltime(), distance};
                sectionList.add(sectionJhe);
                RunUtils.ComparatoSection comparator = new RunUtils.ComparatoSection();
                Collections.sort(sectionList, comparator);
                running_MontionData.setSection(gson.toJson(sectionList));
            } else {
                ArrayList<double[]> sectionList = new ArrayList<double[]>();
                double[] sectionJhe = new double[]{
                        lnlalist.get(lnlalist.size() - 1)[0], lnlalist.get(lnlalist.size() - 1)[1], findDBdates.getAlltime(), distance};
                sectionList.add(sectionJhe);
                running_MontionData.setSection(gson.toJson(sectionList));
            }
        } else {
            ArrayList<double[]> sectionList = new ArrayList<double[]>();
            double[] sectionJhe = new double[]{
                    lnlalist.get(lnlalist.size() - 1)[0], lnlalist.get(lnlalist.size() - 1)[1], findDBdates.getAlltime(), distance};
            sectionList.add(sectionJhe);
            running_MontionData.setSection(gson.toJson(sectionList));
        }

        String montionDataJson = gson.toJson(running_MontionData);
        // The save time in milliseconds becomes the record's localId, which the detail screen
        // receives.
        localId = (new Date()).getTime();
        dbdates.setCatid(1);
        dbdates.setMontionData(montionDataJson);
        dbdates.setStartDateTime(findDBdates.getStartDateTime());
        dbdates.setEndDateTime(TimeUtil.getNowTime(Utils.getServerTime()));
        dbdates.setUser_id(UserInfo.getInstance().getUserId());
        dbdates.setGameId(findDBdates.getGameId());
        dbdates.setGameName(findDBdates.getGameName());
        dbdates.setAccount(findDBdates.getAccount());
        ArrayList<double[]> sectionList = gson.fromJson(running_MontionData.getSection(), type);
        // Flags the record as abnormal when RunUtils judges the decoded sections abnormal; a null
        // list counts as normal.
        if (sectionList != null && RunUtils.RunningDateIsAbnormal(sectionList)) {
            dbdates.setIsAbnormal(1);
        } else {
            dbdates.setIsAbnormal(0);
        }
        dbdates.setDistance(distance * 100 / 100);
        dbdates.setTime(findDBdates.getAlltime());
        dbdates.setMax3kmTime(findDBdates.getMax3kmTime());
        dbdates.setMax5kmTime(findDBdates.getMax5kmTime());
        dbdates.setMax21kmTime(findDBdates.getMax21kmTime());
        dbdates.setMax42kmTime(findDBdates.getMax42kmTime());
        dbdates.setLocalId(localId + "");
        // The trace log is saved outside the try below, so a failure here reaches SwitchFinished
        // and stops the run record from being saved.
        if (findDBdates.getTrace() != null && !findDBdates.getTrace().equals("")) {
            TraceLogEntity traceLogEntity = new TraceLogEntity();
            traceLogEntity.setTrace(findDBdates.getTrace());
            db.save(traceLogEntity);
        }
        // If saving the record fails, the error is logged and the flow still goes on to the detail
        // screen.
        try {
            db.save(dbdates);
        } catch (DbException e) {
            dismissDialog();
            FileUtils.saveStringToFileAndUmeng(Constant.RUNN_ERR_LOG, "结束跑步saveDB--Exception",
                    RunUtils.getExceptionToString(e));
            e.printStackTrace();
        }
        dismissDialog();
        // Resets the "setIndex" preference to 0 before leaving the screen.
        UserInfoSpHelper.putInt("setIndex", 0);
        goToRunningDetails();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the shared dialog so it does not outlive the activity.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    //运动结束跳转到运动详情界面
    public void goToRunningDetails() {
        try {
            // The "photo" preference holds paths joined by '-'. Only the first eight are passed
            // on, and the preference is removed once the detail screen has been started.
            if (!UserInfoSpHelper.getString("photo", "").equals("")) {
                String arr[] = UserInfoSpHelper.getString("photo", "").split("-");
                for (int i = 0; i < arr.length; i++) {
                    if (i < 8) {
                        photopath.add(arr[i]);
                    }
                }
            }
            Intent inta = new Intent(this, RunDetailDataActivity.class);
            inta.putExtra("photopath", photopath);
            inta.putExtra("localId", localId + "");
            inta.putExtra("photosType", true);
            startActivity(inta);
            UserInfoSpHelper.remove("photo");
            finish();
        } catch (Exception e) {
            FileUtils.saveStringToFileAndUmeng(Constant.RUNN_ERR_LOG, "结束跑步跳转--Exception", RunUtils.getExceptionToString(e));
            e.printStackTrace();
        }
    }


    /**
     * Samples the raw track into cplist. RunUtils gives segment lengths for the distance, and each
     * length is split into five equal steps that add up along the whole run. At each step mark,
     * the first raw point lying past the mark is copied. The samples are then bracketed with a
     * start and an end point and sorted.
     */
    private void runningPonits(NowSaveEntityRunning_DBdates findDBdates) {
        Type typess = new TypeToken<ArrayList<Running_Points>>() {
        }.getType();
        if (findDBdates.getPoints() != null) {
            // When the record has no points, points stays at the empty list set in getIntentData
            // and nothing is sampled.
            points = gson.fromJson(findDBdates.getPoints(), typess);
        }
        float s = 0;
        if (points != null && points.size() != 0) {
            List<Float> x = RunUtils.pointsXDistance(distance);

            for (int i = 0; i < x.size(); i++) {
                // Example: a segment of 1000 gives z = 200 and marks at 200, 400, 600, 800 and
                // 1000, carried on from the marks of earlier segments.
                float z = x.get(i) / 5;
                LogUhut.e("z数目", z + "");
                for (int c = 0; c <= 4; c++) {//统计等分截点数
                    s += z;
                    boolean poitTypeThre = true;
                    for (int j = 0; j < points.size(); j++) {
                        // poitTypeThre lets only one point be taken per mark. If the points lie at
                        // 0, 150 and 900, the marks at 200 and 400 both take the point at 900. A
                        // mark with no point beyond it adds nothing.
                        if (points.get(j).getToStartDistance() > s && poitTypeThre) {
                            Running_Points completePoints = new Running_Points();
                            completePoints.setAltitude(points.get(j).getAltitude());
                            completePoints.setFeed(Utils.getTwoxiaoshu(points.get(j).getFeed()));
                            completePoints.setTime(points.get(j).getTime());
                            completePoints.setLat(points.get(j).getLat());
                            completePoints.setLng(points.get(j).getLng());
                            // Distance from the start rounded to two decimals, e.g. 1234.567 →
                            // 1234.57.
                            Double dd = (Math.round(points.get(j).getToStartDistance() * 100)) / (double) 100;
                            completePoints.setToStartDistance(dd);
                            cplist.add(completePoints);
                            poitTypeThre = false;
                        }
                    }
                }
            }
            //补上起点和终点，再按距离排序
            if (cplist.size() > 0) {
                // The synthetic start copies the first sample's altitude and position, with zero
                // speed, time and distance.
                Running_Points completePoints = new Running_Points();
                completePoints.setAltitude(cplist.get(0).getAltitude());
                completePoints.setFeed("0");
                completePoints.setTime("0");
                completePoints.setLat(cplist.get(0).getLat());
                completePoints.setLng(cplist.get(0).getLng());
                completePoints.setToStartDistance(0.0);
                cplist.add(completePoints);
                // The synthetic end uses the last raw point, the total time and the full distance
                // rounded to two decimals.
                Running_Points completePoints2 = new Running_Points();
                completePoints2.setAltitude(points.get(points.size() - 1).getAltitude());
                completePoints2.setFeed(Utils.getTwoxiaoshu(points.get(points.size() - 1).getFeed()));
                completePoints2.setTime("" + findDBdates.getAlltime());
                completePoints2.setLat(points.get(points.size() - 1).getLat());
                completePoints2.setLng(points.get(points.size() - 1).getLng());
                Double dd = (Math.round(distance * 100)) / (double) 100;
                completePoints2.setToStartDistance(dd);
                cplist.add(completePoints2);
                // Sorting puts the start and end points, which were added last, into their place
                // in the route.
                RunUtils.ComparatoPoubt comparator = new RunUtils.ComparatoPoubt();
                Collections.sort(cplist, comparator);
            }
        }
    }

    /**
     * Resumes after a pause: plays the resume prompt, restarts the one-minute alarm and broadcasts
     * start again with the stopAndStar and isShowTime flags.
     */
    protected void SwitchGoOn() throws Exception {
        RunningSound.getInstance(this).pleyAudio(5);
        running_swithc_go.setMovieResource(R.raw.btn_runningguy_normal);
        startAlarmManager();
        it = new Intent("com.zenvalia.running.notice");
        Bundle bd = new Bundle();
        bd.putBoolean("start", true);
        bd.putInt("stopAndStar", 1);
        bd.putBoolean("isShowTime", true);
        it.putExtras(bd);
        MyApplication.getContext().sendBroadcast(it);
    }

    /**
     * Pauses the run: plays the pause prompt, cancels the alarm and broadcasts start=false.
     */
    protected void SwitchOnpause() throws Exception {
        RunningSound.getInstance(this).pleyAudio(7);
        cancelAlarmManger();
        it = new Intent("com.zenvalia.running.notice");
        Bundle bd = new Bundle();
        bd.putBoolean("start", false);
        it.putExtras(bd);
        MyApplication.getContext().sendBroadcast(it);
    }

    /**
     * 定位显示设置
     */
    protected void setUpMap() throws Exception {
        // aMap must be assigned by the subclass before this is called. It turns on the location
        // layer in map-rotate mode and hides the zoom buttons.
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_MAP_ROTATE);
        aMap.getUiSettings().setZoomControlsEnabled(false);
    }

    /**
     * GPS未开启时的提示弹窗
     */
    public mAlertDialog alerdialog = null;

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs the activity lifecycle passed to it, and mapView must be set by the
        // subclass before the first resume.
        mapView.onResume();
        try {
            // GPS is checked on every resume, so coming back from system settings with GPS on
            // closes the dialog.
            gpsStateDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Paused flag, set by the slider once the thumb passes the end of the track and cleared by
     * dragging or by "坚持一下" on the short-run dialog.
     */
    boolean Onpause = false;

    @Override
    public void onClick(View v) {
        // Every click is ignored until the countdown reaches GO or an in-progress run is picked
        // up. Clicks from other registered views, such as go-on and finish, reach default and do
        // nothing in this method.
        if (isOnClick) {
            switch (v.getId()) {
                /****
                 * 声音LOGO
                 *
                 */
                case R.id.running_voice_switch:
                    // The new state is saved right away, so initView shows the same icon the next
                    // time.
                    if (isToggle) {
                        isToggle = false;
                        UserInfoSpHelper.putBoolean("isToggle", false);
                        running_voice_logo.setImageResource(R.drawable.running_btn_06);
                    } else {
                        isToggle = true;
                        UserInfoSpHelper.putBoolean("isToggle", true);
                        Toast.makeText(this, "开启语音", Toast.LENGTH_SHORT).show();
                        RunningSound.getInstance(this).pleyAudio(3);
                        running_voice_logo.setImageResource(R.drawable.running_btn_02);
                    }
                    break;
                case R.id.running_rl_camera:
                    final ArrayList<String> permissions = new ArrayList<String>();
                    permissions.add(Manifest.permission.CAMERA);
                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // The camera opens only when all three permissions are granted; otherwise a
                    // dialog tells the user to grant them manually.
                    doRequestPermissions(new PermissionRequestObj(permissions) {
                        @Override
                        public void callback(boolean hasAllGranted, List<String> grantedPermissions, PermissionRequestObj permissionRequestObj) {
                            if (hasAllGranted) {
                                Intent picture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // A millisecond timestamp names the photo, and the folder is
                                // created first so the camera app can write to it.
                                String fileName = String.valueOf(Calendar.getInstance().getTimeInMillis());
                                tempFile = new File(Constant.RUNN_IMAGE_Path + fileName + ".jpg");
                                File temp = new File(Constant.RUNN_IMAGE_Path);
                                if (!temp.exists()) {
                                    temp.mkdirs();
                                }
                                picture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                                picture.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                                Intent wrapperIntent = Intent.createChooser(picture, "选择图片");
                                // Request code 1 marks the camera result when it comes back to the
                                // activity.
                                RunningParentActivity.this.startActivityForResult(wrapperIntent, 1);
                            } else {
                                permissionRequestObj.showManualSetupDialog(RunningParentActivity.this, "相机权限");
                            }
                        }
                    });
                    break;
                case R.id.activity_running_rl1l:
                    // Tells the registered listener, if there is one, to show the home view, then
                    // closes with a slide-down animation.
                    if (ListenerManager.getInstance().getSetShowHome() != null) {
                        ListenerManager.getInstance().getSetShowHome().show(0, 0);
                    }
                    finish();
                    overridePendingTransition(R.anim.hold, R.anim.slide_out_to_bottom);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 没有打开gps的对话框
     *
     * @throws Exception
     */
    protected void gpsStateDialog() throws Exception {
        // When GPS is off, a dialog is shown that can only be closed through its buttons; "设置"
        // opens the system location settings. When GPS is on, any earlier dialog is closed.
        if (!RunUtils.isGpsEnable()) {
            if (alerdialog != null) {
                alerdialog.dismiss();
            }
            alerdialog = new mAlertDialog(this).builder();
            alerdialog.setMsg("U运动需要您开启GPS才能工作").setPositiveButton("设置", new OnClickListener() { //点击确定
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            }).setNegativeButton("取消", new OnClickListener() { //点击取消
                @Override
                public void onClick(View v) {
                    alerdialog.dismiss();
                }
            }).setCancelable(false).show();
        } else if (alerdialog != null) {
            alerdialog.dismiss();
        }
    }

    /**
     * Audio focus changes are ignored here.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {

    }


}
