/*
 * Shows a paged training ranking: a header with three type buttons, the user's rank and total, and
 * an empty-state notice, above a list loaded page by page. initView builds the header and list
 * during onCreateView, and onViewCreated triggers the first initData call. initData requests the
 * page for the current type and pageNo; its callback replaces or appends rows, advances pageNo and
 * refreshes the header. Refresh, load-more and type switches reset state as needed and call
 * initData again. rankingList is shared with the adapter, so each change to it is followed by
 * notifyDataSetChanged.
 */
package com.zenvalia.app.run.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvalia.app.R;
import com.zenvalia.app.callback.CallJson;
import com.zenvalia.app.cell.ImageLevelCell;
import com.zenvalia.app.custom.XListView;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.fragment.MyBaseFragment;
import com.zenvalia.app.run.adapter.SportsRankingListAdapter;
import com.zenvalia.app.run.entity.RunRanking;
import com.zenvalia.app.run.httpRequest.SportsRequest;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.IntentUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Fragment_TrainRanking extends MyBaseFragment implements
		XListView.IXListViewListener, RadioGroup.OnCheckedChangeListener,
		AdapterView.OnItemClickListener {

	public LinearLayout linear_refresh;
	public TextView text1_ranking;
	public RadioGroup rank_radioGroup;
	public RadioButton radioButton1;
	public RadioButton radioButton2;
	public RadioButton radioButton3;
	public ImageLevelCell headImg;
	public TextView tv_number;
	public TextView tv_total;
	
	private XListView listView;
	private SportsRankingListAdapter adapter;
	/**
	 * Shared with the adapter; this class only clears it or appends to it.
	 */
	private List<RunRanking.Data> rankingList = new ArrayList<>();
	private View view;
	private SportsRequest request = new SportsRequest();
	/**
	 * The response behind the header's rank and total; it is set on every callback.
	 */
	private RunRanking runRanking = null;
	private RunRanking.Data data = null;

	int type = 1; // 排名类型，由单选按钮切换为 1、2、3
	/**
	 * Page to request next; it is incremented only when a non-empty page is added, so a failure
	 * retries the same page.
	 */
	int pageNo = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.run_ranking_fragment, container, false);
		initView();
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initData();
	}

	private void initData() {
		showLoadingDialog();
		
		// Sends type and pageNo as strings; for example, type 3 on page 1 sends "3" and "1".
		request.getTrainRankingList(type + "", pageNo + "", new CallJson() {
			@Override
			public void callJson(Object strResult) {
				// Stops the pull indicator and closes the dialog before the result is inspected.
				listView.onLoad();
				dismissDialog();
				// A failed request ("faild") or an empty array ("[]") goes to the else branch and
				// leaves the rows as they are.
				if (!strResult.toString().equals("faild")&& !strResult.toString().equals("[]")) {
					linear_refresh.setVisibility(View.GONE);
					runRanking = new Gson().fromJson(strResult.toString(), RunRanking.class);
					// Only the first row of the page receives the current type and the response
					// count.
					runRanking.getRankingList().get(0).setType(type);
					runRanking.getRankingList().get(0).setCount(runRanking.getCount());
					// Page 1 replaces the rows and later pages append; for example, after pages 1
					// and 2 succeed, pageNo is 3.
					if (pageNo == 1) {						
						rankingList.clear();
					}
					pageNo++;
					rankingList.addAll(runRanking.getRankingList());
				} else {
					// A fresh object replaces the previous response, so the header check below
					// reads a new instance instead of the rank from an earlier page or type.
					runRanking = new RunRanking();
					// The notice shows only when the first page comes back empty or failed and no
					// rows are loaded.
					if (pageNo == 1 && rankingList.size()==0) {
						String text = "";
						// Type 2 states weekly updates; the other types state real-time updates.
						if(type == 2){
							text = "每周一更新计算排名";
						}else{
							text = "实时更新计算排名";
						}
						text1_ranking.setText(text);
						linear_refresh.setVisibility(View.VISIBLE);
					}
				}
				adapter.notifyDataSetChanged();

				// Rank and total fall back to "--" when the response has no user info or no rank.
				if(runRanking!=null && runRanking.getUserRankingInfo()!= null && runRanking.getUserRankingInfo().getRank() != null){
					data = runRanking.getUserRankingInfo();
					tv_number.setText(data.getRank());
					tv_total.setText(data.getTotalNumber());
				}else{
					tv_number.setText("--");
					tv_total.setText("--");					
				}
				
				HttpUtil.LoadRoundImage(UserInfo.getInstance().getPicture(),
						headImg.getHeadImageView());
				// setHeight gets false as its second argument only when the certification name is
				// exactly "0".
				if (UserInfo.getInstance().getCertificationName().equals("0")) {
					headImg.setHeight(50, false, false);
				} else {
					headImg.setHeight(50, true, false);
				}

			}
		});
	}

	private void initView() {

		// list头部
		View head = LayoutInflater.from(getActivity()).inflate(
				R.layout.sports_ranking_list_item_head, null);
		linear_refresh = (LinearLayout) head.findViewById(R.id.linear_refresh);
		text1_ranking = (TextView) head.findViewById(R.id.text1_ranking);
		rank_radioGroup = (RadioGroup) head.findViewById(R.id.rank_radioGroup);
		rank_radioGroup.setOnCheckedChangeListener(this);
		radioButton1 = (RadioButton) head.findViewById(R.id.radioButton1);
		radioButton2 = (RadioButton) head.findViewById(R.id.radioButton2);
		radioButton3 = (RadioButton) head.findViewById(R.id.radioButton3);
		headImg = (ImageLevelCell) head.findViewById(R.id.headImg);
		headImg.setOnClickListener(this);
		tv_number = (TextView) head.findViewById(R.id.tv_number);
		tv_total = (TextView) head.findViewById(R.id.tv_total);
		TextView tv_company = (TextView) head.findViewById(R.id.tv_company);
		// Unit label for this ranking: minutes.
		tv_company.setText("分钟");
		
		adapter = new SportsRankingListAdapter(getActivity(), rankingList,2);
		listView = (XListView) view.findViewById(R.id.sports_listView);
		listView.setOnItemClickListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setAdapter(adapter);
		// The header takes list positions; onItemClick accounts for that offset.
		listView.addHeaderView(head);

	}

	@Override
	public void onClickView(View v) {

		switch (v.getId()) {
		case R.id.headImg:
			// The avatar in the header opens the current user's own person view.
			IntentUtils.jumpToPersonView(getActivity(), UserInfo.getInstance()
					.getUserId());
			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page tracking, started here and ended in onPause.
		MobclickAgent.onPageStart("Fragment_RunRanking"); //统计页面
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Fragment_RunRanking"); 
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

	}

	@Override
	public void onRefresh() {
		// Refresh starts again at page 1; the rows are only replaced once that page arrives
		// successfully.
		pageNo = 1;
		initData();
	}

	@Override
	public void onLoadMore() {
		// pageNo already points at the next page, so no change is needed before the call.
		initData();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A matched button sets type, restarts at page 1 and fires a request.
		switch (checkedId) {
		case R.id.radioButton1:
			type = 1;
			pageNo = 1;
			initData();
			break;
		case R.id.radioButton2:
			type = 2;
			pageNo = 1;
			initData();
			break;

		case R.id.radioButton3:
			type = 3;
			pageNo = 1;
			initData();
			break;
		}
		// Runs on every checked change, after the request is sent, and clears the previous type's
		// rows.
		rankingList.clear();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The first two positions are not data rows, so position 2 is index 0; indices outside
		// rankingList are ignored.
		int index = position - 2;
		if (index < 0 || index >= rankingList.size()) {
			return;
		}
		IntentUtils.jumpToPersonView(getActivity(),
				rankingList.get(index).getUserId());
	}
}
