/*
 * Shows a paged list of group activities: the user's own when the "type" argument is "me",
 * otherwise all of them. getData picks the endpoint and action, then merges the reply by lastId
 * and slide. ("0","0") replaces the list, (id,"0") inserts newer items at the front, and (id,"1")
 * appends older ones. After each reply the callback stops the list's loading state, checks the
 * empty view and dismisses the dialog. Tapping an item opens its detail screen for a result: 200
 * reloads the list and 100 removes the tapped entry.
 */
package com.zenvalia.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.activity.AtyDetailActivity;
import com.zenvalia.app.adapter.RecommendGroupAtyListAdapter;
import com.zenvalia.app.custom.XListView;
import com.zenvalia.app.data.GroupModulesData;
import com.zenvalia.app.entity.GroupAct;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_RecommendGroupAty extends MyBaseFragment implements XListView.IXListViewListener{
	
	View view;
	XListView lv;
	/**
	 * The same list object is handed to the adapter and changed in place, followed by
	 * notifyDataSetChanged.
	 */
	List<GroupAct.Data.Glist> list;
	RecommendGroupAtyListAdapter adapter;
	View groupAct_nodatashow;
	TextView noDatashow_tv1;
	int pageNo = 1;
	int pageSize = 10;
	String type = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Requires an arguments Bundle; a missing "type" key leaves type null, which selects all
		// activities.
		type = getArguments().getString("type");
		view = inflater.inflate(R.layout.fragment_groupactactivity, null);
		initView();
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(this);
		initAdapter();
		// The first load uses ("0","0"), which clears and refills the list.
		getData("0","0");
		addItemClickListener();
		return view;
	}
	public void initView() {
		lv = (XListView)view.findViewById(R.id.fragmentGroupAct_lv);
		groupAct_nodatashow = view.findViewById(R.id.groupAct_nodatashow);
		noDatashow_tv1 = (TextView)view.findViewById(R.id.noDatashow_tv1);
		noDatashow_tv1.setText("暂无社团活动");
		list = new ArrayList<>();		
		// The loading dialog opened here is closed at the end of the getData callback.
		initDialog();
		
	}
	public void initDialog(){
		showLoadingDialog();
	}
	public void initAdapter() {
		adapter = new RecommendGroupAtyListAdapter(list, getActivity());
		lv.setAdapter(adapter);		
	}
	public void getData(final String lastId,final String slide){
		final GroupModulesData data  = new GroupModulesData();
		String url ;
		String action;
		// Only the exact value "me" selects the user's own activities.
		if(type!=null&&type.equals("me")){
			url = "/group/getMyGroupAct";
			action ="getMyOfficialAct";
			LogUhut.e("", "-----------------------我的社团活动");
		}else{
			LogUhut.e("", "-----------------------社团所有");
			url = "/group/getAllGroupActList";
			action ="getAllGroupActList";
		}
		data.getAllGroupActList(lastId, "20",slide, "1",url,action, new GroupModulesData.CallJson() {
			
			@Override
			public void callJson(String json) {
				try {
					// Code 1000 merges the items, 20007 shows a "no data" toast and other codes
					// change nothing. A JSONException is printed and the closing steps below still
					// run.
					switch (Integer.parseInt(new JSONObject(json).getString("code"))) {
					case 1000:
						GroupAct act = JsonUtils.getEntityByJson(json, GroupAct.class);
						if(act.data.list!=null){
							// Example: a refresh sends the first item's id with slide "0", so the
							// reply takes the middle branch and its items go in at index 0, ahead
							// of the existing ones.
							if (lastId.equals("0")&&slide.equals("0")) {
								list.clear();
								list.addAll(0,act.data.list);
							}else if(!lastId.equals("0")&&slide.equals("0")){
								list.addAll(0,act.data.list);
							}else{
								list.addAll(act.data.list);
							}
							adapter.notifyDataSetChanged();
						}
						break;
					case 20007:
						ToastUtil.showShort("暂无数据");
						break;
					default:
						break;
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// These run after the switch whatever code came back, ending the pull state and
				// dismissing the dialog.
				onLoad();
				Utils.checkDataNum(list, groupAct_nodatashow);
				dismissDialog();
				
			}
		});
	}
	/**
	 * 加载结束--结束刷新
	 */
	private void onLoad() {
		lv.onLoad();
	}

	@Override
	public void onRefresh() {
		// Refresh asks for items relative to the head item's id; an empty list falls back to a
		// full reload.
		if(list.size()!=0){
			getData(list.get(0).id,"0");
		}else{
			getData("0","0");
		}
		
	}

	@Override
	public void onLoadMore() {
		// With an empty list no request is sent, so lv.onLoad is not called for this load-more.
		if(list.size()!=0){
			getData(list.get(list.size()-1).id, "1");
		}
	}
	public void addItemClickListener(){
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The click position is one ahead of the list index. pos keeps the index so
				// onActivityResult can remove that entry.
				pos = position-1;
				Intent intent = new Intent(getActivity(),AtyDetailActivity.class);
				intent.putExtra("id",list.get(position-1).id);
				startActivityForResult(intent, 1);
			}
		});
	}
	int pos = 0;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 200 reloads from scratch, while 100 removes the entry at pos without a request.
		if (requestCode == 1 && resultCode == 200) {
			getData("0","0");
		}
		if (requestCode == 1 && resultCode == 100) {
			list.remove(pos);
			adapter.notifyDataSetChanged();
		}

	}
	@Override
	public void onResume() {
		super.onResume();
		// Page timing must pair onPageStart here with onPageEnd in onPause under the same page
		// name.
		MobclickAgent.onPageStart("fragment_社团活动");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("fragment_社团活动");
	}


}
