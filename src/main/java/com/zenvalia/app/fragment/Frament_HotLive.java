/*
 * Shows a paged live-stream list below an ad banner header in a pull-to-refresh XListView. On view
 * creation it fills from cached banner and play-list JSON, then requests fresh banner data and
 * page 1. Cache and network results reach the Handler as messages: what 1 carries a LiveWatch
 * list, which replaces the list on page 1 and appends on later pages; what 2 carries banner JSON,
 * which is cached and shown when its code is 1000. The page field is shared by these paths:
 * refresh resets it to 1 and load-more raises it.
 */
package com.zenvalia.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvalia.app.Constant;
import com.zenvalia.app.R;
import com.zenvalia.app.adapter.LiveListAdapter;
import com.zenvalia.app.callback.CallJson;
import com.zenvalia.app.cell.ListCell;
import com.zenvalia.app.custom.XListView;
import com.zenvalia.app.data.AdModule;
import com.zenvalia.app.data.LiveRequestModule;
import com.zenvalia.app.entity.ADLives;
import com.zenvalia.app.utils.FileUtils;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.uhutilvb.presenters.model.LiveWatch;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Frament_HotLive extends MyBaseFragment implements
		XListView.IXListViewListener {
	XListView xListView;
	View mview;
	ListCell listCell;
	LiveListAdapter listAdapter;
	/**
	 * Cache file name for banner JSON, read in fillCache and written when the code is 1000.
	 */
	public String cache1 = "getCarouseList";

	public Frament_HotLive() {

	}

	private View view = null;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.live_hot_fragment, null);
		try {
			initView(view);
			try {
				fillCache();
			} catch (Exception e) {
				e.printStackTrace();
			}
			getAdModules();
			getData();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return view;
	}

	public void initView(View view) throws Exception {
		xListView = (XListView) view.findViewById(R.id.near_lv);
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		(view.findViewById(R.id.near_head)).setVisibility(View.GONE);
		mview = LayoutInflater.from(getActivity()).inflate(
				R.layout.adlayoutbannerhotlive, null, false);
		listCell = (ListCell) mview;
		// The adapter wraps the list field by reference; the handler changes that list in place.
		listAdapter = new LiveListAdapter(list, getActivity());
		xListView.setAdapter(listAdapter);
		xListView.addHeaderView(mview);
	}

	// 取缓存
	public void fillCache() throws Exception {
		String cachedata = FileUtils.getStringFromFile(
				Constant.XUTILSCHECHPATH, cache1);
		if (cachedata != null && !cachedata.equals("")
				&& cachedata.length() != 0) {
			ADLives adLives = JsonUtils.getEntityByJson(cachedata,
					ADLives.class);
			if (adLives.data != null)
				onFinshLoadAdDetailData(adLives);
		}
		// The play-list cache is only read here. Its "list" array goes through the same what 1
		// path as a network page, and since page is 1 at this point it replaces the list.
		String cachedata1 = FileUtils.getStringFromFile(
				Constant.XUTILSCHECHPATH, "getPlayList");
		if (cachedata1 != null && !cachedata1.equals("")) {
			Type type = new TypeToken<ArrayList<LiveWatch>>() {
			}.getType();
			ArrayList<LiveWatch> liveWatchList = null;
			JSONObject jsonObject = new JSONObject(cachedata1);
			Gson gs = new Gson();
			liveWatchList = gs.fromJson(jsonObject.get("list").toString(), type);
			Message msg = new Message();
			msg.obj = liveWatchList;
			msg.what = 1;
			// Queued rather than run now, so it is handled after onCreateView returns.
			handle.sendMessage(msg);
		}
	}

	/**
	 * 停止刷新/加载动作，并回复界面默认状态
	 */
	private void onLoad() {
		xListView.onLoad();
	}

	/***
	 * 加载顶部广告
	 */
	public void getAdModules() {
		AdModule adData = new AdModule();
		adData.getCarousels(new AdModule.CallJson() {
			@Override
			public void callJson(String json) {
				Message ms = new Message();
				ms.obj = json;
				ms.what = 2;
				handle.sendMessage(ms);
			}
		});
	}

	/**
	 * 完成广告banner加载
	 * */
	private void onFinshLoadAdDetailData(ADLives adDatas) {
		onLoad();
		// Replaces the banner entries rather than appending.
		mDatas.clear();
		mDatas.addAll(adDatas.data);
		listCell.setData(mDatas, 0, null);
	}

	private List<LiveWatch> list = new ArrayList<LiveWatch>();

	public void getData() throws Exception {
		LiveRequestModule requestModule = new LiveRequestModule();
		// Posts the result object unchanged; the handler casts it to ArrayList<LiveWatch>.
		requestModule.getPlayList("0", page, new CallJson() {
			@Override
			public void callJson(Object strResult) {
				Message ms = new Message();
				ms.obj = strResult;
				ms.what = 1;
				handle.sendMessage(ms);
			}
		});
	}

	private int page = 1;
	private List<ADLives.Data> mDatas = new ArrayList<ADLives.Data>();

	public void onRefreshData() throws Exception {
		page = 1;
		getData();
	}

	Handler handle = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String json = "";
			switch (msg.what) {
			case 1:
				ArrayList<LiveWatch> bean = (ArrayList<LiveWatch>) msg.obj;
				if (bean != null && bean.size() > 0) {
					// Page 1 replaces the list and later pages append. An empty result on a later
					// page only shows a toast, and on page 1 the old list stays.
					if (page <= 1) {
						list.clear();
					}
					list.addAll(bean);
				} else {
					if (page > 1)
						ToastUtil.show(getActivity(), "没有更多内容了",
								Toast.LENGTH_SHORT);
				}
				listAdapter.notifyDataSetChanged();
				break;
			case 2:
				json = (String) msg.obj;
				// The literal "faild" marks a failed banner request: stop the indicator, show an
				// error toast.
				if (json.equals("faild")) {
					onLoad();
					ToastUtil.showShort(getActivity(), R.string.fmt_iap_err);
					break;
				}
				String code;
				try {
					code = new JSONObject(json).getString("code");
					// Only code 1000 is cached and shown; any other code leaves the banner
					// unchanged.
					switch (Integer.parseInt(code)) {
					case 1000:
						ADLives adLives = JsonUtils.getEntityByJson(json, ADLives.class);
						FileUtils.saveCacheDataToFile(Constant.XUTILSCHECHPATH,
								cache1, json);
						if (adLives.data != null)
							onFinshLoadAdDetailData(adLives);
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			// Runs after every message, including the failed-banner case, so the refresh indicator
			// always stops.
			onLoad();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("热播"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("热播"); // 保证 onPageEnd 在onPause
	}

	@Override
	public void onRefresh() {
		getAdModules();
		try {
			page = 1;
			getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadMore() {
		try {
			// Asks for another page only when the list holds at least page × 20 items: with page 1
			// and 20 items it requests page 2, but with 15 it only stops the indicator.
			if (this.list.size() >= page * 20) {
				page = page + 1;
				getData();
			} else
				onLoad();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
