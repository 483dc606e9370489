/*
 * Shows a feed of friend posts. Cached JSON is shown first, then pages come from FriendsModule.
 * Requests carry pageNo plus a cursor pair: startId "0" with director "0" reloads from the top,
 * while director "1" with startId set to the last item's id fetches older posts. Cache results and
 * network results both pass through handler into parseResult, where arg1 tells them apart.
 * parseResult replaces, prepends or appends to list according to that cursor pair. Top reloads
 * come from pull-to-refresh, lazyLoad, and local broadcasts that carry type 0. clearNumber removes
 * this user's stored friend-post notifications and announces the change by local broadcast.
 * Adapter callbacks adjust reply counts.
 */
package com.zenvalia.app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenvalia.app.Constant;
import com.zenvalia.app.MyApplication;
import com.zenvalia.app.R;
import com.zenvalia.app.activity.DynamicDetailActivity;
import com.zenvalia.app.adapter.FriendsMomentsFragmentAdapter;
import com.zenvalia.app.callback.OnDataChange;
import com.zenvalia.app.custom.XListView;
import com.zenvalia.app.data.FriendsModule;
import com.zenvalia.app.entity.FriendMoments;
import com.zenvalia.app.entity.UhutNotifyEntity;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.utils.DBUtils;
import com.zenvalia.app.utils.FileUtils;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class FriendsMomentsFragment extends MyBaseFragment implements
		XListView.IXListViewListener, OnDataChange {
	public View view;
	public XListView lv;
	public List<FriendMoments.Data.Message> list;
	private FriendsMomentsFragmentAdapter adapter;
	FriendsModule friendsModule;
	private String userId;

	private View Fragment_friendsMomentsActivity_nodatashow;
	private TextView noDatashow_tv1, noDatashow_tv2;

	/**
	 * Sent as a string. It advances after each successful page that has messages and goes back to
	 * 1 on every top reload.
	 */
	private int pageNo = 1;

	public FriendsMomentsFragment() {
	}

	/**
	 * 
	 * @param type
	 *            0 新闻 1 活动
	 */
	public FriendsMomentsFragment(String type, String tagId) {
		this.type = type;
		this.tagId = tagId;
	}

	public int isRefresh = 0;
	/**
	 * With both at "0", the next request reloads from the top, and its result replaces the list
	 * and the cache.
	 */
	String startId = "0";
	String director = "0";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_friendsmomentsactivity, null);
		userId = UserInfo.getInstance().getUserId();
		initView();

		// Opening the feed clears its stored notification entries first.
		clearNumber();

		lv.setPullLoadEnable(true);

		lv.setXListViewListener(this);

		// Must follow initView, which creates list and lv.
		initAdapter();

		// The cached JSON is queued on handler, so it is parsed after onCreateView returns, with
		// the adapter already attached.
		setDefaultData();

		// For type "0" or "1", or a null type, no load starts here, and the first request waits
		// for the base class's lazyLoad.
		if (type != null && !type.equals("0") && !type.equals("1"))// 非新闻关联、非活动关联
			lazyLoad();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						DynamicDetailActivity.class);
				Bundle b = new Bundle();
				// position counts one row before the first item, so item i sits at position i + 1.
				b.putString("id", list.get(position - 1).id);
				b.putInt("mPosition", position - 1);
				b.putInt("type", 1);
				b.putSerializable("message", list.get(position - 1));
				intent.putExtras(b);
				getActivity().startActivity(intent);
			}
		});

		return view;
	}

	private void onLoad() {
		lv.onLoad();
	}

	private String type;
	private String tagId;

	public void getFriendsModule() {
		// The page size is fixed at 20. startId and director are read at call time.
		friendsModule.getMessageList("" + pageNo, type, tagId, "20", startId,
				director, getActivity(), new FriendsModule.CallJson() {

					@Override
					public void callJson(String _json) {
						// The literal "faild" marks a failed request: a toast is shown and nothing
						// is parsed. onLoad then runs in both branches.
						if (_json.equals("faild")) {
							ToastUtil.showShort( R.string.fmt_iap_err);

						} else {
							Message message = handler.obtainMessage();
							message.what = 1;
							// arg1 0 marks a network result, and setDefaultData uses 1 for the
							// cache.
							message.arg1 = 0;
							message.obj = _json;
							handler.sendMessage(message);
						}
						onLoad();

					}
				});
	}

	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				String chechJson = (String) msg.obj;
				// A missing cache file or an empty body is ignored.
				if (chechJson == null || chechJson.length() == 0) {

				} else {
					parseResult(chechJson, msg.arg1);
				}
			}

			super.handleMessage(msg);
		}
	};

	boolean isLoad = true;

	/**
	 * @param isCache
	 *            1 为缓存
	 */
	public void parseResult(String result, int isCache) {
		try {
			JSONObject json = new JSONObject(result);
			String code = json.getString("code");
			switch (Integer.parseInt(code)) {
			// Only code 1000 changes anything. Any other code leaves the list and pageNo as they
			// were.
			case 1000:// 获取成功

				// After a cached result isLoad stays true, so lazyLoad still fetches fresh data.
				// After a network result it is false, and later lazyLoad calls do nothing.
				if (isCache == 1) {
					isLoad = true;
				} else {
					isLoad = false;
				}
				FriendMoments friendMoments = JsonUtils.getEntityByJson(result,
						FriendMoments.class);
				// A null message array leaves pageNo and the list unchanged.
				if (friendMoments.data.message != null) {
					pageNo = pageNo + 1;
					// Only top reloads are written to the cache file. The cached data parsed at
					// startup also passes through here and saves the same content again.
					if (startId.equals("0") && director.equals("0")) { // 刷新
						isRefresh = 1;
						list.clear();
						list.addAll(0, Utils.deleteContainsType(Constant.NOWTYPE,
								friendMoments.data.message));
						FileUtils.saveCacheDataToFile( Constant.XUTILSCHECHPATH,
								userId + "quanJson" + type, result);
					} else if (!startId.equals("0") && director.equals("0")) { // 刷新
						// Newer posts are prepended only when containsAll reports that not all
						// returned items are already present.
						if (!list.containsAll(friendMoments.data.message))
							list.addAll(0, Utils.deleteContainsType(Constant.NOWTYPE,
									friendMoments.data.message));
					} else { // 向下滑动
						// Older posts from load-more go at the end.
						list.addAll(Utils.deleteContainsType(Constant.NOWTYPE,
								friendMoments.data.message));
					}

					Utils.checkDataNum(list,
							Fragment_friendsMomentsActivity_nodatashow);
					adapter.notifyDataSetChanged();
				}

				break;

			default:

				break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The key must match the one saveCacheDataToFile uses in parseResult: user id, "quanJson",
	 * then type.
	 */
	public void setDefaultData() {
		String chechJson = FileUtils.getStringFromFile( Constant.XUTILSCHECHPATH,
				userId + "quanJson" + type);
		Message message = handler.obtainMessage();
		message.what = 1;
		message.arg1 = 1;
		message.obj = chechJson;
		handler.sendMessage(message);

	}

	public void initAdapter() {
		adapter = new FriendsMomentsFragmentAdapter(list, getActivity());
		lv.setAdapter(adapter);
		adapter.setOnDataChangeListener(this);
	}

	public void initView() {

		lv = (XListView) view.findViewById(R.id.Fragment_friendsMomentsActivity_lv);
		Fragment_friendsMomentsActivity_nodatashow = view
				.findViewById(R.id.Fragment_friendsMomentsActivity_nodatashow);
		noDatashow_tv1 = (TextView) view.findViewById(R.id.noDatashow_tv1);
		noDatashow_tv2 = (TextView) view.findViewById(R.id.noDatashow_tv2);
		noDatashow_tv1.setText("你还没有朋友发布动态");
		noDatashow_tv2.setText("您可以点击右上角的相机发一条");
		list = new ArrayList<FriendMoments.Data.Message>();
		friendsModule = new FriendsModule();

	}

	@Override
	public void onRefresh() {
		pageNo = 1;
		startId = "0";
		director = "0";
		if (isRefresh == 1 && list.size() != 0) {
			getFriendsModule();
		} else {
			getFriendsModule();
		}
	}

	@Override
	public void onLoadMore() {
		// For example, a last item with id "57" gives startId "57" and director "1". An empty list
		// requests nothing.
		if (list.size() != 0) {
			startId = list.get(list.size() - 1).id;
			director = "1";
			getFriendsModule();
		}
	}

	/* 添加一个广播 */
	public void recieveBrodcast() {
		Utils.recieveSystemBrodcast("UHUT_REFESH", getActivity(), new Utils.CallBrodcast() {

			@Override
			public void callBrodcast(Intent intent) {
				// A missing type extra reads as -1 and is ignored. Only type 0 triggers a reload.
				int mess = intent.getExtras().getInt("type", -1);
				switch (mess) {
				case 0:
					pageNo = 1;
					startId = "0";
					director = "0";
					getFriendsModule();
					break;

				default:
					break;
				}
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The receiver is registered here because it needs the host activity from getActivity().
		recieveBrodcast();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("运动圈Fragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("运动圈Fragment");
	}

	private void clearNumber() {
		try {
			// Selects this user's rows whose pushType is friend_message_notify. Any exception is
			// swallowed, so the feed still opens.
			List<UhutNotifyEntity> uhutnewList = DBUtils.getInstence().getDB()
					.selector(UhutNotifyEntity.class)
					.where("pushType", "=", "friend_message_notify")
					.and("userId", "=", userId).findAll();

			if (uhutnewList != null && uhutnewList.size() > 0) {
				// The local broadcast goes out only when rows were actually deleted, so listeners
				// can recount.
				DBUtils.getInstence().getDB().delete(uhutnewList);
				// 发广播
				LocalBroadcastManager broadcastManager = LocalBroadcastManager
						.getInstance(MyApplication.getContext());
				Intent intent2 = new Intent();
				// 设置Action
				intent2.setAction("uhut.com.app.uhutnotifynum");
				// 发送广播
				broadcastManager.sendBroadcast(intent2);
			}

		} catch (Exception e) {

		}
	}

	/**
	 * 设置数据并更新UI
	 */
	public void setRefreshData(List<FriendMoments.Data.Message> list) {
		// Replaces the field with the given list, then redraws. A different list gets a new
		// adapter, since the old one still holds the old list; the same list is only redrawn,
		// which keeps the scroll position.
		if (list != this.list) {
			this.list = list;
			initAdapter();
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 
	 * @return 数据
	 */
	public List<FriendMoments.Data.Message> getRefreshData() {
		// Returns the field itself, the same list the adapter shows, so changes made by the caller
		// appear after the next notify.
		return list;
	}

	@Override
	protected void lazyLoad() {
		super.lazyLoad();
		// Same top-reload reset as onRefresh, skipped once a network result has arrived.
		if (isLoad) {
			pageNo = 1;
			startId = "0";
			director = "0";
			getFriendsModule();
		}

	}

	// 数据变化 0 减 1加
	@Override
	public void callChange(int pos, int isJia) {
		LogUhut.e("--数据发生变化-->", pos + "---->" + isJia);
		if (isJia == 1) {// 表明+1
			// replyNumber is stored as a string, so it is parsed, changed by one and turned back
			// into a string, for example "4" becomes "5". pos indexes list directly, with no
			// header offset.
			list.get(pos).replyNumber = (Integer.parseInt(list.get(pos).replyNumber) + 1)
					+ "";
		} else {// 表明-1
			list.get(pos).replyNumber = (Integer.parseInt(list.get(pos).replyNumber) - 1)
					+ "";
		}
		adapter.notifyDataSetChanged();
	}

}
