/*
 * Shows one accumulated training figure on the start-training page: minutes, kilometres or today's
 * steps, for a type of 0, 1 or 2 kept in the fragment arguments. onCreateView restores the type
 * and builds the total view with its label. onViewCreated then registers a broadcast for live step
 * counts, fills the total from stored achievement values, and uploads the step records held in the
 * local database. readLoacal and the broadcast receiver both write tv_run_total, which initView
 * must have set first.
 */
package com.zenvalia.app.run.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvalia.app.MyApplication;
import com.zenvalia.app.R;
import com.zenvalia.app.callback.CallJson;
import com.zenvalia.app.fragment.MyBaseFragment;
import com.zenvalia.app.receiver.BroadcastManager;
import com.zenvalia.app.run.entity.AddSteps;
import com.zenvalia.app.run.httpRequest.SportsRequest;
import com.zenvalia.app.sphelper.UserAchievementSpHelper;
import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.app.utils.DBUtils;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.Utils;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * 开始训练页面
 *
 */
@SuppressLint("ValidFragment")
public class Fragment_Run extends MyBaseFragment {

    /**
     * Root of the inflated layout; initView finds its children through it.
     */
    private View view;
    private TextView tv_run_total;
    /**
     * Defaults to 0, the time display, when no arguments were set.
     */
    private int type = 0;

    /**
     * Used when the framework recreates the fragment; type then comes back from the arguments in
     * onCreateView.
     */
    public Fragment_Run() {
    }

    /**
     * @param type (0：时间；1:里程；2:步数), kept in the arguments so a restored page keeps it
     */
    public Fragment_Run(int type) {
        this.type = type;
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments override the field so a recreated instance regains the type it was built with.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }

        view = inflater.inflate(R.layout.fragment_runhome_start_train, container, false);

        // Must follow inflation, because initView looks up views inside view.
        initView();

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The step receiver is registered before readLoacal fills the first value, so a later
        // broadcast overwrites it.
        getSteps();
        readLoacal();

        try {
            final DbManager db = DBUtils.getInstence().getDB();
            List<AddSteps> list = db.findAll(AddSteps.class);
            if (list != null && list.size() > 0) {
                // Each stored step record is uploaded in its own request. Any response other than
                // "faild" deletes that record. On "faild" it stays until the view is created again.
                for (final AddSteps addSteps : list) {
                    new SportsRequest().addUserSteps((int) addSteps.getSteps(),
                            addSteps.getEndDateTime(), new CallJson() {
                                @Override
                                public void callJson(Object strResult) {
                                    if (!strResult.toString().equals("faild")) {
                                        try {
                                            // db is final so the callback can use it. If deletion
                                            // throws, the record stays and is sent again the next
                                            // time the view is created.
                                            db.delete(addSteps);
                                        } catch (DbException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }
                            });
                    // Logs as soon as the request is issued, before any reply arrives.
                    LogUhut.e("list", "--步数-----" + addSteps.getSteps());
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新
     */
    private void refresh() {
        readLoacal();
    }

    private void initView() {
        // A type other than 0, 1 or 2 leaves company null and the label empty.
        Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/DINPro-Medium.ttf");
        tv_run_total = (TextView) view.findViewById(R.id.tv_run_total);
        tv_run_total.setTypeface(face);
        TextView mTv_run_total_name = (TextView) view.findViewById(R.id.tv_accumulated_mileage);

        String company = null;
        if (type == 1) {
            company = "累计里程（公里）";
        } else if (type == 0) {
            company = "累计时长（分钟）";
        } else if (type == 2) {
            company = "今日步数";
        }

        mTv_run_total_name.setText(company);
    }

    public void readLoacal() {
        // Before the page's view exists (a reply ahead of the first layout), onViewCreated reads it.
        if (tv_run_total == null) {
            return;
        }
        // 累计跑步时间
        String totalTrainTime = UserAchievementSpHelper.readOneValue("totalTrainTime", "0");
        // Replaced below by the stored "totalTime" value before it is used.
        String dbtotalTime = "0";

        // 累计跑步里程
        String totalLicheng = UserAchievementSpHelper.readOneValue("totalDistance", "0");
        // 累计卡路里消耗
        String totalKaluli = UserAchievementSpHelper.readOneValue("totalCalorie", "0");

        String[] addLoacalRunLog = null;
        dbtotalTime = UserAchievementSpHelper.readOneValue("totalTime", "0");

        // When an array comes back, its elements 0, 1 and 2 replace distance, calories and time in
        // that order; null keeps the stored values.
        addLoacalRunLog = Utils.addLoacalRunLog(totalLicheng, totalKaluli, dbtotalTime);
        if (addLoacalRunLog != null) {
            totalLicheng = addLoacalRunLog[0];
            totalKaluli = addLoacalRunLog[1];
            dbtotalTime = addLoacalRunLog[2];
        }

        String params = null;
        if (type == 0) {
            // Integer division drops the remainder, so a stored "3725" shows as 62.
            int a = Integer.parseInt(totalTrainTime) / 60;
            params = a + "";
        } else if (type == 1) {
            // The stored distance string is formatted by Utils.mTokm before display.
            params = Utils.mTokm(totalLicheng);
        } else if (type == 2) {
            // Steps come from user info under key "TO_DAY_FRIST_STEP", 0 if none is stored.
            params = UserInfoSpHelper.getInt("TO_DAY_FRIST_STEP", 0) + "";
        }


        tv_run_total.setText(params);
    }

    public void getSteps() {
        // The receiver is registered on the application-wide BroadcastManager under
        // "TO_DAY_FRIST_STEP" and keeps a reference to this fragment.
        BroadcastManager.getInstance(MyApplication.getContext()).addAction
                ("TO_DAY_FRIST_STEP", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // Only the steps display takes live updates. The extra "result" is shown as
                    // text without reformatting.
                    if (type == 2) {
                        tv_run_total.setText(extras.get("result").toString());
                    }

                }


            }
        });
    }


}
