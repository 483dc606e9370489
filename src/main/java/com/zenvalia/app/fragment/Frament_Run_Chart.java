/*
 * Draws three charts for one run: a bar chart of pace per section, a line chart of speed per track
 * point and a filled line chart of altitude per track point. initData parses the run's JSON points
 * and sections into string lists, and initView then looks up the three chart views and passes each
 * to a styling method. Each styling method fills its chart through setData1, setData2 or setData3
 * before setting the legend, marker and axes. The host activity pushes a new record through
 * refresh, which parses it again and rebuilds every chart. onResume and onPause open and close an
 * analytics page record.
 */
package com.zenvalia.app.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvalia.app.R;
import com.zenvalia.app.activity.RunDetailDataActivity;
import com.zenvalia.app.custom.MyBarChart;
import com.zenvalia.app.custom.MyMarkerView;
import com.zenvalia.app.custom.MyXAxisValueFormatter;
import com.zenvalia.app.custom.MyYAxisValueFormatter;
import com.zenvalia.app.entity.Running_MontionData;
import com.zenvalia.app.entity.Running_Points;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.app.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Frament_Run_Chart extends Fragment implements
        OnChartValueSelectedListener,RunDetailDataActivity.refreshData{
    //配速柱状图一
    private MyBarChart barChart;
    //速度图表二
    private LineChart lineChart2;
    //海拔折线图三
    private LineChart lineChart3;
    /**
     * Stays null until initData parses points; onCreateView treats null as "no data came through
     * the constructor".
     */
    List<Running_Points> points_list = null;
    /**
     * Each element is a double array from the section JSON: index 2 is used as a running total
     * that is differenced between neighbours, and index 3 is divided by 1000 for the distance
     * label.
     */
    List<double[]> sectionList = null;
    /**
     * One map per track point holding "pace" and "distance" from RunUtils.getPace; the line charts
     * use "distance" as x labels and the marker views receive the whole list.
     */
    List<HashMap<String, String>> pace = new ArrayList<>();
    /**
     * One map per section with a formatted "pace" and an integer "distance"; it drives the bar
     * chart and the x-axis formatters.
     */
    List<HashMap<String, String>> peisu = new ArrayList<>();
    /**
     * Per-point speed strings, parsed to floats in setData2; same length and order as pace and
     * altitude because all three are filled in one loop.
     */
    List<String> feed = new ArrayList<>();
    List<String> altitude = new ArrayList<>();
    private LinearLayout linear_line_chartX;
    private LinearLayout linear_line_chartX2;
    private View view = null;

    public Frament_Run_Chart() {
    }

    /**
     * Data arrives through this constructor. When the system re-creates the fragment it uses the
     * empty one, and onCreateView takes the motion data from the host instead.
     */
    @SuppressLint("ValidFragment")
    public Frament_Run_Chart(Running_MontionData montion) {
        initData(montion);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view must be set before initView, because initView and setData1 look up children through
        // it.
        view = inflater.inflate(R.layout.frament_run_chart, null);
        if (points_list == null) {
            // The cast requires the host to be RunDetailDataActivity; getMontion supplies the
            // record the constructor would have given.
            initData(((RunDetailDataActivity) getActivity()).getMontion());
        }
        initView();
        return view;
    }


    /**
     * Rebuilds all three charts from new data; view must already be inflated, since initView reads
     * from it.
     */
    public void refreshContent(Running_MontionData montion) {
        initData(montion);
        initView();
    }

    /**
     * A null record leaves the lists and charts unchanged. The four lists are cleared first so
     * that a second call replaces the data instead of appending to it.
     */
    public void initData(Running_MontionData montion) {
        if (montion != null) {
            pace.clear();
            peisu.clear();
            feed.clear();
            altitude.clear();
            points_list = new Gson().fromJson(montion.getPoints(), new TypeToken<ArrayList<Running_Points>>(){}.getType());
            for (int i = 0; i < points_list.size(); i++) {
                feed.add(points_list.get(i).getFeed());
                altitude.add(points_list.get(i).getAltitude() + "");
                HashMap<String, String> map = new HashMap<String, String>();
                // getPace returns a pair for the point: element 0 goes to "pace" and element 1 to
                // "distance".
                map.put("pace", RunUtils.getPace(points_list.get(i))[0]+"");
                map.put("distance", RunUtils.getPace(points_list.get(i))[1]+"");
                pace.add(map);
            }
            sectionList = new Gson().fromJson(montion.getSection(), new TypeToken<ArrayList<double[]>>(){}.getType());
            for (int j = 0; j < sectionList.size(); j++) {
                HashMap<String, String> map = new HashMap<String, String>();
                // Section pace is the difference of index 2 between neighbours, truncated to int
                // before formatting. With index 2 values of 300 and 610, the first section gets
                // changehms(300) and the second changehms(310).
                if (j == 0) {
                    map.put("pace", Utils.changehms((int) sectionList.get(j)[2])+"");
                } else {
                    map.put("pace", Utils.changehms((int) (sectionList.get(j)[2] - sectionList.get(j - 1)[2]))+"");
                }
                // The cast binds before the division, so this is integer division: 2500.0 becomes
                // 2500, then 2500 / 1000 = 2, and the label is "2".
                map.put("distance", (int) sectionList.get(j)[3] / 1000+"");
                peisu.add(map);
            }
        }
    }

    /**
     * Hides both label rows, so only the charts' own axes show labels. The bar chart is styled
     * first, then speed (type 0) and altitude (type 1).
     */
    private void initView() {
        linear_line_chartX =(LinearLayout) view.findViewById(R.id.linear_line_chartX);
        linear_line_chartX2 =(LinearLayout) view.findViewById(R.id.linear_line_chartX2);
        linear_line_chartX.setVisibility(View.GONE);
        linear_line_chartX2.setVisibility(View.GONE);


        barChart = (MyBarChart) view.findViewById(R.id.chart1);
        lineChart2 = (LineChart) view.findViewById(R.id.chart2);
        lineChart3 = (LineChart) view.findViewById(R.id.chart3);
        lineStyle1(barChart);
        lineStyle2(lineChart2, 0);
        lineStyle2(lineChart3, 1);
    }

    /**
     * setData1 runs before the animation and legend calls because the legend exists only after
     * data is set. Dragging and scaling are off, so the chart stays fixed apart from taps that
     * show the marker.
     */
    public void lineStyle1(MyBarChart mChart) {
        mChart.setOnChartValueSelectedListener(this);
        mChart.setDescription("");
        mChart.setNoDataText("暂无数据");
        mChart.setNoDataTextDescription("");

        // enable touch gestures
        mChart.setTouchEnabled(true);

        mChart.setDragDecelerationFrictionCoef(0.9f);
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setHighlightPerDragEnabled(false);

        // sets the maximum scale factor to 1.1
        mChart.getViewPortHandler().setMaximumScaleX(1.1f);

        // if disabled, scaling can be done on x- and y-axis separately
        mChart.setPinchZoom(true);
        mChart.setDoubleTapToZoomEnabled(false);

        mChart.setBackgroundColor(Color.WHITE);
        setData1(mChart);
        mChart.animateY(2500);
        // get the legend (only possible after setting data)
        Legend l = mChart.getLegend();
        l.setEnabled(false);


        MyMarkerView mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view2,0);
        mChart.setMarkerView(mv);
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
        YAxisValueFormatter custom = new MyYAxisValueFormatter(0);
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTypeface(tf);
        leftAxis.setValueFormatter(custom);

        leftAxis.setTextColor(getActivity().getResources().getColor(R.color.chart_font_color));
        leftAxis.setStartAtZero(true);
        leftAxis.setDrawGridLines(true);


        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setTypeface(tf);
        // White text on the white chart background keeps the right axis labels out of sight while
        // its grid lines still show.
        rightAxis.setTextColor(Color.WHITE);
        rightAxis.setStartAtZero(true);
        rightAxis.setDrawGridLines(true);

        // The formatter gets the last section's distance when there are at least two sections,
        // otherwise "0".
        XAxisValueFormatter customX = new MyXAxisValueFormatter(peisu.size()>1?peisu.get(peisu.size() - 1).get("distance"):"0");
        XAxis xAxis = mChart.getXAxis();
        xAxis.setTypeface(tf);
        xAxis.setTextSize(12f);
        xAxis.setValueFormatter(customX);
        xAxis.setTextColor(getActivity().getResources().getColor(R.color.chart_font_color));
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setLabelsToSkip(0);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
    }
    /**
     * type 0 fills the chart with speed and any other value fills it with altitude. Both variants
     * receive the pace list in their marker view and share the same axis setup.
     */
    public void lineStyle2(LineChart mChart,int type) {
        mChart.setOnChartValueSelectedListener(this);
        mChart.setDescription("");
        mChart.setNoDataText("暂无数据");
        mChart.setNoDataTextDescription("");

        // enable touch gestures
        mChart.setTouchEnabled(true);

        mChart.setDragDecelerationFrictionCoef(0.0f);
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setHighlightPerDragEnabled(false);

        // if disabled, scaling can be done on x- and y-axis separately
        mChart.setPinchZoom(true);
        mChart.setBackgroundColor(Color.WHITE);
        MyMarkerView mv;
        if(type ==0){
            setData2(mChart);
             mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view2,1,pace);
        }else{
            setData3(mChart);
             mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view2,2,pace);
        }
        mChart.animateY(2500);
        // get the legend (only possible after setting data)
        Legend l = mChart.getLegend();
        l.setEnabled(false);
        mChart.setMarkerView(mv);
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");

        YAxisValueFormatter custom = new MyYAxisValueFormatter(1);
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setValueFormatter(custom);
        leftAxis.setTypeface(tf);
        leftAxis.setTextColor(Color.WHITE);

        leftAxis.setTextColor(getActivity().getResources().getColor(R.color.chart_font_color));
        leftAxis.setStartAtZero(true);
        leftAxis.setDrawGridLines(true);


        YAxisValueFormatter custom2 = new MyYAxisValueFormatter(2);
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setTypeface(tf);
        rightAxis.setValueFormatter(custom2);
        rightAxis.setTextColor(Color.WHITE);
        rightAxis.setStartAtZero(true);

        // Unlike the bar chart, this formatter also gets the number of track points, which matches
        // the number of x labels built in setData2 and setData3.
        XAxisValueFormatter customX = new MyXAxisValueFormatter(peisu.size()>1?peisu.get(peisu.size() - 1).get("distance"):"0", pace.size());
        XAxis xAxis = mChart.getXAxis();
        xAxis.setTypeface(tf);
        xAxis.setTextSize(12f);
        xAxis.setDrawGridLines(true);
        xAxis.setValueFormatter(customX);
        xAxis.setTextColor(getActivity().getResources().getColor(R.color.chart_font_color));
        xAxis.setDrawAxisLine(true);
        xAxis.setLabelsToSkip(0);
        xAxis.setSpaceBetweenLabels(1);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
    }

    /**
     * Adds one pair of equally weighted labels for each i, showing (i+1)*xValue in both rows; size
     * 3 with xValue 5 gives 5, 10, 15.
     */
    public void setLineChartX(int type,int size,int xValue){
        for(int i=0;i< size;i++){
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView tv1 = new TextView(getActivity());
            tv1.setTextSize(12);
            tv1.setText(((i+1)*xValue)+"");
            tv1.setTextColor(Color.GRAY);
            tv1.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            lp.weight = 1;
            tv1.setLayoutParams(lp);
            TextView tv2 = new TextView(getActivity());
            tv2.setTextSize(12);
            tv2.setText(((i+1)*xValue)+"");
            tv2.setTextColor(Color.GRAY);
            tv2.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            lp.weight = 1;
            tv2.setLayoutParams(lp);

            linear_line_chartX.addView(tv1);
            linear_line_chartX2.addView(tv2);

        }
    }


    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
    }

    @Override
    public void onNothingSelected() {
    }
    /**
     * 配速图
     * setData
     */
    private void setData1(MyBarChart mChart) {
        // The last section never becomes a bar, so the chart shows peisu.size()-1 bars and is
        // hidden when that count is below 1. For example, 4 sections give 3 bars and 1 section
        // hides the chart.
        if (peisu.size() - 1 < 1) {
            view.findViewById(R.id.linear_chart1).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.linear_chart1).setVisibility(View.VISIBLE);
        }
        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        for (int i = 0; i < peisu.size() - 1; i++) {
            // The pace text becomes a float: the apostrophe becomes a decimal point, and double
            // quotes and minus signs are dropped. For a string like 5'30" this yields "5.30",
            // plotted as 5.3, so the seconds become the decimal digits.
            float val1 = Float.parseFloat(peisu.get(i).get("pace").replace("'", ".").replace("\"","").replace("-",""));
            yVals1.add(new BarEntry(val1, i));
        }
        ArrayList<String> xVals = new ArrayList<>();
        for (int i = 0; i < peisu.size() - 1; i++) {
            // x labels use the same first peisu.size()-1 sections, so each label lines up with its
            // bar.
            xVals.add(peisu.get(i).get("distance"));
        }
        BarDataSet set1;
        // create a dataset and give it a type
        set1 = new BarDataSet(yVals1, "配速：min/km");

        set1.setColors(Utils.VORDIPLOM_COLORS);
        set1.setDrawValues(false);
        ArrayList<BarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(xVals, dataSets);
        mChart.setData(data);
        mChart.invalidate();
    }

    /**
     * The x labels come from pace while the y values come from feed; both were filled in the same
     * loop, so index i matches on both axes.
     */
    private void setData2(LineChart mChart) {
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < pace.size(); i++) {
            xVals.add(pace.get(i).get("distance"));
        }
        LineDataSet set2;
        ArrayList<LineDataSet> dataSets = new ArrayList<>();
        ArrayList<Entry> yVals1 = new ArrayList<>();
        for (int i = 0; i < feed.size(); i++) {
            yVals1.add(new Entry(Float.parseFloat(feed.get(i)), i));
        }
        set2 = new LineDataSet(yVals1, "速度：km/h");
        set2.setColor(getActivity().getResources().getColor(R.color.fill_color_green));
        set2.setCircleColor(Color.GRAY);
        set2.setLineWidth(2f);
        set2.setCircleSize(3f);
        set2.setFillAlpha(65);
        // Cubic smoothing with a low intensity of 0.1 rounds the speed line only slightly between
        // points.
        set2.setDrawCubic(true);
        set2.setCubicIntensity(0.1f);
        set2.setDrawCircleHole(true);
        set2.setHighLightColor(Color.rgb(244, 117, 117));
        set2.setDrawValues(false);
        set2.setFillColor(getActivity().getResources().getColor(R.color.fill_haiba_color_green));
        dataSets.add(set2);
        LineData data = new LineData(xVals, dataSets);
        data.setValueTextColor(Color.GRAY);
        data.setValueTextSize(9f);

        // set data
        mChart.setData(data);
        mChart.invalidate();
    }



    /**
     * Same layout as setData2 but plots altitude with a filled area under the line, drawn with a
     * higher fill alpha of 150.
     */
    private void setData3(LineChart mChart) {
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < pace.size(); i++) {
            xVals.add(pace.get(i).get("distance"));
        }
        LineDataSet set2;
        ArrayList<LineDataSet> dataSets = new ArrayList<>();
        ArrayList<Entry> yVals1 = new ArrayList<>();
        for (int i = 0; i < altitude.size(); i++) {
            yVals1.add(new Entry(Float.parseFloat(altitude.get(i)), i));
        }
        set2 = new LineDataSet(yVals1, "海拔：m");
        set2.setColor(getActivity().getResources().getColor(R.color.fill_color_green));
        set2.setCircleColor(Color.GRAY);
        set2.setLineWidth(2f);
        set2.setCircleSize(3f);
        set2.setFillAlpha(150);
        set2.setDrawCircleHole(true);
        set2.setHighLightColor(Color.rgb(244, 117, 117));
        set2.setDrawValues(false);
        set2.setFillColor(getActivity().getResources().getColor(R.color.fill_haiba_color_green));
        set2.setDrawFilled(true);
        dataSets.add(set2);
        LineData data = new LineData(xVals, dataSets);
        data.setValueTextColor(Color.GRAY);
        data.setValueTextSize(9f);

        // set data
        mChart.setData(data);
        mChart.invalidate();
    }

    @Override
    public <T> void refresh(Object data) {
        // The host passes a motion record; any other type fails at this cast.
        refreshContent((Running_MontionData) data);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics page covers only the time the fragment
        // is resumed.
        MobclickAgent.onPageStart("fragment_运动图表");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("fragment_运动图表");
    }
}
