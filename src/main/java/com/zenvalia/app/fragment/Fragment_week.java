/*
 * Loads the weekly contribution list for the user id passed to the hosting activity and shows it
 * in a ListView. A fresh request runs each time the view is created, and a 1000 response replaces
 * the whole list. An empty result or codes 900, 61008 and 911 show the empty-state layout, a
 * "faild" reply shows the network layout, and tapping a row opens that entry's person view by uid.
 */
package com.zenvalia.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenvalia.app.R;
import com.zenvalia.app.adapter.ContributionAdapter;
import com.zenvalia.app.data.ContributionData;
import com.zenvalia.app.entity.ContributionEntity;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_week extends MyBaseFragment{
	private View view;
	private ListView listView;
	private ContributionAdapter adapter;
	/**
	 * Shared with the adapter, so it is cleared and refilled in place rather than swapped for a
	 * new list.
	 */
	private List<ContributionEntity.ContributionBean> cont_list =new ArrayList<ContributionEntity.ContributionBean>();
	private String userId;
	private ContributionData contData=null;
	private RelativeLayout null_nomal, wifi_null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_weekall, null);
		initView();
		// Must run before getContribution, which reads userId.
		getUserId();
		// Needs listView, so initView must come first.
		initAadpter();
		showLoadingDialog();
		getContribution(userId,"week");
		return  view;
	}

	private void initView(){
		listView=(ListView)view.findViewById(R.id.top_list);
		null_nomal = (RelativeLayout) view.findViewById(R.id.null_nomal);
		wifi_null = (RelativeLayout) view.findViewById(R.id.wifi_nomal);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Unlike the news list, the position here is used as the index directly.
				String personal = cont_list.get(position).getUid();
				IntentUtils.jumpToPersonView(getActivity(), personal);
			}
		});
	}
		public void getUserId(){
			userId= getActivity().getIntent().getStringExtra("userId");
		}
	private void initAadpter(){
		adapter=new ContributionAdapter(cont_list, getActivity());
		listView.setAdapter(adapter);
	}
	/**
	 * condition selects the period, and this fragment passes "week".
	 */
	public void getContribution(String ownerId ,String condition){
		contData = new  ContributionData();
		contData.getContributionList(ownerId, condition,new ContributionData.CallJson() {

			@Override
			public void callJson(Object _json) {
				// On failure the dialog is closed here and again after the branch.
				if (_json.equals("faild")) {
					dismissDialog();
					wifi_null.setVisibility(View.VISIBLE);
					ToastUtil.showShort(R.string.fmt_iap_err);
				} else {
					try {
						JSONObject object = new JSONObject(_json.toString());
						String code = object.getString("code");
						switch (Integer.parseInt(code)) {
						case 1000://1000代表显示成功
							ContributionEntity contEntity=JsonUtils.getEntityByJson(_json.toString(), ContributionEntity.class);
							// Null or empty data leaves the current rows in place and shows only
							// the empty-state layout.
							if(contEntity.getData()==null||contEntity.getData().size()==0){
								null_nomal.setVisibility(View.VISIBLE);
								break;
								}
							if(contEntity.getData()!=null){
								wifi_null.setVisibility(View.GONE);
								null_nomal.setVisibility(View.GONE);
								// Clearing before adding replaces the list, so repeated loads
								// never duplicate rows.
								cont_list.clear();
								cont_list.addAll(contEntity.getData());
								adapter.notifyDataSetChanged();
							}
							break;
						// These codes share the empty-state display, and any other code changes no
						// view.
						case 900:
							null_nomal.setVisibility(View.VISIBLE);
							break;
						case 61008:
							null_nomal.setVisibility(View.VISIBLE);
							break;
						case 911:
							null_nomal.setVisibility(View.VISIBLE);
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
					// Runs on the failure, success and JSON error paths, closing the dialog opened
					// in onCreateView.
					dismissDialog();				
			}
		});
	}


}
