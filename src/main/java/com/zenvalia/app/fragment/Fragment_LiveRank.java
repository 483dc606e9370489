/*
 * Shows a vertical ranking list whose kind comes from the "type" fragment argument. Loading starts
 * when the view is created and again on pull-to-refresh; load-more is turned off. getData shows a
 * loading dialog and asks the server for rankings of that type, and the callback passes the JSON
 * to handler. The handler stops the refresh indicator, splits the parsed entries into a head list
 * of up to three and a list of the rest, gives both to the adapter and closes the dialog.
 * headListData and rankListData persist between handler runs.
 */
package com.zenvalia.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvalia.app.R;
import com.zenvalia.app.activity.HomePage;
import com.zenvalia.app.adapter.LiveRankListAdapter;
import com.zenvalia.app.data.UhutHttpHelper;
import com.zenvalia.app.entity.LiveRank;
import com.zenvalia.app.refreshview.RefreshLoadMoreLayout;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class Fragment_LiveRank extends MyBaseFragment implements
		RefreshLoadMoreLayout.CallBack {
	List<LiveRank> headListData;
	List<LiveRank> rankListData;

	private RecyclerView recyclerView;
	private RefreshLoadMoreLayout mRefreshLoadMoreLayout;
	private LiveRankListAdapter adapter;
	View mView;
	int type = 1;

	/**
	 * Stores the rank type under "type", which onCreateView reads back through getArguments(), so
	 * the fragment must be created here or given the same key.
	 */
	public static final Fragment_LiveRank newInstance(int type) {
		Fragment_LiveRank f = new Fragment_LiveRank();
		Bundle bdl = new Bundle(2);
		bdl.putInt("type", type);
		f.setArguments(bdl);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_yohahome, null, false);
		Bundle bundle = getArguments();
		type = bundle.getInt("type");
		headListData = new ArrayList<>();
		rankListData = new ArrayList<>();
		recyclerView = (RecyclerView) mView.findViewById(R.id.list_yoha);
		mRefreshLoadMoreLayout = (RefreshLoadMoreLayout) mView
				.findViewById(R.id.home_pullRefresh);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		adapter = new LiveRankListAdapter(type, getActivity());
		recyclerView.setAdapter(adapter);

		mRefreshLoadMoreLayout
				.init(new RefreshLoadMoreLayout.Config(this)
						.canRefresh(true)
						.canLoadMore(false)
						.showLastRefreshTime(HomePage.class, "MM-dd  HH:mm")
						.multiTask());

		getData();
		return mView;
	}

	public void getData() {
		showLoadingDialog();
		// The type goes out as its decimal string, so 1 becomes "1". The callback only posts a
		// message with what = 1, so all parsing and view work happens in handleMessage on the
		// handler's looper thread.
		UhutHttpHelper.getInstance().liveRank((type) + "", new HttpHelper.CallResult() {
			@Override
			public void callString(String json) {
				Message message = handler.obtainMessage();
				message.what = 1;
				message.obj = json;
				handler.sendMessage(message);
			}
		});
	}

	/**
	 * Created when the fragment is constructed, so it is bound to the looper of the constructing
	 * thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				String json = (String) msg.obj;
				List<LiveRank> list;
				// The refresh indicator is stopped first, whether the reply is empty or not.
				mRefreshLoadMoreLayout.onload();
				if (!TextUtils.isEmpty(json)) {
					list = JsonUtils.fromJsonArray(json, LiveRank.class);

					if (list != null && list.size() != 0) {
						// With 2 entries both go to the head list and the rank list is emptied. A
						// size of exactly 3 also takes this branch, and the parsed list itself
						// becomes headListData. With 10 entries, indices 0–2 become the head and
						// 3–9 the rank list.
						if (list.size() < 4) {
							headListData = list;
							rankListData.clear();
						} else {
							// Both ranges are copied out of the parsed list, so each list is
							// independent of the other.
							headListData = new ArrayList<>(list.subList(0, 3));
							rankListData = new ArrayList<>(list.subList(3, list.size()));
						}
					} else {
						// A parse result that is null or empty clears both lists, so the adapter
						// shows nothing.
						headListData.clear();
						rankListData.clear();
					}
					adapter.initLiveRankHeadData(headListData);
					adapter.initLiveRankData(rankListData);
				} else {
					// An empty reply leaves the adapter's previous data in place and only shows a
					// failure toast.
					ToastUtil.showShort("获取数据失败");
				}

				dismissDialog();
			}
		}
	};

	@Override
	public void onRefresh() {
		getData();

	}

	/**
	 * Nothing to do, since the refresh layout was configured with canLoadMore(false).
	 */
	@Override
	public void onLoadMore() {
	}

	boolean isLoad = true;

	@Override
	protected void lazyLoad() {
		super.lazyLoad();
		if (isLoad) {
		}
	}
}
