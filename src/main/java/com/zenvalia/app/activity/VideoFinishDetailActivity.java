/*
 * Shows the details of one finished training session: plan, course, duration, calories and end
 * time. With "isShowItem" equal to 1, the values come from the "jsonObject" string extra.
 * Otherwise they come from a TrainPlanDb passed as the serializable "bean" extra. initView must
 * run before getIntentData, because both fill-in methods write to the views it binds. A
 * DbException raised during setup is caught and printed in onCreate.
 */
package com.zenvalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.entity.TrainPlanDb;
import com.zenvalia.app.utils.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;

public class VideoFinishDetailActivity extends BaseFragmentActivity {

    private TrainPlanDb bean = null;
    private String StrObj;
    private int index = 0;
    private TextView head_title, tv_plan, tv_course, time, kcl, tv_date;
    private ImageView head_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_finish_detail);
        try {
            initView();
            getIntentData();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void getIntentData() throws DbException {
        Intent intent = getIntent();
        // A missing "isShowItem" counts as 0, which selects the TrainPlanDb path.
        if (intent.getIntExtra("isShowItem", 0) == 1) {
            StrObj = intent.getStringExtra("jsonObject");
            getShareTrain();
        }else{
            TrainPlanDb bean = (TrainPlanDb) intent.getSerializableExtra("bean");
            // The field is replaced only when the extra is present; getDbean then reads this.bean.
            if (bean != null) {
                this.bean = bean;
            }
            getDbean();
        }
    }

    private void initView() {
        head_title = (TextView) findViewById(R.id.head_title);
        head_title.setText("记录详情");
        head_back = (ImageView) findViewById(R.id.head_back);
        head_back.setVisibility(View.VISIBLE);
        head_back.setOnClickListener(this);
        tv_plan = (TextView) findViewById(R.id.tv_plan);
        tv_course = (TextView) findViewById(R.id.tv_course);
        time = (TextView) findViewById(R.id.tv_time);
        kcl = (TextView) findViewById(R.id.tv_kcl);
        tv_date = (TextView) findViewById(R.id.tv_date);

    }

    public void getDbean() {
        tv_plan.setText(bean.getPlanName());
        tv_course.setText(bean.getVideoName());
        // The stored time is divided by 60 with integer division, so 125 is shown as 2.
        time.setText(Integer.parseInt(bean.getTrainTime())/60 + "");
        kcl.setText(bean.getKcal());
        tv_date.setText(TimeUtil.getTimeFormat(bean.getEndDateTime()));
    }

    public void getShareTrain() {
        try {
            JSONObject jsonObject = new JSONObject(StrObj);
            tv_plan.setText(jsonObject.optString("trainName"));
            tv_course.setText(jsonObject.optString("chapterName"));
            // optString returns strings, so the time is parsed before dividing by 60; for example,
            // "90" shows 1.
            time.setText(Integer.parseInt(jsonObject.optString("time"))/60 + "");
            kcl.setText(jsonObject.optString("consume"));
            // The end time is passed as a string to TimeUtil.getTimeFormat for display.
            tv_date.setText(TimeUtil.getTimeFormat(jsonObject.optString("endDateTime")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onClickView(View v) {
        super.onClickView(v);
        switch (v.getId()) {
            case R.id.head_back:
                finish();
                break;
        }
    }
}
