/*
 * Drives the sports home screen: a three-page pager of Fragment_Run instances (indices 0, 1, 2)
 * kept in step with a tab strip, a seven-day step bar chart, a weather line and a start button
 * whose label and target change with the selected page. onCreateView builds the views and styles
 * the chart, which also captures leftAxis. onViewCreated then starts TimeService, registers this
 * fragment with ListenerManager for watch-page and location callbacks, and sends the weather and
 * step-list requests whose responses arrive in the anonymous weather callback and in callJson.
 * Page changes from the pager or the tabs reach onPageSelected, which stores currentPage and
 * toggles the chart, button and help icon through setItemData. Starting a run goes through a
 * location permission request, a GPS-enabled check and, when NowRunningDao.runningGo() returns 1,
 * an accuracy check fed by location().
 */
package com.zenvalia.app.run.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvalia.app.AppManager;
import com.zenvalia.app.R;
import com.zenvalia.app.activity.HomePage;
import com.zenvalia.app.activity.TrainingVideoListActivity;
import com.zenvalia.app.adapter.MyPagerAdapter;
import com.zenvalia.app.callback.CallJson;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.callback.LocationCallBack;
import com.zenvalia.app.callback.ShowWatchPage;
import com.zenvalia.app.custom.MyBarChart;
import com.zenvalia.app.custom.MyMarkerView;
import com.zenvalia.app.custom.MyViewPager;
import com.zenvalia.app.custom.MyYAxisValueFormatter;
import com.zenvalia.app.custom.TransformUtil;
import com.zenvalia.app.custom.mAlertDialog;
import com.zenvalia.app.data.VersionData;
import com.zenvalia.app.db.NowRunningDao;
import com.zenvalia.app.entity.TabEntity;
import com.zenvalia.app.entity.WeatherEntity;
import com.zenvalia.app.fragment.MyBaseFragment;
import com.zenvalia.app.run.activity.RunningActivity;
import com.zenvalia.app.run.activity.SportsChartsActivity;
import com.zenvalia.app.run.entity.Steps;
import com.zenvalia.app.run.fragment.custom_view.WaveHelper;
import com.zenvalia.app.run.fragment.custom_view.WaveView;
import com.zenvalia.app.run.httpRequest.SportsRequest;
import com.zenvalia.app.run.service.TimeService;
import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.app.utils.Utils;
import com.youth.banner.transformer.ZoomOutSlideTransformer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运动
 */
public class Fragment_RunHome extends MyBaseFragment implements View.OnClickListener, OnChartValueSelectedListener, CallJson, LocationCallBack, ViewPager.OnPageChangeListener, OnTabSelectListener, ShowWatchPage {
    /**
     * The three pager pages, built by initFrgment with indices 0, 1 and 2; refreshData reaches
     * only the first two.
     */
    private Fragment_Run fragmentRun0;
    private Fragment_Run fragmentRun1;
    private Fragment_Run fragmentRun2;

    /**
     * Left axis of the step chart, captured in lineStyle1 so setData1 can later raise its ceiling;
     * it must be set before any step data arrives.
     */
    private YAxis leftAxis;

    private ImageView runhome_walk_explain;
    private ImageView runhome_wetherIcon;
    private TextView runhome_wetherdu;
    private TextView runhome_sport_charts;
    private CommonTabLayout tabLayout;

    /**
     * Backing list handed to MyPagerAdapter; its order fixes the page indices, so positions 0, 1
     * and 2 match the titles in mTitles.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    private MyViewPager my_view_pager = null;
    private MyPagerAdapter adapter = null;
    /**
     * Starts at 1 to match the initial pager item and tab, because setCurrentItem(1) runs before
     * the page change listener is attached and so never reaches onPageSelected.
     */
    private int currentPage = 1;

    private View view = null;

    private MyBarChart mChart;
    private TextView run_home_button_start;

    /**
     * Tab titles, index-aligned with the pager pages; each tab entry uses the same icon for its
     * selected and unselected states.
     */
    private String[] mTitles = {"训练", "跑步", "计步"};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_run_home_layout, container, false);
        initView();
        // Styling runs here, before onViewCreated sends the step request, so leftAxis is non-null
        // by the time setData1 runs.
        lineStyle1(mChart);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().startService(new Intent(getActivity(), TimeService.class));
        // Registering as ShowWatchPage is how onShareSuc below gets called.
        ListenerManager.getInstance().setShowWatchPage(this);
        // HomePage's location fixes reach location() below (GPS accuracy before a run).
        ListenerManager.getInstance().setLocationCallBack(this);
        getUserLocationWeather();
        // The step history arrives asynchronously in callJson, which fills the chart.
        new SportsRequest().getStepsSevenList(this);
        WaveView waveView = (WaveView) view.findViewById(R.id.header_wave_view);
        // Two translucent white layers for the header wave; the animation started here is paused
        // and resumed in onHiddenChanged and cancelled in onDestroyView.
        waveView.setWaveColor(
                Color.parseColor("#28FFFFFF"),
                Color.parseColor("#3CFFFFFF"));
        waveView.setShapeType(WaveView.ShapeType.SQUARE);
        mWaveHelper = new WaveHelper(waveView);
        mWaveHelper.start();

    }

    /**
     * 初始化布局元素
     */
    public void initView() {
        mChart = (MyBarChart) view.findViewById(R.id.chart_step_counter);
        run_home_button_start = (TextView) view.findViewById(R.id.run_home_button_start);
        run_home_button_start.setOnClickListener(this);
        tabLayout = (CommonTabLayout) view.findViewById(R.id.tl_1);
        runhome_sport_charts = (TextView) view.findViewById(R.id.runhome_sport_charts);
        runhome_sport_charts.setOnClickListener(this);
        runhome_wetherIcon = (ImageView) view.findViewById(R.id.runhome_wetherIcon);
        runhome_wetherdu = (TextView) view.findViewById(R.id.runhome_wetherdu);
        runhome_walk_explain = (ImageView) view.findViewById(R.id.runhome_walk_explain);
        runhome_walk_explain.setOnClickListener(this);
        my_view_pager = (MyViewPager) view.findViewById(R.id.my_view_pager_home);
        initFrgment();
        // Opens on the running page; because the listener is attached afterwards, setItemData does
        // not run for this first page.
        my_view_pager.setCurrentItem(1);
        // A limit of 3 covers both neighbours of the middle page, so all three pages stay alive
        // while swiping.
        my_view_pager.setOffscreenPageLimit(3);
        my_view_pager.setOnPageChangeListener(this);
        my_view_pager.setCanScroll(true);//设置viewpager可以左右切换碎片
        my_view_pager.setWillIntercept(true);
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], R.drawable.ic_launcher, R.drawable.ic_launcher));
        }
        tabLayout.setTabData(mTabEntities);
        tabLayout.setCurrentTab(1);
        tabLayout.setOnTabSelectListener(this);
    }

    public void initFrgment() {
        fragmentRun0 = new Fragment_Run(0);
        fragmentRun1 = new Fragment_Run(1);
        fragmentRun2 = new Fragment_Run(2);
        // The list is a field that outlives the view, so clearing it first keeps it at exactly
        // three entries when the view is recreated.
        fragments.clear();//清除之前的实例
        fragments.add(fragmentRun0);
        fragments.add(fragmentRun1);
        fragments.add(fragmentRun2);
        adapter = new MyPagerAdapter(getChildFragmentManager(), fragments);
        my_view_pager.setAdapter(adapter);
        TransformUtil.reverse(my_view_pager, new ZoomOutSlideTransformer());
    }

    @Override
    protected void onClickView(View v) {
        super.onClickView(v);
        switch (v.getId()) {
            case R.id.runhome_sport_charts:
                Intent intent = new Intent(getActivity(), SportsChartsActivity.class);
                // The "table" extra is 1 only when the training page (0) is selected; pages 1 and
                // 2 both send 0.
                intent.putExtra("table", currentPage != 0 ? 0 : 1);
                startActivity(intent);
                break;
            case R.id.run_home_button_start:
                // Only the running page needs location. setItemData hides this button on page 2,
                // so the else branch, which opens the training video list, is reached from page 0.
                if (currentPage == 1) {
                    ArrayList<String> permissions = new ArrayList<String>();
                    permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                    // On denial the user is pointed to manual permission setup instead of being
                    // asked again.
                    doRequestPermissions(new PermissionRequestObj(permissions) {
                        @Override
                        public void callback(boolean allGranted, List<String> permissionsList_denied, PermissionRequestObj pro) {
                            if (allGranted) {
                                gotoRunnActivity();
                            } else {
                                pro.showManualSetupDialog(getActivity(), "定位权限");
                            }
                        }
                    });
                } else {
                    Intent intent1 = new Intent(getActivity(), TrainingVideoListActivity.class);
                    startActivity(intent1);
                }
                break;
            case R.id.runhome_walk_explain:
                // Help page for the step page, the only page on which setItemData shows this icon.
                IntentUtils.jumpToWebView(getActivity(), Utils.getSplidHelpUrl(), null);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the per-page visibility of the chart, start button, charts link and help icon. It is
     * called from onPageSelected after currentPage already equals the new position, so each
     * setCurrentItem(currentPage, false) targets the page already shown. Pages 0 and 1 differ only
     * in the button label; page 2 shows the chart, replays its animation and hides the start
     * button.
     */
    public void setItemData(int page) {
        String text2 = null;
        switch (page) {
            case 0:
                my_view_pager.setCurrentItem(currentPage, false);
                text2 = "去训练";
                mChart.setVisibility(View.GONE);
                run_home_button_start.setVisibility(View.VISIBLE);
                runhome_sport_charts.setVisibility(View.VISIBLE);
                runhome_walk_explain.setVisibility(View.GONE);
                break;
            case 1:
                my_view_pager.setCurrentItem(currentPage, false);
                text2 = "开始跑步";
                mChart.setVisibility(View.GONE);
                run_home_button_start.setVisibility(View.VISIBLE);
                runhome_sport_charts.setVisibility(View.VISIBLE);
                runhome_walk_explain.setVisibility(View.GONE);
                break;
            case 2:
                my_view_pager.setCurrentItem(currentPage, false);
                mChart.setVisibility(View.VISIBLE);
                mChart.animateXY(600, 1000);
                mChart.invalidate();
                run_home_button_start.setVisibility(View.GONE);
                runhome_walk_explain.setVisibility(View.VISIBLE);
                runhome_sport_charts.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // For page 2 and any other index text2 stays null, so the hidden button's label is
        // cleared.
        run_home_button_start.setText(text2);
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Rereads locally stored data for the training and running pages; the step page is not
        // refreshed here.
        fragmentRun0.readLoacal();
        fragmentRun1.readLoacal();
    }


    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // currentPage must be updated before setItemData reads it.
        this.currentPage = position;
        tabLayout.setCurrentTab(position);
        setItemData(currentPage);
    }

    private WaveHelper mWaveHelper;

    /**
     * Pauses the wave animation while the fragment is hidden and restarts it when it is shown
     * again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            mWaveHelper.start();
        } else {
            mWaveHelper.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        // The null check covers a view destroyed before onViewCreated created the helper.
        if (mWaveHelper != null) {
            mWaveHelper.cancel();
        }
        super.onDestroyView();
    }

    public void getUserLocationWeather() {
        VersionData versionData = new VersionData();
        versionData.getUserLocationWeather(new VersionData.CallJson() {
            @Override
            public void callJson(String response) {
                if (response.equals("faild")) {
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(response);
                    switch (Integer.parseInt(jo.getString("code"))) {
                        case 1000:
                            WeatherEntity weatherEntity = JsonUtils.getEntityByJson(response, WeatherEntity.class);
                            String weather_pic;
                            if (!weatherEntity.data.weather_pic.startsWith("http://") && !weatherEntity.data.weather_pic.startsWith("https://")) {
                                weather_pic = "http://" + weatherEntity.data.weather_pic;
                            } else {
                                weather_pic = weatherEntity.data.weather_pic;
                            }
                            HttpUtil.LoadImageRoundBackgrund(weather_pic, runhome_wetherIcon);
                            runhome_wetherdu.setText(weatherEntity.data.temperature + "\nPM" + weatherEntity.data.pm25 + " " + weatherEntity.data.quality);
                            break;

                    }
                } catch (JSONException e) {
                    // A malformed response is only logged, and the weather views are left as they
                    // were.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Selection events are received but not acted on; on highlight the chart shows the marker view
     * configured in lineStyle1.
     */
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

    }

    @Override
    public void onNothingSelected() {
    }

    /**
     * Receives the seven-day step list from getStepsSevenList. A null or "faild" result is
     * ignored, and any parsing or charting exception is swallowed, leaving the chart unchanged.
     */
    @Override
    public void callJson(Object strResult) {
        try {
            if (strResult != null && !strResult.equals("faild")) {
                // The anonymous TypeToken subclass keeps the generic ArrayList<Steps> type
                // available to Gson at runtime.
                Type listType = new TypeToken<ArrayList<Steps>>() {
                }.getType();
                Gson gson = new Gson();
                List<Steps> steps = gson.fromJson(strResult.toString(), listType);
                setData1(mChart, steps);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Builds one bar per day, with x index i and a label from getDay, and adds 80 to every count,
     * so a day with 0 steps still draws a bar of height 80. Example: counts 300 and 500 plus a
     * stored today value of 200 give bars of 380, 580 and 280; the raw maximum 500 plus 80 is
     * under 1000, so the axis top becomes 1000.
     */
    private void setData1(MyBarChart mChart2, List<Steps> steps) {
        float maxData = 0;
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        for (int i = 0; i <= steps.size() - 1; i++) {
            float val1;
            // 最后一天取本地保存的今日步数
            if (i == steps.size() - 1) {
                val1 = UserInfoSpHelper.getInt("TO_DAY_FRIST_STEP", 0);
            } else {
                val1 = steps.get(i).getSteps();
            }
            // maxData tracks the raw count without the 80 offset.
            yVals1.add(new BarEntry(0.0f + val1 + 80f, i));
            if (maxData < val1) {
                maxData = val1;
            }
        }
        // The axis ceiling is raised to 1000 only when the tallest bar (largest raw count plus the
        // 80 offset) is below 1000. Above that, the axis keeps its own scaling. An empty list leaves
        // maxData at 0, so the ceiling becomes 1000 over an empty chart.
        if (maxData + 80f < 1000) {
            maxData = 1000;
            leftAxis.setAxisMaxValue(maxData);
        }
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i <= steps.size() - 1; i++) {
            // Labels come from the server list, including the last day, whose bar value came from
            // local storage instead.
            xVals.add(steps.get(i).getDay());
        }
        BarDataSet set1 = new BarDataSet(yVals1, "步数");
        set1.setColors(Utils.VORDIPLOM_COLORS2);
        set1.setDrawValues(false);
        set1.setValueTextSize(10f);
        set1.setValueTextColor(ContextCompat.getColor(getActivity(), R.color.three_fonts));
        set1.setBarShadowColor(ContextCompat.getColor(getActivity(), R.color.runn_bg_green));
        // 80 percent of each slot is empty space, which gives narrow bars.
        set1.setBarSpacePercent(80f);
        // Values are not drawn while setDrawValues is false, but this formatter would truncate
        // them to whole numbers that include the offset, e.g. 380.6 becomes "380".
        set1.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                            ViewPortHandler viewPortHandler) {
                int n = (int) value;
                return n + "";
            }
        });
        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(set1);
        BarData data = new BarData(xVals, dataSets);
        mChart2.setData(data);
        mChart2.invalidate();
    }

    /**
     * Configures the chart's look and interaction once. Dragging and scaling are off, so a touch
     * mainly highlights a bar with the marker view. The legend and both Y axes are hidden, yet the
     * left axis still starts at zero, keeps its formatter and is the axis whose ceiling setData1
     * adjusts.
     */
    public void lineStyle1(MyBarChart mBarChart) {
        mBarChart.setOnChartValueSelectedListener(this);
        mBarChart.setDescription("");
        mBarChart.setNoDataText("暂无数据");
        mBarChart.setNoDataTextDescription("");

        mBarChart.setTouchEnabled(true);
        mBarChart.setDragDecelerationFrictionCoef(0.9f);
        // disable scaling and dragging
        mBarChart.setDragEnabled(false);
        mBarChart.setScaleEnabled(false);
        mBarChart.setDrawGridBackground(false);
        mBarChart.setHighlightPerDragEnabled(false);
        mBarChart.getViewPortHandler().setMaximumScaleX(1.1f);
        mBarChart.setPinchZoom(true);
        mBarChart.setDoubleTapToZoomEnabled(false);
        // set an alternative background color
        mBarChart.setBackgroundColor(Color.WHITE);
        mBarChart.animateY(2500);

        Legend l = mBarChart.getLegend();
        l.setEnabled(false);

        MyMarkerView mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view3, 3);

        // set the marker to the chart
        mBarChart.setMarkerView(mv);
        // enable/disable markerview
        mBarChart.setDrawMarkerViews(true);
        Typeface mTf = null;
        // Asset font shared by the axis labels.
        mTf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");


        /************************************左边Y轴文字***********************************/
        YAxisValueFormatter custom = new MyYAxisValueFormatter(0);
        leftAxis = mBarChart.getAxisLeft();
        leftAxis.setEnabled(false);
        leftAxis.setTypeface(mTf);
        leftAxis.setValueFormatter(custom);
        leftAxis.setTextColor(getActivity().getResources().getColor(R.color.chart_font_color));
        leftAxis.setStartAtZero(true);
        leftAxis.setDrawGridLines(true);
        /************************************右边Y轴文字***********************************/
        YAxis rightAxis = mBarChart.getAxisRight();
        rightAxis.setEnabled(false);
        rightAxis.setTypeface(mTf);
        rightAxis.setTextColor(Color.WHITE);
        rightAxis.setStartAtZero(true);
        /************************************X轴文字***********************************/
        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setTypeface(mTf);
        xAxis.setTextSize(11);
        xAxis.setTextColor(getActivity().getResources().getColor(R.color.chart_font_color));
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineColor(getActivity().getResources().getColor(R.color.four_fonts));
        xAxis.setDrawAxisLine(true);
        xAxis.setSpaceBetweenLabels(100);
        // Skipping no labels puts a day label under every bar.
        xAxis.setLabelsToSkip(0);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
    }

    /**
     * Last reported location accuracy. The default of 50 is above the threshold of 10, so until a
     * fix of 10 or better arrives gotoRunnActivity treats the signal as weak.
     */
    private float accuracy = 50;

    @Override
    public void location(AMapLocation amap) {
        accuracy = amap.getAccuracy();
        if (mdialog != null && accuracy <= 10) {
            mdialog.setMsg("GPS信号良好，适宜运动，赶紧开始吧");
            mdialog.setTitleImage(R.drawable.gps_icon3);
        }
    }

    /**
     * Starts a run once location permission is granted. With GPS off it shows the GPS status
     * prompt and stops. If NowRunningDao.runningGo() returns 1 and accuracy is above 10, it shows
     * the weak-signal dialog and keeps it in mdialog so location() can update it; otherwise
     * RunningActivity opens directly with the push-up animation.
     */
    public void gotoRunnActivity() {
        if (!RunUtils.isGpsEnable()) {
            RunUtils.showGPSstatus(getActivity());
        } else {
            if (NowRunningDao.getInstance().runningGo() == 1 && accuracy > 10) {
                mdialog = RunUtils.showDialog(getActivity(), onClick);
            } else {
                Intent jumpToRunning = new Intent(getActivity(), RunningActivity.class);
                startActivity(jumpToRunning);
                getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
            }
        }
    }

    protected mAlertDialog mdialog = null;
    /**
     * Confirm action of the weak-signal dialog; opens RunningActivity whatever the current
     * accuracy.
     */
    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent jumpToRunning = new Intent(getActivity(), RunningActivity.class);
            startActivity(jumpToRunning);
            getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        }
    };


    @Override
    public void onTabSelect(int position) {
        // Tab clicks drive the pager; the resulting onPageSelected then updates currentPage and
        // the page controls.
        my_view_pager.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {

    }

    /**
     * Reached through the ShowWatchPage registration: closes every activity except HomePage, then
     * passes the event on to the listener that ListenerManager returns from getShowYohaPage.
     */
    @Override
    public void onShareSuc() {
        AppManager.getAppManager().popAllActivityExceptOne(HomePage.class);
        ListenerManager.getInstance().getShowYohaPage().onShareSuc();
    }
}
