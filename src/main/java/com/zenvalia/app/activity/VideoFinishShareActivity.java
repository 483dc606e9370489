/*
 * Shows the finish screen for one video of a training plan and reports that session to the server
 * as soon as the screen opens. The plan, the video position and the start time come from the
 * launching intent, and the end time is stamped once from server time. The request's reply reaches
 * the main-thread handler, which parses streak counts, points and medals, sets isUpload and writes
 * a local record through saveDb. Tapping upLoad retries a failed report, or moves on to the share
 * screen once it succeeded. Back, by button or key, fires the registered finish and achievement
 * callbacks.
 */
package com.zenvalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.callback.CallJson;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.data.VideoRequest;
import com.zenvalia.app.entity.PlanInfoBean;
import com.zenvalia.app.entity.SendMedel;
import com.zenvalia.app.entity.TrainPlanDb;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.utils.DBUtils;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.TimeUtil;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;

/**
 * 训练短片确认打卡界面
 */

public class VideoFinishShareActivity extends BaseFragmentActivity {


    private TextView xunlian_name;
    private TextView zhangjie_name;
    private TextView time;
    private TextView kcl;
    private TextView upLoad;

    /**
     * Plan and video list passed in by the caller; index picks the finished video from
     * getVideos(), so it must be a valid position.
     */
    private PlanInfoBean info = null;
    private int index;
    private String startDateTime = null;
    private String endDateTime;
    /**
     * Report state: stays 0 until a reply parses as JSON, then 1. It decides whether tapping
     * upLoad retries or proceeds.
     */
    private int isUpload;
    /**
     * Set to 1 only by a manual retry, so the failure toast appears after a tap but not after the
     * automatic first attempt.
     */
    private int isShow;
    /**
     * Becomes true only after the first save succeeds, so a failed save leaves the next reply
     * creating a fresh row.
     */
    private boolean isSave=false;
    private TrainPlanDb planDb;
    private String clockNum;
    private String clockDays;
    private String cokeNum;
    private String score;
    private String des;

    private List<SendMedel> list = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_punchclock_share1);

        // getIntentData must run before initView, because initView reads info and index, which
        // getIntentData fills in. It also starts the upload before any view exists.
        try {
            getIntentData();
            initView();
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    public void getIntentData() throws DbException {
        Intent intent = getIntent();
        info = (PlanInfoBean) intent.getSerializableExtra("info");
        index = intent.getIntExtra("index", 0);
        startDateTime = intent.getStringExtra("startDateTime");
        // The end time is fixed here, so every retry reports the same start and end interval.
        endDateTime = TimeUtil.getNowTime(Utils.getServerTime());
        upLoadData();
    }

    private void initView() {
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        xunlian_name = (TextView) findViewById(R.id.xunlian_name);
        zhangjie_name = (TextView) findViewById(R.id.zhangjie_name);
        time = (TextView) findViewById(R.id.time);
        kcl = (TextView) findViewById(R.id.kcl);
        xunlian_name.setText("恭喜你\n完成【" + info.getInfo().getName() + "】");
        zhangjie_name.setText(info.getVideos().get(index).getName());
        // The stored video time is divided by 60 for display.
        time.setText(info.getVideos().get(index).getTime() / 60 + "");
        kcl.setText(info.getVideos().get(index).getKcal() + "");

        upLoad = (TextView) findViewById(R.id.upLoad);
        upLoad.setVisibility(View.VISIBLE);
        upLoad.setOnClickListener(this);

    }


    @Override
    protected void onClickView(View v) {
        super.onClickView(v);
        switch (v.getId()) {
            case R.id.back:
                // finish() only schedules closing, so the callbacks below still run in this click.
                finish();
                if (ListenerManager.getInstance().getVideoFinishCallBack() != null) {
                    ListenerManager.getInstance().getVideoFinishCallBack().execute("");
                }
                if (ListenerManager.getInstance().getRefreshAchievement() != null) {
                    ListenerManager.getInstance().getRefreshAchievement().refreshAchievement();
                }
                break;
            case R.id.upLoad:

                // A failed or pending report is sent again, this time with the failure toast
                // enabled.
                if (isUpload == 0) {
                    isShow=1;
                    upLoadData();
                } else {

                    // On success, the medals and points collected from the last reply are shown
                    // before the share screen opens.
                    if (list!=null&&list.size()>0) {
                        for (SendMedel s : list) {
                            Utils.showMedal(s);
                        }
                    }

                    if (score!=null&&des!=null) {
                        Utils.presentJifen(score,des);
                    }

                    ToastUtil.showShort("打卡成功");
                    // Passes the plan, the times and the streak values from the reply to the share
                    // screen, then closes this screen.
                    Intent intent = new Intent(VideoFinishShareActivity.this, TrainingShareActivity.class);
                    Bundle bd = new Bundle();
                    bd.putSerializable("info", info);
                    intent.putExtras(bd);
                    intent.putExtra("index",index);
                    intent.putExtra("isShow_btn", 1);
                    intent.putExtra("startDateTime", startDateTime);
                    intent.putExtra("endDateTime", endDateTime);
                    intent.putExtra("clockNum", clockNum);
                    intent.putExtra("clockDays", clockDays);
                    intent.putExtra("cokeNum", cokeNum);
                    startActivity(intent);
                    finish();
                }


                break;
            default:
                break;
        }
    }

    /**
     * 打卡接口
     */
    public void upLoadData() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("startDateTime", startDateTime);
        map.put("endDateTime", endDateTime);
        map.put("catId", 2);
        map.put("vid", info.getVideos().get(index).getVid());
        map.put("tid", info.getVideos().get(index).getPid());
        map.put("time", info.getVideos().get(index).getTime());
        map.put("kcal", info.getVideos().get(index).getKcal());
        // The callback may run off the main thread, so the result is handed to the handler as
        // message 100 rather than touching state here.
        new VideoRequest().notifyTrainRecords(map, "/train/notifyTrainRecords", new CallJson() {

            @Override
            public void callJson(Object strResult) {

                Message message = handler.obtainMessage();
                message.what = 100;
                message.obj = strResult;
                handler.sendMessage(message);
            }
        });

    }

    /**
     * Created in the field initializer, this Handler binds to the looper of the thread that builds
     * the activity, so the parsing and saving below run there.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 100:

                    String strSult = (String) msg.obj;
                    // A null result is treated as a failed report. A non-null result that is not
                    // valid JSON keeps the previous isUpload value.
                    if (strSult != null) {
                        JSONObject obj;
                        try {
                            obj = new JSONObject(strSult);
                            clockNum = obj.optString("clockNum");
                            clockDays = obj.optString("clockDays");
                            cokeNum = obj.optString("cokeNum");
                            // Points are read only when "score" holds an object. A value given as
                            // an empty JSON array is skipped, so score and des stay null and no
                            // points popup appears.
                            if (obj.optString("score")!=null&&!obj.optString("score").equals("[]")) {
                                JSONObject obj1 = obj.optJSONObject("score");
                                if (obj1 != null) {
                                    score = obj1.optString("score");
                                    des = obj1.optString("des");
                                }
                            }

                            // Medals are parsed only when "medal" is a JSON array; otherwise list
                            // keeps its earlier value.
                            if (obj.optString("medal")!=null&&obj.optJSONArray("medal")!=null) {
                                list=JsonUtils.fromJsonArray(obj.optString("medal"), SendMedel.class);

                            }

                            isUpload = 1;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        isUpload = 0;
                        if (isShow==1) {
                            ToastUtil.showShort("训练课打卡失败 请重试 ");
                        }
                    }
                    // 更新数据库
                    saveDb(isUpload);
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * 保存打卡记录到数据库
     * <p>
     * IsUpload;是否已经上传  0 未上传  1 已上传
     */
    public void saveDb(int IsUpload) {
        try {
            // isSave lets only the first reply write a row. Later replies update the stored
            // isUpload of that row.
            if (!isSave) {
            planDb = new TrainPlanDb();
            // The row id is the current time in milliseconds as a string, so each new row gets a
            // fresh key.
            planDb.setId(System.currentTimeMillis() + "");
                planDb.setStartDateTime(startDateTime);
                planDb.setEndDateTime(endDateTime);
                planDb.setModifyDateTime(endDateTime);
                planDb.setCatId("" + info.getInfo().getCatId());
                planDb.setTrainPlanId(info.getInfo().getId());
                planDb.setTid(info.getVideos().get(index).getPid() + "");
                planDb.setVid(info.getVideos().get(index).getVid() + "");
                planDb.setVideoName(info.getVideos().get(index).getName());
                planDb.setPlanName(info.getInfo().getName());
                planDb.setTrainTime(info.getVideos().get(index).getTime() + "");
                planDb.setKcal(info.getVideos().get(index).getKcal() + "");

                planDb.setUser_id(UserInfo.getInstance().getUserId());

                planDb.setIsUpload(IsUpload);

                DBUtils.getInstence().getDB().save(planDb);
                isSave=true;
            } else if (planDb != null) {
                // Reuses the row's id, so saveOrUpdate changes only the stored upload flag of the
                // row written earlier.
                planDb.setIsUpload(IsUpload);
                DBUtils.getInstence().getDB().saveOrUpdate(planDb);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Reacts only to the first back-key event, not to auto-repeats. The super call still
        // handles the key, which closes the screen by default.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (ListenerManager.getInstance().getVideoFinishCallBack() != null) {
                ListenerManager.getInstance().getVideoFinishCallBack().execute("");
            }
            if (ListenerManager.getInstance().getRefreshAchievement() != null) {
                ListenerManager.getInstance().getRefreshAchievement().refreshAchievement();
            }

        }
        return super.onKeyDown(keyCode, event);

    }

}
