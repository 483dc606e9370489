/*
 * Shows the hot live-stream list below two headers, a banner carousel and a contributor ranking
 * strip. The banner, the paged stream list and the ranking are fetched separately, and each
 * callback posts its JSON to one Handler with what 2, 1 or 3. The handler parses the JSON, saves
 * it to a cache file, updates the matching view and ends the list's loading state. When the view
 * is created, the saved copies are posted before the network requests, so earlier content appears
 * while replies are pending.
 */
package com.zenvalia.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zenvalia.app.Constant;
import com.zenvalia.app.R;
import com.zenvalia.app.adapter.LiveListAdapter;
import com.zenvalia.app.callback.CallJson;
import com.zenvalia.app.cell.ListCell;
import com.zenvalia.app.cell.TipView;
import com.zenvalia.app.custom.XListView;
import com.zenvalia.app.data.AdModule;
import com.zenvalia.app.data.LiveRequestModule;
import com.zenvalia.app.data.UhutHttpHelper;
import com.zenvalia.app.entity.ADLives;
import com.zenvalia.app.entity.LiveAd;
import com.zenvalia.app.entity.LiveRankUsers;
import com.zenvalia.app.utils.FileUtils;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.uhutilvb.presenters.model.LiveWatch;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页直播fragment
 */
public class Fragment_HotLive extends MyBaseFragment implements
		XListView.IXListViewListener {
	private XListView xListView;
	private LiveListAdapter listAdapter;
	private ListCell listCell;
	private TipView tipView;
	private View nview, mview;
	/**
	 * Cache file names under Constant.XUTILSCHECHPATH for the banner, first stream page and
	 * ranking JSON; the handler writes them and fillCache reads them back.
	 */
	public final String cache1 = "JsonCarousels";
	public final String cache2 = "JsonliveType";
	public final String cache3 = "JsonRankTop";
	private View view = null;
	private List<LiveWatch> list = new ArrayList<LiveWatch>();
	/**
	 * 1-based number of the stream page last requested; load-more raises it, and a failed later
	 * page steps it back.
	 */
	private int page = 1;
	private List<ADLives.Data> mDatas = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.live_hot_fragment, null);
		try {
			initView(view);
			fillCache();
			getAdModules();
			getData();
			liveRankTop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * All three requests and the cache loader report through this handler, and each message ends
	 * with onLoad and dismissDialog, whatever its content.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				if (!TextUtils.isEmpty(json)) {
					JSONObject obj;
					try {
						obj = new JSONObject(json);
						// The stream array sits under the "list" key; if the key is missing, a
						// JSONException is thrown and the page rollback below runs.
						String trueJson = obj.getString("list");
						List<LiveWatch> bean = JsonUtils.fromJsonArray(
								trueJson, LiveWatch.class);
						if (!bean.isEmpty()) {
							// Only page 1 replaces the list and is written to the cache, so the
							// cache always holds the first page; later pages only append.
							if (page <= 1) {
								list.clear();
								FileUtils.saveCacheDataToFile(
										Constant.XUTILSCHECHPATH, cache2, json);
							}
							list.addAll(bean);
							listAdapter.notifyDataSetChanged();
						} else {
							// An empty later page means the end was reached, while an empty first
							// page empties the list.
							if (page > 1) {
								ToastUtil.show("没有更多内容了",Toast.LENGTH_SHORT);
							} else {
								list.clear();
								listAdapter.notifyDataSetChanged();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Stepping page back lets the next load-more ask for the same page again;
						// for example, a failed page 3 leaves page at 2.
						if (page > 1) {
							page--;
						}
					}
				} else {
					ToastUtil.showShort("获取数据失败");
					if (page > 1) {
						page--;
					}
				}
				break;
			case 2:
				String json2 = (String) msg.obj;
				if (!TextUtils.isEmpty(json2)) {
					// The raw banner JSON is cached before it is parsed, so the saved copy is
					// exactly what the server sent.
					FileUtils.saveCacheDataToFile(Constant.XUTILSCHECHPATH,
							cache1, json2);
					List<LiveAd> data = JsonUtils.fromJsonArray(json2,
							LiveAd.class);
					if (data != null) {
						onFinshLoadAdDetailData(data);
					}
				}
				break;
			case 3:
				String json3 = (String) msg.obj;
				if (!TextUtils.isEmpty(json3)) {
					FileUtils.saveCacheDataToFile(Constant.XUTILSCHECHPATH,
							cache3, json3);
					List<LiveRankUsers> liveRankUserses = JsonUtils
							.fromJsonArray(json3, LiveRankUsers.class);
					setRankData(liveRankUserses);
				}
				break;
			}
			// Runs for every message type, including the cached copies posted by fillCache.
			onLoad();
			dismissDialog();
		}
	};

	/**
	 * 初始化控件
	 */
	public void initView(View view) throws Exception {
		xListView = (XListView) view.findViewById(R.id.near_lv);
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		view.findViewById(R.id.near_head).setVisibility(View.GONE);
		mview = LayoutInflater.from(getActivity()).inflate(
				R.layout.adlayoutbannerhotlive, null, false);
		nview = LayoutInflater.from(getActivity()).inflate(
				R.layout.live_tipview, null, false);
		tipView = (TipView) nview.findViewById(R.id.lunboview);
		// The root view of the banner layout is itself the ListCell that shows the carousel.
		listCell = (ListCell) mview;
		listAdapter = new LiveListAdapter(list, getActivity());
		xListView.setAdapter(listAdapter);
		// Headers show in the order they are added: banner first, then the ranking strip.
		xListView.addHeaderView(mview);
		xListView.addHeaderView(nview);
	}

	private void onLoad() {
		xListView.onLoad();
	}

	/**
	 * 获取banner
	 */
	public void getAdModules() {
		// The dialog is closed by whichever handler message is processed first, not only by the
		// banner reply.
		showLoadingDialog();
		AdModule adData = new AdModule();
		adData.getCarousels(new AdModule.CallJson() {
			@Override
			public void callJson(String json) {
				Message msg = handler.obtainMessage();
				msg.obj = json;
				msg.what = 2;
				handler.sendMessage(msg);
			}
		});
	}

	private void onFinshLoadAdDetailData(List<LiveAd> data) {
		setBannerData(data);
	}

	/**
	 * 获取直播数据
	 */
	public void getData() {
		LiveRequestModule request = new LiveRequestModule();
		// The reply is posted as what 1 and is read against the page value current when it is
		// handled.
		request.getPlayList("0", page, new CallJson() {
			@Override
			public void callJson(Object strResult) {
				Message ms = handler.obtainMessage();
				ms.obj = strResult;
				ms.what = 1;
				handler.sendMessage(ms);
			}
		});
	}

	//获取贡献榜
	public void liveRankTop() {
		UhutHttpHelper.getInstance().liveRankTop(new HttpHelper.CallResult() {
			@Override
			public void callString(String json) {
				Message message = handler.obtainMessage();
				message.what = 3;
				message.obj = json;
				handler.sendMessage(message);
			}
		});
	}

	//刷新列表
	public void onRefreshData() throws Exception{
		// Reloads only the stream list; the banner and ranking stay as they are.
		page = 1;
		getData();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("热播"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("热播");
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads the banner and the first stream page but not the ranking.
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
			// Asks for a new page only when the list holds at least page × 20 items. With page 1
			// and 20 items it moves to page 2; if page 2 returns 15, then 35 < 40, and later
			// load-more calls only end the loading state.
			if (list.size() >= (page * 20)) {
				page++;
				getData();
			} else {
				onLoad();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//填充缓存
	public void fillCache() {
		String json1 = FileUtils.getStringFromFile(Constant.XUTILSCHECHPATH,
				cache1);
		String json2 = FileUtils.getStringFromFile(Constant.XUTILSCHECHPATH,
				cache2);
		String json3 = FileUtils.getStringFromFile(Constant.XUTILSCHECHPATH,
				cache3);
		// Each cached string is posted with the what value of its source, so the handler treats it
		// like a fresh reply. The messages are handled after onCreateView returns, and because
		// page is still 1, the cached stream page replaces the list and is written back to the
		// same file.
		if (json1 != null && json1.length() != 0) {
			Message message = handler.obtainMessage();
			message.what = 2;
			message.obj = json1;
			handler.sendMessage(message);
		}
		if (json2 != null && json2.length() != 0) {
			Message message = handler.obtainMessage();
			message.what = 1;
			message.obj = json2;
			message.arg1 = 1;
			handler.sendMessage(message);
		}
		if (json3 != null && json3.length() != 0) {
			Message message = handler.obtainMessage();
			message.what = 3;
			message.obj = json3;
			handler.sendMessage(message);
		}
	}

	/**
	 * 设置轮播图数据
	 */
	public void setBannerData(List<LiveAd> data) {
		listCell.setData(data, 0, null);
	}

	/**
	 * 设置排行榜数据
	 */
	public void setRankData(List<LiveRankUsers> mDatas) {
		tipView.setTipList(mDatas);
	}
}
