/*
 * Lists official activities in a pull-to-refresh XListView. The "type" argument picks the user's
 * own activities when it equals "me" and all activities otherwise, by choosing the endpoint path
 * and method name. getData asks for 20 entries from a start id, with mark "0" for refresh and "1"
 * for load-more. Its callback merges the results into the shared list, stops the list's
 * indicators, updates the empty-data view and closes the loading dialog opened in initView.
 * Tapping a row opens its signed link in a web view.
 */
package com.zenvalia.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.adapter.RecommendGroupAtyListAdapter;
import com.zenvalia.app.custom.XListView;
import com.zenvalia.app.data.GroupModulesData;
import com.zenvalia.app.entity.GroupAct;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_NearGroupAct extends MyBaseFragment implements
		XListView.IXListViewListener {
	XListView lv;
	RecommendGroupAtyListAdapter adapter;
	List<GroupAct.Data.Glist> list;
	View view;
	 View groupAct_nodatashow;
    TextView noDatashow_tv1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Read before any loading, since getData uses it to choose the endpoint. A missing
		// argument leaves type null, which selects the all-activities list.
		type  =  getArguments().getString("type");
		view = inflater.inflate(R.layout.fragment_groupactactivity, null);
		initView();
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(this);
		initAdapter();
		// First load: start id "0" with mark "0", the same request onRefresh makes when the list
		// is empty.
		getData("0", "0");
		addItemClickListener();
		return view;
	}

	public void initView() {
		lv = (XListView) view.findViewById(R.id.fragmentGroupAct_lv);
		groupAct_nodatashow = view.findViewById(R.id.groupAct_nodatashow);
		noDatashow_tv1 = (TextView) view
				.findViewById(R.id.noDatashow_tv1);
		noDatashow_tv1.setText("暂无官方活动");
		list = new ArrayList<>();
		showLoadingDialog();
	}

	public void initAdapter() {
		adapter = new RecommendGroupAtyListAdapter(list, getActivity());
		lv.setAdapter(adapter);
	}
	String type = null;
	public void getData(String startid, String mark) {
		GroupModulesData groupModulesData = new GroupModulesData();
		String url ;
		String method;

		if (type != null && type.equals("me")) {
			url = "/official/getMyOfficialAct";
			method = "getMyOfficialAct";
		}else {
			url = "/official/getAllOfficialActList";
			method = "getAllOfficialActList";
		}


		// Computed once outside the callback so the anonymous class can capture it as a final
		// value.
		final boolean toFront = "0".equals(mark);
		groupModulesData.getAllOfficialActList(startid, "20", mark,
				url, method, new GroupModulesData.CallJson() {
					@Override
					public void callJson(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							// Code 1000 merges the data, 20007 shows a no-data toast, and any
							// other code changes nothing. All three still reach the cleanup below.
							switch (Integer.parseInt(jsonObject
									.getString("code"))) {
								case 1000:
									GroupAct vo = JsonUtils.getEntityByJson(
											json, GroupAct.class);
									if(vo.data.list != null) {
										// Refresh results go to the front and load-more results are appended, so the list only grows.
										if (toFront) {
											list.addAll(0, vo.data.list);
										} else {
											list.addAll(vo.data.list);
										}
										adapter.notifyDataSetChanged();
									}
								break;
								case 20007:
									 ToastUtil.showShort("暂无数据");
								break;

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after a parsed reply and after a JSONException, so the indicators
						// stop and the dialog closes in both cases.
						onLoad();
	                    Utils.checkDataNum(list, groupAct_nodatashow);
	                    dismissDialog();

					}
				});
	}

	// 停止下拉更新和加载更多
	private void onLoad() {
		lv.onLoad();
	}

	@Override
	public void onRefresh() {
		// A refresh starts from the first, newest entry's id with mark "0". An empty list falls
		// back to "0","0".
		if (list.size() != 0) {
			getData(list.get(0).id, "0");
		}else {
			getData("0", "0");
		}
	}

	@Override
	public void onLoadMore() {
		// Load-more starts from the last entry's id with mark "1". With an empty list no request
		// is made.
		if (list.size() != 0) {
			getData(list.get(list.size() - 1).id, "1");
		}
	}

	public void addItemClickListener() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
                String url ;
				// Positions are shifted down by one before indexing, so position 1 maps to
				// list.get(0). A non-empty thirdurl takes precedence over url.
				if(list.get(position - 1).thirdurl.length() != 0) {
				     url = Utils
							.appendUhutSign(list.get(position - 1).thirdurl);
				}else {
					url = Utils
							.appendUhutSign(list.get(position - 1).url);
				}
				if(!url.startsWith("http")) {
				   url = "http://" +url;
				}
				IntentUtils.jumpToWebView(getActivity(),
						url, null);
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one in onPageEnd for the two calls to pair up.
		MobclickAgent.onPageStart("fragment_官方活动");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("fragment_官方活动");
	}
}
