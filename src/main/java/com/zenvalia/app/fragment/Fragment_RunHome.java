/*
 * Shows the running home screen: total distance, calories and time, a currency balance, weather,
 * and a heart button that starts a run. readLoacal builds the totals from saved preferences merged
 * with a local run log. Network calls through GetUsingData, VersionData and NewsData save their
 * results back to preferences and redraw the views. Broadcast receivers registered in
 * onActivityCreated start these refreshes by action name. The fragment also receives location
 * fixes, and their accuracy, shared through the accuracy and mdialog fields, decides whether
 * gotoRunnActivity shows a GPS dialog first.
 */
package com.zenvalia.app.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.zenvalia.app.R;
import com.zenvalia.app.activity.HomePage;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.callback.LocationCallBack;
import com.zenvalia.app.custom.MyScrollView2;
import com.zenvalia.app.custom.mAlertDialog;
import com.zenvalia.app.data.GetUsingData;
import com.zenvalia.app.data.NewsData;
import com.zenvalia.app.data.VersionData;
import com.zenvalia.app.db.NowRunningDao;
import com.zenvalia.app.entity.UserAchievement;
import com.zenvalia.app.entity.WeatherEntity;
import com.zenvalia.app.run.activity.RunningActivity;
import com.zenvalia.app.sphelper.UserAchievementSpHelper;
import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.app.sphelper.UserSourceInfoSPHelper;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.app.utils.TimeUtil;
import com.zenvalia.app.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class Fragment_RunHome extends MyBaseFragment implements View.OnClickListener, LocationCallBack {

    View view;
    TextView runhome_totalDistance, runhome_totalCalorie, runhome_totalTime, runhome_nextLevelDistance, runhome_Ubi,
          runhome_wetherPm, runhome_wetherdu;
    ImageView runhome_wetherIcon, runhome_heart_image,yoha_img;
    /**
     * Raw string totals in the form saved in preferences; readLoacal replaces them from
     * UserAchievementSpHelper, and getUserAchievement writes them too.
     */
    String totalKaluli = "0", totalLicheng = "0", dbtotalTime = "0";
    GetUsingData data;
    VersionData mdata;
    TextView yoha_nextLevelDistance;
    /**
     * Headline link filled in by getAppTop and also saved under "webUrl".
     */
    String webUrl="";
    /**
     * Accuracy of the latest location fix as AMapLocation reports it. It starts at 50, above the
     * threshold of 10, so until a fix at or below 10 arrives, a start with runningGo() == 1 shows
     * the GPS dialog. For example, a fix of 8 lets the run start directly, while a fix of 25 shows
     * the dialog.
     */
    private float accuracy = 50;
    /**
     * Set only when gotoRunnActivity shows the GPS dialog; location() changes that dialog's text
     * once accuracy becomes good enough.
     */
    protected mAlertDialog mdialog = null;
    /**
     * 包含下拉动效的ScrollView,实现下拉动效的具体类
     */
    MyScrollView2 runScr;

    /**
     * Registers this instance with the ListenerManager singleton as it is built, so fixes can
     * arrive before onCreateView. location() only touches accuracy and mdialog, and neither needs
     * the views.
     */
    public Fragment_RunHome() {
        ListenerManager.getInstance().setLocationCallBack(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_runhome, container, false);
        // initView must run first, because readLoacal and the network callbacks write into the
        // views it looks up and use the data and mdata helpers it creates.
        initView();
        readLoacal();
        getUserSourceInfo();
        getUserLocationWeather();
        return view;
    }

    private void initView() {
        // The font is loaded from assets each time the view is created and applied only to the
        // four numeric fields below.
        Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/DINPro-Medium.ttf");
        runhome_heart_image = (ImageView) view.findViewById(R.id.runhome_heart_image);

        runhome_totalDistance = (TextView) view.findViewById(R.id.yoha_totalDistance);
        runhome_totalTime = (TextView) view.findViewById(R.id.yoha_totalTime);
        runhome_totalCalorie = (TextView) view.findViewById(R.id.yoha_totalCalorie);
        runhome_Ubi = (TextView) view.findViewById(R.id.yoha_Ubi);
        runhome_nextLevelDistance = (TextView) view.findViewById(R.id.yoha_nextLevelDistance);//距离下一个等级差多远

        runhome_wetherPm = (TextView) view.findViewById(R.id.yoha_wetherPm);
        runhome_wetherIcon = (ImageView) view.findViewById(R.id.yoha_wetherIcon);
        runhome_wetherdu = (TextView) view.findViewById(R.id.yoha_wetherdu);
    //下拉动效
    yoha_img= (ImageView) view.findViewById(R.id.yoha_img);
        runScr= (MyScrollView2) view.findViewById(R.id.dampview_run);
        // Hands the header image to the scroll view, which uses it for the pull-down effect.
        runScr.setImagView(yoha_img);

        runhome_heart_image.setOnClickListener(this);
        // These helpers are created here, so every later fetch, including those from broadcast
        // handlers, depends on initView having run.
        data = new GetUsingData();
        mdata = new VersionData();
        runhome_totalDistance.setTypeface(face);
        runhome_totalTime.setTypeface(face);
        runhome_totalCalorie.setTypeface(face);
        runhome_Ubi.setTypeface(face);

    }

    @Override
    public void onClickView(View v) {
        switch (v.getId()) {
            case R.id.runhome_heart_image:
            {
                ArrayList<String> permissions = new ArrayList<>();
                //判断 权限
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                doRequestPermissions(new PermissionRequestObj(permissions) {
                    @Override
                    public void callback(boolean allGranted, List<String> permissionsList_denied, PermissionRequestObj pro) {
                        if (allGranted)
                            gotoRunnActivity();
                        else
                            pro.showManualSetupDialog(Fragment_RunHome.this.getActivity(), "定位权限");
                    }
                });

            }
                break;
        }
    }

    public void readLoacal() {
        // The currency comes from the saved user-source map under "Ucurrency", which
        // getUserSourceInfo writes.
        runhome_Ubi.setText((CharSequence) UserSourceInfoSPHelper.ReadUser(getActivity()).get("Ucurrency"));
        totalLicheng = UserAchievementSpHelper.readOneValue("totalDistance", "0");
        totalKaluli = UserAchievementSpHelper.readOneValue("totalCalorie", "0");
        dbtotalTime = UserAchievementSpHelper.readOneValue("totalTime", "0");

        // When addLoacalRunLog returns an array, it replaces the three totals by index: 0
        // distance, 1 calorie, 2 time. That order must match the arguments. A null result keeps
        // the preference values.
        String tempstr[] = Utils.addLoacalRunLog(totalLicheng, totalKaluli, dbtotalTime);
        if (tempstr != null) {
            totalLicheng = tempstr[0];
            totalKaluli = tempstr[1];
            dbtotalTime = tempstr[2];
        }
        runhome_totalDistance.setText(Utils.mTokm(totalLicheng));
        runhome_totalCalorie.setText(Utils.toInt(totalKaluli));
        // The time total is parsed as a long, so the stored value must be a plain integer string;
        // the "0" default gives 0.
        runhome_totalTime.setText(TimeUtil.formatHour(Long.parseLong(dbtotalTime)));
    }

    public void getUserAchievement() {
        data.getUserAchievement(new GetUsingData.CallAchievement() {
            @Override
            public void callAchievement(UserAchievement userAchievement) {
                // Only code "1000" counts as success; any other code leaves the fields, views and
                // preferences unchanged.
                if (userAchievement.code.equals("1000")) {

                    totalKaluli = userAchievement.data.totalCalorie;
                    totalLicheng = userAchievement.data.totalDistance;
                    dbtotalTime = userAchievement.data.totalTime;
                    runhome_nextLevelDistance.setText(userAchievement.data.nextLevelDistance);// 距离下一个等级差多远
                    UserAchievementSpHelper.SaveUser(getActivity(), userAchievement.data.totalDistance, userAchievement.data.totalTime, userAchievement.data.totalTimes,
                            userAchievement.data.totalCalorie, userAchievement.data.sigleLongDistance, userAchievement.data.sigleLongTime, userAchievement.data.sigleFastAvg,
                            userAchievement.data.threeKmFast, userAchievement.data.fiveKmFast, userAchievement.data.halfMarathonFast,
                            userAchievement.data.marathonFast, userAchievement.data.sigleLongDistanceId, userAchievement.data.sigleLongTimeId, userAchievement.data.sigleFastAvgId,
                            userAchievement.data.threeKmFastId, userAchievement.data.fiveKmFastId, userAchievement.data.halfMarathonFastId, userAchievement.data.marathonFastId,
                            userAchievement.data.lastMontionTime, userAchievement.data.lastPushMontionTime, userAchievement.data.motionNum, userAchievement.data.levelName, userAchievement.data.nextLevelDistance,
                            userAchievement.data.nickName, userAchievement.data.score, userAchievement.data.gender
                    );
                    // Because readLoacal re-reads the totals from preferences and merges the local
                    // log again, the values just assigned above are replaced by the saved ones
                    // plus local runs.
                    readLoacal();

                }
            }
        });
    }

    public void getUserLocationWeather() {
        mdata.getUserLocationWeather(new VersionData.CallJson() {
            @Override
            public void callJson(String json) {

                // "faild" is the failure marker passed to the callback; in that case nothing is
                // parsed or shown.
                if (!json.equals("faild")) {
                    try {
                        // The code arrives as a string field and is parsed to an int; only 1000
                        // updates the weather views.
                        int code = Integer.parseInt(new JSONObject(json).getString("code"));
                        switch (code) {
                            case 1000:

                                WeatherEntity entity = JsonUtils.getEntityByJson(json, WeatherEntity.class);
                                runhome_wetherPm.setText("PM:" + entity.data.pm25 + " " + entity.data.quality);
                                String weather_pic;
                                if (entity.data.weather_pic.startsWith("http://")) {
                                    weather_pic = entity.data.weather_pic;
                                } else {
                                    weather_pic = "http://" + entity.data.weather_pic;
                                }
                                HttpUtil.LoadImage(weather_pic, runhome_wetherIcon);
                                runhome_wetherdu.setText(entity.data.temperature);
                                break;

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    //获取头条
    public void getAppTop() {
        // Fetches the top headline and saves only its title and url, under "newsTop" and "webUrl";
        // no view on this screen is updated.
        NewsData newsData = new NewsData();
        newsData.getAppTop(new NewsData.CallJSON() {
            @Override
            public void callJSON(String json) {
                if (!json.equals("faild")) {
                    try {
                        JSONObject object = new JSONObject(json);
                        switch (Integer.parseInt(object.getString("code"))) {
                            case 1000:
                                // The inner catch covers missing data or list objects and missing
                                // fields, so a malformed entry skips saving instead of reaching
                                // the outer handler.
                                try {
                                    JSONObject object_data = object.getJSONObject("data");
                                    JSONObject object_data_list = object_data.getJSONObject("list");
                                    String Id = object_data_list.getString("id");
                                    String title = object_data_list.getString("title");
                                    webUrl = object_data_list.getString("url");
                                    String operUserId = object_data_list.getString("operUserId");
                                    String createDateTime = object_data_list.getString("createDateTime");
                                    UserInfoSpHelper.putString("newsTop", title);
                                    UserInfoSpHelper.putString("webUrl", webUrl);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Fetches score, currency, imtoken and medal ids, saves all four together, then shows the
     * currency right away. readLoacal later reads the same value back under "Ucurrency".
     */
    public void getUserSourceInfo() {
        data.getUserSourceInfo(new GetUsingData.CallJson() {
            @Override
            public void callJson(String json) {
                if (!json.equals("faild")) {
                    try {
                        JSONObject object = new JSONObject(json);
                        switch (Integer.parseInt(object.getString("code"))) {
                            case 1000:
                                JSONObject object_data = object.getJSONObject("data");
                                JSONObject object_userInfo = object_data.getJSONObject("userInfo");
                                String userScore = object_userInfo.getString("score");
                                String userUbi = object_userInfo.getString("Ucurrency");
                                String imtoken = object_userInfo.getString("imtoken");
                                String medalIds = object_userInfo.getString("medalIds");

                                // Saved before the view update, so a readLoacal triggered
                                // afterwards shows the same balance.
                                UserSourceInfoSPHelper.SaveUser(getActivity(), userScore, userUbi, imtoken, medalIds);
                                runhome_Ubi.setText(userUbi);

                                break;

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each call registers a receiver by action name, and they are registered here because they
        // need getActivity(). "uhut.YOHA" refetches source info and re-reads totals; "UHUT_RUN"
        // refetches achievements and source info; "UHUT_LOACALDBDATA" refetches achievements;
        // "ONEHOURSTOREFRESH" re-reads totals and refetches weather and the headline.
        getBrodData();
        getBrodCastTorefreshChengjiu();
        getLoacalDbData();
        getOneHoursTorefresh();
    }

    public void getBrodData() {
        Utils.recieveSystemBrodcast("uhut.YOHA", getActivity(), new Utils.CallBrodcast() {
            @Override
            public void callBrodcast(Intent intent) {
                //请求数据
                getUserSourceInfo();
                readLoacal();
            }
        });
    }

    public void getBrodCastTorefreshChengjiu() {
        Utils.recieveSystemBrodcast("UHUT_RUN", getActivity(), new Utils.CallBrodcast() {
            @Override
            public void callBrodcast(Intent intent) {
                getUserAchievement();
                getUserSourceInfo();
            }
        });
    }

    public void getLoacalDbData() {
        Utils.recieveSystemBrodcast("UHUT_LOACALDBDATA", getActivity(), new Utils.CallBrodcast() {
            @Override
            public void callBrodcast(Intent intent) {
                getUserAchievement();

            }
        });
    }

    public void getOneHoursTorefresh() {
        Utils.recieveSystemBrodcast("ONEHOURSTOREFRESH", getActivity(), new Utils.CallBrodcast() {
            @Override
            public void callBrodcast(Intent intent) {
                readLoacal();
                getUserLocationWeather();
                getAppTop();
            }
        });
    }

    /**
     * Checks the permission again before starting. A missing permission is requested through the
     * activity with request code 1, so the result goes to the activity, not here. With permission
     * granted, a disabled GPS shows the GPS status prompt. Otherwise, when runningGo() is 1 and
     * accuracy is above 10, the dialog is shown; in every other case RunningActivity starts at
     * once.
     */
    public void gotoRunnActivity() {
        List<String> permissions_NeedRequest = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions_NeedRequest.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (permissions_NeedRequest.size() > 0) {
            ActivityCompat.requestPermissions(getActivity(), permissions_NeedRequest.toArray(new String[permissions_NeedRequest.size()]), 1);
        } else {
            if (!RunUtils.isGpsEnable()) {
                RunUtils.showGPSstatus(getActivity());
            } else {
                if (NowRunningDao.getInstance().runningGo() == 1 && accuracy > 10) {
                    mdialog = RunUtils.showDialog(getActivity(), onClick);
                } else {
                    Intent intent = new Intent(getActivity(), RunningActivity.class);
                    // The runningGo() value is passed on as "type", so RunningActivity receives
                    // the same state that chose between the dialog and a direct start.
                    intent.putExtra("type", NowRunningDao.getInstance().runningGo());
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                }
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking for the analytics library; the name must match the one in onPause so each
        // start is paired with an end.
        MobclickAgent.onPageStart("fragment_RunHome");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("fragment_RunHome");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Sets the home page's static scroll flag whenever this fragment becomes visible
            // again; hiding it leaves the flag unchanged.
            HomePage.isScroll = true;
        }
    }

    @Override
    public void location(AMapLocation aMapLocation) {
        // Stored on every fix so a later start sees the newest value. The open dialog's message
        // and icon change only once accuracy is at or below 10, and they are not changed back if
        // accuracy later worsens.
        accuracy = aMapLocation.getAccuracy();
        if (mdialog != null) {
            if (accuracy <= 10) {
                mdialog.setMsg("GPS信号良好，适宜运动，赶紧开始吧");
                mdialog.setTitleImage(R.drawable.gps_icon3);
            }
        }
    }

    /**
     * Passed to RunUtils.showDialog as its action. It launches RunningActivity the same way as the
     * direct path, reading runningGo() again when clicked.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), RunningActivity.class);
            intent.putExtra("type", NowRunningDao.getInstance().runningGo());
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        }
    };
}
