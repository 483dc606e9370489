/*
 * Shows two club rankings, the user's own clubs and all clubs, as two fixed rows of a
 * pull-to-refresh XListView, where each row is an inflated child layout holding its own
 * MyListView. onCreateView builds the views once, wires the adapters, and starts both requests
 * through GetListByTime by way of lazyLoad. Each request callback refills its list, notifies its
 * adapter and posts message 1 to the handler. The handler counts those messages and ends the
 * refresh after both replies arrive. A broadcast can switch the time type and reload both lists,
 * and tapping a row opens ClubDetailActivity for that club.
 */
package com.zenvalia.app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.activity.ClubDetailActivity;
import com.zenvalia.app.adapter.Ranking_listAdapter;
import com.zenvalia.app.custom.MyListView;
import com.zenvalia.app.custom.XListView;
import com.zenvalia.app.data.GetListByTime;
import com.zenvalia.app.entity.RankingActivity_Ranking;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.app.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社团排行
 */
@SuppressLint("ValidFragment")
public class Fragment_RankingClub extends MyBaseFragment implements
		XListView.IXListViewListener {

	// 控件
	TextView title1, title2, rkchild_tv;
	MyListView lv1, lv2;
	View v1, v2;
	XListView lv;
	// 初始化变量
	List<RankingActivity_Ranking.Data.PList> list1;
	List<RankingActivity_Ranking.Data.PList> list2;
	Ranking_listAdapter adapter1, adapter2;
	GetListByTime byTime;

	// 全局变量
	private boolean isPrepared;
	/**
	 * Set only when the all-clubs request returns code 1000; after that, lazyLoad does nothing.
	 */
	private boolean mHasLoadedOnce;
	View view;
	/**
	 * Counts finished requests. For example, a refresh sends two requests: the first reply sets it
	 * to 1, and the second sets it to 2, which calls onLoad and resets it to 0.
	 */
	int s = 0;
	// 两个请求都返回后结束刷新
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				s++;
				if (s == 2) {
					onLoad();
					s = 0;
				}
			}
		};
	};
	// 传过来的参数
	private String typeTime;

	public Fragment_RankingClub() {
		super();
	}

	/**
	 * The type is stored in the arguments bundle as well as the field, so onCreateView can read it
	 * back from the arguments.
	 */
	public Fragment_RankingClub(String type) {
		super();
		this.typeTime = type;
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		setArguments(bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The root view is cached, so the whole setup runs only on the first onCreateView; later
		// calls return the same view.
		if (view == null) {
			// Read here, once, so a type chosen later by the UHUT_RK_CLUB broadcast is not undone.
			if (getArguments() != null) {
				typeTime = getArguments().getString("type");
			}
			view = inflater.inflate(R.layout.fragment_rankingclub, null);
			// init
			isPrepared = true;
			initView();
			lv.setXListViewListener(this);
			lv.setFooterDividersEnabled(false);
			lv.setPullLoadEnable(false);
			lv.setPullRefreshEnable(true);
			// Must follow initView, because the adapters wrap list1 and list2, which initView
			// creates.
			setListAdapter();
			// Needs isPrepared set and the views built; it also depends on isVisible from
			// MyBaseFragment.
			lazyLoad();
			// The listeners hold these list references, which are only cleared and refilled, never
			// replaced, so taps match what is shown.
			clickToclubDetail(lv1, list1);
			clickToclubDetail(lv2, list2);
			recieveBrodCast();
			XlistSetAdapter();
			addNoneView();
		}
		return view;
	}

	/**
	 * Appends a blank, non-selectable footer row 45dp high to the outer list.
	 */
	public void addNoneView() {
		ImageView iv = new ImageView(getActivity());
		iv.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, RunUtils.dip2px(
						getActivity(), 45)));
		lv.addFooterView(iv, null, false);
	}

	// 初始化view
	public void initView() {
		v1 = LayoutInflater.from(getActivity()).inflate(
				R.layout.rankingclubchild, null);
		v2 = LayoutInflater.from(getActivity()).inflate(
				R.layout.rankingclubchild, null);
		lv1 = (MyListView) v1.findViewById(R.id.rkchild_lv);
		lv2 = (MyListView) v2.findViewById(R.id.rkchild_lv);
		title1 = (TextView) v1.findViewById(R.id.rkchild_title);
		title2 = (TextView) v2.findViewById(R.id.rkchild_title);
		rkchild_tv = (TextView) v1.findViewById(R.id.rkchild_tv);
		// Looked up in the fragment's root view, so `view` must already be inflated before this
		// runs.
		lv = (XListView) view.findViewById(R.id.rankingClub_MyclubxLv);
		// Only the first block's hint text is shown; Utils.checkDataNum updates it from list1
		// after each reply.
		rkchild_tv.setVisibility(View.VISIBLE);
		list1 = new ArrayList<RankingActivity_Ranking.Data.PList>();
		list2 = new ArrayList<RankingActivity_Ranking.Data.PList>();
		byTime = new GetListByTime(getActivity());
		title1.setText("我的社团");
		title2.setText("全站社团");
	}

	// 设置listView的adapter
	public void XlistSetAdapter() {
		// The outer list always has two rows: position 0 returns v1 and position 1 returns v2.
		// convertView is ignored, so the same two views are handed back every time.
		lv.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = null;
				switch (position) {
				case 0:
					v = v1;
					break;
				case 1:
					v = v2;
					break;
				}
				return v;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
	}

	// 设置列表的adapter
	public void setListAdapter() {
		// Adapters are rebuilt with the current typeTime, which is why the broadcast handler calls
		// this again after changing the type.
		adapter1 = new Ranking_listAdapter(list1, getActivity(), "2", typeTime);
		lv1.setAdapter(adapter1);

		adapter2 = new Ranking_listAdapter(list2, getActivity(), "2", typeTime);
		lv2.setAdapter(adapter2);
	}

	// 获取我的社团排行数据
	public void getData() {
		byTime.getSelfListGroupByTime(typeTime, new GetListByTime.CallJSon() {

			@Override
			public void callJson(String json) {
				LogUhut.e("社团排行", "-----json----" + json);
				// On a "faild" reply nothing is parsed, but the code below still runs, so the
				// refresh still ends. Codes other than 1000 leave the list unchanged.
				if (!json.equals("faild")) {
					RankingActivity_Ranking rankingClub = null;
					try {
						JSONObject jo = new JSONObject(json);
						int code = Integer.parseInt(jo.getString("code"));
						switch (code) {
						case 1000:
							rankingClub = JsonUtils.getEntityByJson(json,
									RankingActivity_Ranking.class);
							if (rankingClub.data.list != null) {
								list1.clear();
								list1.addAll(rankingClub.data.list);
								adapter1.notifyDataSetChanged();
							}
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Runs for every reply, including failed ones.
				Utils.checkDataNum(list1, rkchild_tv);
				handler.sendEmptyMessage(1);
			}
		});
	}

	// 获取全站社团排行数据
	public void getOtherClubRanking(String ds, String gId) {
		// Arguments go in the order time type, group id, then ds.
		byTime.getListGroupByTime(typeTime, gId, ds, new GetListByTime.CallJSon() {

			@Override
			public void callJson(String json) {
				LogUhut.e("全站排行", "-----json------"+json);
				if (!json.equals("faild")) {
					RankingActivity_Ranking rankingClub = null;
					try {
						JSONObject jo = new JSONObject(json);
						int code = Integer.parseInt(jo.getString("code"));
						switch (code) {
						case 1000:
							// Marked loaded on code 1000 even if the returned list is null.
							mHasLoadedOnce = true;
							rankingClub = JsonUtils.getEntityByJson(json,
									RankingActivity_Ranking.class);
							if (rankingClub.data.list != null) {
								list2.clear();
								list2.addAll(rankingClub.data.list);
								adapter2.notifyDataSetChanged();
							}
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				handler.sendEmptyMessage(1);
			}
		});
	}

	// 点击事件转到社团详情
	public void clickToclubDetail(ListView lv, final List<RankingActivity_Ranking.Data.PList> list) {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Intent intent = new Intent(getActivity(),
						ClubDetailActivity.class);
				// Reads groupId from the same list that backs the tapped adapter.
				intent.putExtra("groupId", list.get(pos).groupId);
				startActivity(intent);
			}
		});
	}

	// 接收广播
	public void recieveBrodCast() {
		Utils.recieveSystemBrodcast("UHUT_RK_CLUB", getActivity(),
				new Utils.CallBrodcast() {

					@Override
					public void callBrodcast(Intent intent) {
						Bundle bundle = intent.getExtras();
						// The new type is stored before both reloads, so both requests use it.
						// Their replies also advance the handler's counter.
						typeTime = bundle.getString("type");
						getData();
						getOtherClubRanking("max", "0");
						setListAdapter();
					}
				});
	}

	private void onLoad() {
		lv.onLoad();
	}

	@Override
	public void onRefresh() {
		// Both branches call getData, so the user's-clubs list always reloads from scratch.
		if (list1.size() == 0) {
			getData();
		} else {
			getData();
		}

		// With no data, the all-clubs request starts from "max" and "0"; otherwise it passes the
		// first entry's ds and groupId.
		if (list2.size() == 0) {
			getOtherClubRanking("max", "0");
		} else {
			getOtherClubRanking(list2.get(0).ds, list2.get(0).groupId);
		}
	}

	/**
	 * Left empty because pull-to-load is turned off in onCreateView.
	 */
	@Override
	public void onLoadMore() {
	}

	@Override
	protected void lazyLoad() {
		// 判断是否全部实例化完成、是否可见、是否已加载过
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}
		getData();
		getOtherClubRanking("max", "0");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, so Umeng analytics records the time this page is
		// shown.
		MobclickAgent.onPageStart("fragment_社团排行"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("fragment_社团排行");
	}
}
