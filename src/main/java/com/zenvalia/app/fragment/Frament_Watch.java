/*
 * Shows a paged list of followed live streams, 10 per request. getData asks LiveHttpHelper for the
 * current page and passes the raw JSON to handle. In handleMessage, page 1 replaces the list and
 * later pages append to it, switching between the list, an empty view and a no-data view.
 * Pull-to-refresh resets page to 1, and load-more advances it only after a full page. lazyLoad
 * from the base class refreshes until the first response with data arrives.
 */
package com.zenvalia.app.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.adapter.LiveWatchListAdapter;
import com.zenvalia.app.custom.MyViewPager;
import com.zenvalia.app.custom.XListView;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.uhutilvb.presenters.LiveHttpHelper;
import com.zenvalia.uhutilvb.presenters.model.LiveWatch;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注的直播列表页面
 */
@SuppressLint("ValidFragment")
public class Frament_Watch extends MyBaseFragment implements XListView.IXListViewListener {
	private View view = null;
	int page = 1;
	int size = 10;
	XListView xListView;
	List<LiveWatch> liveWatchlist;
	LiveWatchListAdapter adapter;
	RelativeLayout wifi_nomal, null_nomal;
	/**
	 * The pager's first page is the target of the empty view's link.
	 */
	private final MyViewPager myViewPager;
	private TextView nomal;
	String userId;

	public Frament_Watch(MyViewPager myViewPager) {
		this.myViewPager = myViewPager;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.punchclock_activity, null);
		userId = UserInfo.getInstance().getUserId();
		try {
			initView();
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
		xListView = (XListView) view.findViewById(R.id.hadou_list);
		wifi_nomal = (RelativeLayout) view.findViewById(R.id.wifinomal);
		null_nomal = (RelativeLayout) view.findViewById(R.id.nullnomal);
		nomal = (TextView) view.findViewById(R.id.intent_hot);
		// The layout is shared with another page, so its header is hidden here.
		view.findViewById(R.id.detailed_head).setVisibility(View.GONE);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);

		xListView.setXListViewListener(this);
		liveWatchlist = new ArrayList<LiveWatch>();
		// The adapter holds liveWatchlist itself, so handleMessage only mutates that list and
		// notifies.
		adapter = new LiveWatchListAdapter(liveWatchlist, getActivity());
		xListView.setAdapter(adapter);
		nomal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myViewPager.setCurrentItem(0);
			}
		});
	}

	/**
	 * 获取数据
	 */
	public void getData() throws Exception {
		LiveHttpHelper.getInstance().getLiveFollow(page, size,
				new HttpHelper.CallResult() {

					@Override
					public void callString(String json) {
						// The JSON goes through handle so that the list and views are changed only
						// in handleMessage.
						Message msg = new Message();
						msg.obj = json;
						msg.what = 0;
						handle.sendMessage(msg);
					}
				});
	}

	Handler handle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// This runs before parsing, so it still runs when the JSON throws.
				onLoad();
				try {
					// A non-empty first page clears the old rows. The body is parsed here only to
					// decide whether to show the empty view, and it is parsed again below to fill
					// the list.
					if (page == 1 && !TextUtils.isEmpty((String) msg.obj)) {
						liveWatchlist.clear();
						JSONObject jsonObject = new JSONObject((String) msg.obj);
						String listJson = jsonObject.getString("list");
						List<LiveWatch> list = JsonUtils.fromJsonArray(
								listJson, LiveWatch.class);
						null_nomal.setVisibility(View.GONE);
						if (list.size() == 0) {
							wifi_nomal.setVisibility(View.GONE);
							null_nomal.setVisibility(View.VISIBLE);
							xListView.setVisibility(View.GONE);
						}
					}
					// An empty first-page body shows wifi_nomal and leaves the list cleared.
					if (page == 1 && TextUtils.isEmpty((String) msg.obj)) {
						liveWatchlist.clear();
						wifi_nomal.setVisibility(View.VISIBLE);
						null_nomal.setVisibility(View.GONE);
					}
					// For page 1 the list was just cleared, so this addAll replaces it. For
					// example, a refresh returning 3 items leaves exactly those 3.
					if (!TextUtils.isEmpty((String) msg.obj)) {
						JSONObject jsonObject = new JSONObject((String) msg.obj);
						wifi_nomal.setVisibility(View.GONE);
						String listJson = jsonObject.getString("list");
						List<LiveWatch> list = JsonUtils.fromJsonArray(
								listJson, LiveWatch.class);
						if (!list.isEmpty()) {
							xListView.setVisibility(View.VISIBLE);
						}
						liveWatchlist.addAll(list);
						adapter.notifyDataSetChanged();
						// Once data has arrived, later lazyLoad calls no longer trigger a refresh.
						isLoad = false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	};

	private void onLoad() {
		xListView.onLoad();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("关注");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("关注");
	}

	@Override
	public void onRefresh() {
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
			// Another page is requested only if the last one was full. For example, page 2 is
			// fetched only once the list holds at least 10 items, page 3 once it holds 20.
			if (liveWatchlist.size() > page * size - 1) {
				page += 1;

				getData();
			} else {
				// If the last page was short there is nothing more to fetch, so only the loading
				// state is ended.
				onLoad();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Starts true, so the first lazyLoad always refreshes.
	 */
	boolean isLoad = true;

	@Override
	protected void lazyLoad() {
		super.lazyLoad();
		if (isLoad) {
			onRefresh();
		}
	}
}
