/*
 * Shows the summary figures of one run record: distance, duration, pace, average speed, steps,
 * cadence, calories, altitudes, the climb figure, and the user's nickname and avatar. The record
 * comes through the constructor or, after the system re-creates the fragment, from the host
 * activity. initView looks up the views, then setView parses the record's motion JSON into
 * Running_MontionData and writes each figure. refresh swaps in a new record and runs setView again
 * without looking up the views again.
 */
package com.zenvalia.app.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.activity.RunDetailDataActivity;
import com.zenvalia.app.entity.Running_DBdates;
import com.zenvalia.app.entity.Running_MontionData;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.app.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class Frament_Run_Data extends Fragment implements RunDetailDataActivity.refreshData {
    private View view = null;
    private  Running_DBdates dBdates;
    TextView runData_licheng ;
    TextView runData_time ;
    TextView runData_nickName;
    TextView runData_date;
    TextView runData_peisu;
    TextView runData_shisu;
    TextView runData_kaluli ;
    TextView runData_totalbushu ;
    TextView runData_bupin ;
    TextView runData_hightHaiba;
    ImageView runData_headPic;
    TextView runData_totalPa ;
    TextView runData_startHaiba ;
    TextView runData_endHaiba ;
    public Frament_Run_Data() {
    }
    /**
     * After the system re-creates the fragment, dBdates is null until onCreateView takes the
     * record from the host.
     */
    @SuppressLint("ValidFragment")
    public Frament_Run_Data(Running_DBdates dBdates){
        this.dBdates = dBdates;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frament_run_data, null);
        // The cast requires the host to be RunDetailDataActivity, which supplies the record when
        // the constructor was not used.
        if (dBdates == null) {
            dBdates = ((RunDetailDataActivity) getActivity()).getRundb();
        }
        // Any exception while filling views is printed and swallowed, so the view is still
        // returned, possibly with only some fields set.
        try {
            initView();
            setView();
        }catch (Exception e){
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Must run before setView, which writes into every field assigned here.
     */
    private void initView() {
        runData_licheng = (TextView) view.findViewById(R.id.runData_licheng);
        runData_time = (TextView) view.findViewById(R.id.runData_time);
        runData_nickName = (TextView) view.findViewById(R.id.runData_nickName);
        runData_date = (TextView) view.findViewById(R.id.runData_date);
        runData_peisu = (TextView) view.findViewById(R.id.runData_peisu);
        runData_shisu = (TextView) view.findViewById(R.id.runData_shisu);
        runData_kaluli = (TextView) view.findViewById(R.id.runData_kaluli);
        runData_totalbushu = (TextView) view.findViewById(R.id.runData_totalbushu);
        runData_bupin = (TextView) view.findViewById(R.id.runData_bupin);
        runData_hightHaiba = (TextView) view.findViewById(R.id.runData_hightHaiba);
        runData_headPic = (ImageView) view.findViewById(R.id.runData_headPic);
        runData_totalPa = (TextView) view.findViewById(R.id.runData_totalPa);
        runData_startHaiba = (TextView) view.findViewById(R.id.runData_startHaiba);
        runData_endHaiba = (TextView) view.findViewById(R.id.runData_endHaiba);
    }

    public void setView() throws Exception{
        // A null record, or motion JSON that yields null, leaves all views as they are.
        if(dBdates != null) {
        Running_MontionData montionData = JsonUtils.getEntityByJson(dBdates.getMontionData(),Running_MontionData.class);
            if(montionData !=null) {
                runData_licheng.setText(Utils.mTokm(montionData.getDistance()));
                runData_time.setText(RunUtils.changehms(montionData.getTime()));
                runData_nickName.setText(UserInfo.getInstance().getNickName());
                runData_date.setText(Utils.changeDate(dBdates.getEndDateTime()));
                runData_peisu.setText(""+RunUtils.SpeedToPace(""+montionData.getTime(),""+montionData.getDistance()));
                // Average speed is distance times 3.6 divided by time, so 5000 and 1800 give 10.0,
                // shown to two decimals; it matches a metres-per-second to km/h conversion when
                // distance is in metres and time in seconds.
                runData_shisu.setText(Utils.getTwoxiaoshu((Double.parseDouble((montionData.getDistance()))*3.6)/((double)montionData.getTime())+""));
                runData_totalbushu.setText(montionData.getWalkSteps()+"");
                // Cadence is steps times 60 divided by time, so 3000 steps over 1800 gives 100 per
                // minute before Utils.toInt formats it.
                runData_bupin.setText(Utils.toInt((montionData.getWalkSteps()*60/montionData.getTime())+""));
                runData_kaluli.setText(Utils.toInt(montionData.getCalorie()));
                runData_hightHaiba.setText(Utils.toInt(montionData.getMaxAltitude()));
                runData_startHaiba.setText(Utils.toInt(montionData.getStartAltitude()));
                runData_endHaiba.setText(Utils.toInt(montionData.getEndAltitude()));
                HttpUtil.LoadRoundImage(Utils.getSelfHeadImg(),runData_headPic);
                runData_totalPa.setText(montionData.getCumulative());
            }
        }
    }

    @Override
    public <T> void refresh(Object data) {
        // Only the record is replaced; the views found in onCreateView are reused, so this relies
        // on onCreateView having run.
        Running_DBdates dBdates = (Running_DBdates) data;
        this.dBdates=dBdates;
        try {
            setView();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics page spans only the resumed period.
        MobclickAgent.onPageStart("fragment_数据详情");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("fragment_数据详情");
    }

}
