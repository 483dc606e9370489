/*
 * Shows the pace breakdown of one run record: a header with the user's name, avatar, start date
 * and average, fastest and slowest pace, one list row per run section, and a footer with the end
 * date. onCreateView runs initView, setAdapter and getData in that order, because each step uses
 * the views, list or adapter the step before created. dataList is the same list RunPaceAdapter was
 * given, so getData fills it in place and then notifies the adapter. The host activity pushes
 * later records through refresh, which swaps the record and reruns getData.
 */
package com.zenvalia.app.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvalia.app.R;
import com.zenvalia.app.activity.RunDetailDataActivity;
import com.zenvalia.app.adapter.RunPaceAdapter;
import com.zenvalia.app.entity.Running_DBdates;
import com.zenvalia.app.entity.Running_MontionData;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.app.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Frament_Run_Pace extends Fragment implements RunDetailDataActivity.refreshData {
	private View view = null;
	RunPaceAdapter adapter;
	View lvHead, LvFooter;
	ListView runPace_lv;
	ImageView runPace_heandPic;
	TextView nickName, runpace_startDate, runpace_endDate;
	TextView runpace_pingjunPace, runpace_zuikuaiPace, runpace_zuimanPace;
	Gson gson = null;
	List<double[]> dataList = null;
	Running_DBdates dBdates;

	public Frament_Run_Pace() {
		super();
	}

	/**
	 * The record is held only in a field. Without it, getData() fills nothing, so a page the
	 * system re-creates takes it from the host in onCreateView.
	 */
	@SuppressLint("ValidFragment")
	public Frament_Run_Pace(Running_DBdates dBdates) {
		super();
		this.dBdates = dBdates;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frament_run_pace, null);
		if (dBdates == null) {
			// This cast requires the host to be a RunDetailDataActivity, and it sits outside the
			// try below.
			dBdates = ((RunDetailDataActivity) getActivity()).getRundb();
		}
		// Any exception in these steps is only printed, and the possibly half-filled view is still
		// returned.
		try {
			initView();
			setAdapter();
			getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * 局部初始化
	 */
	public void initView() throws Exception {
		runPace_heandPic = (ImageView) view.findViewById(R.id.runPace_heandPic);
		runPace_lv = (ListView) view.findViewById(R.id.runPace_lv);
		lvHead = LayoutInflater.from(getActivity()).inflate(
				R.layout.frament_run_pace_head, null);
		LvFooter = LayoutInflater.from(getActivity()).inflate(
				R.layout.frament_run_pace_footer, null);

		nickName = (TextView) lvHead.findViewById(R.id.runpace_nickName);
		nickName.setVisibility(View.VISIBLE);
		runpace_startDate = (TextView) lvHead.findViewById(R.id.runpace_date);
		// Header and footer are separate inflated layouts that reuse the same id, so the start
		// date lands in the header and the end date in the footer.
		runpace_endDate = (TextView) LvFooter.findViewById(R.id.runpace_date);
		runpace_pingjunPace = (TextView) lvHead
				.findViewById(R.id.runpace_pingjunPace);
		runpace_zuikuaiPace = (TextView) lvHead
				.findViewById(R.id.runpace_zuikuaiPace);
		runpace_zuimanPace = (TextView) lvHead
				.findViewById(R.id.runpace_zuimanPace);
		gson = new Gson();
		dataList = new ArrayList<>();
		runPace_lv.setOverScrollMode(View.OVER_SCROLL_NEVER);

	}

	/**
	 * 设置ListView的Adapter和Header Footer
	 */
	public void setAdapter() throws Exception {
		adapter = new RunPaceAdapter(getActivity(), dataList);
		runPace_lv.setAdapter(adapter);
		runPace_lv.addHeaderView(lvHead);
		runPace_lv.addFooterView(LvFooter);
	}

	/**
	 * 获取数据
	 */
	public void getData() throws Exception {
		if (dBdates != null) {
			// The record carries its motion data as a JSON string. Name and avatar are set even
			// when that string does not parse.
			Running_MontionData montion = JsonUtils.getEntityByJson(
					dBdates.getMontionData(), Running_MontionData.class);

			nickName.setText(UserInfo.getInstance().getNickName());
			// 头像设置
			HttpUtil.LoadRoundImage(Utils.getSelfHeadImg(), runPace_heandPic);

			// Without motion data, the paces, dates and rows keep whatever an earlier call set.
			if (montion != null) {
				String sections = montion.getSection();
				// Each section is an array of numbers. Every one must have at least four entries,
				// since indices 2 and 3 are read below.
				ArrayList<double[]> sectionList = gson.fromJson(sections,
						new TypeToken<ArrayList<double[]>>() {
						}.getType());

				String pingjunPace = RunUtils.SpeedToPace("" + montion.getTime(), "" + montion.getDistance());

				runpace_pingjunPace.setText("平均: " + pingjunPace);
				runpace_startDate.setText("始于 "
						+ (dBdates.getStartDateTime() != null ? dBdates.getStartDateTime().replace("-", ".") : ""));
				// Unlike the start date, the end date is expected to be non-null here. Each '-'
				// becomes '.'.
				runpace_endDate.setText("止于 "
						+ dBdates.getEndDateTime().replace("-", "."));
				// 配速数据处理
				dataList.clear();
				for (int i = 0; i < sectionList.size(); i++) {
					double[] bDoubles = { sectionList.get(i)[2],
							sectionList.get(i)[3] };
					// Rows are appended to a list cleared just before, so each refresh shows only
					// its own record.
					dataList.add(bDoubles);
				}
				String Bigest = "";
				String Smallest = "";
				// With a single section, both extremes show as 00'00" instead of being computed
				// from the one row.
				if (sectionList.size() == 1) {
					Bigest = "00'00\"";
					Smallest = "00'00\"";
				} else {
					// Bigest is shown under the 最快 label and Smallest under 最慢. The adapter then
					// gets them in the reverse order, Smallest first.
					Bigest = Utils.getBigestPace(dataList);
					Smallest = Utils.getSmallestPace(dataList);
				}
				runpace_zuikuaiPace.setText("最快: " + Bigest);
				runpace_zuimanPace.setText("最慢: " + Smallest);
				adapter.changeBackGround(Smallest, Bigest);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@SuppressWarnings("hiding")
	@Override
	public <T> void refresh(Object data) {
		try {
			Running_DBdates dBdates = (Running_DBdates) data;
			// The field must be set before getData, which reads only the field. Called before
			// onCreateView has built the views, getData throws, and the exception is only printed.
			this.dBdates = dBdates;
			getData();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// This page start is paired with the page end in onPause, so the analytics page is timed
		// only while the fragment is visible.
		MobclickAgent.onPageStart("fragment_配速故事");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("fragment_配速故事");
	}
}
