/*
 * Shows one club's member ranking for one period, with a header card for the club and a list of
 * members fetched 20 per page. onCreateView builds the view once, then lazyLoad calls getData,
 * which asks GroupModulesData.rankGroup for page pageNo. A success reply (code 1000) goes to
 * handler, which fills the header and replaces or appends list rows. pageNo is shared by
 * onRefresh, onLoadMore, getData's callback and handler, and failed requests step it back.
 * onResume and onPause send matching analytics page names chosen by date.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.activity.DetailedInformationActivity;
import com.zenvalia.app.activity.FriendDynamicActivity;
import com.zenvalia.app.adapter.ClubUserRankadapter;
import com.zenvalia.app.custom.XListView;
import com.zenvalia.app.data.GroupModulesData;
import com.zenvalia.app.entity.ClubUSerRank;
import com.zenvalia.app.entity.ClubUserRanking;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "ValidFragment" })
public class Fragment_ClubUSerActivuty extends MyBaseFragment implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {

	View view;
	ClubUserRankadapter adapter;
	XListView lv;
	View headView;
	ImageView cluUser_headPic;
	TextView cluUser_clubNickName, cluUser_tuanzhangName, cluUser_creatTime,
			cluUser_Baifenbi1, cluUser_Baifenbi2;
	LinearLayout headviewll;
	SeekBar timeline;
	int pageNo = 1;
	List<ClubUserRanking.UserData> userDatalist;
	GroupModulesData data;
	private boolean isPrepared;
	private boolean mHasLoadedOnce;
	String date;
	String groupId;

	// date selects the ranking period sent to rankGroup and the analytics page name; groupId picks
	// the club.
	@SuppressLint({ "NewApi", "ValidFragment" })
	public Fragment_ClubUSerActivuty(String date, String groupId) {
		this.date = date;
		this.groupId = groupId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept, so a later onCreateView returns the same hierarchy without
		// rebuilding it or fetching again.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_clubuseractivuty, null,
					false);
			// Must be set before lazyLoad, whose guard returns early while isPrepared is false.
			isPrepared = true;
			initView();
			addAdapter();
			lazyLoad();
		}
		return view;
	}

	// 监听获取数据
	Handler handler = new Handler() {
		// Only what == 1 is handled, with msg.obj holding the raw reply JSON that getData already
		// checked for code 1000.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Marks the data as loaded so lazyLoad does not fetch again when the fragment
				// becomes visible later.
				mHasLoadedOnce = true;
				String json = (String) msg.obj;
				ClubUSerRank entityByJson = JsonUtils.getEntityByJson(json,
						ClubUSerRank.class);
				headviewll.setVisibility(View.VISIBLE);
				HttpUtil.LoadRoundImage(
						ServiceSPHelper.ReadUser(getActivity()).get(
								"host")
								+ entityByJson.data.groupImg, cluUser_headPic);
				cluUser_clubNickName.setText(entityByJson.data.groupName);
				cluUser_tuanzhangName.setText("团长: " + entityByJson.data.nickName);
				// Keeps only the text before the first space, so a "date time" value shows just
				// its date part.
				String time = entityByJson.data.createTime.substring(0,
						entityByJson.data.createTime.indexOf(" "));
				cluUser_creatTime.setText("建于: " + time);
				cluUser_Baifenbi1.setText(entityByJson.data.count + "/"
						+ entityByJson.data.totalNumbers);
				double a = Double.parseDouble(entityByJson.data.count);
				double b = Double.parseDouble(entityByJson.data.totalNumbers);
				// Adding 0.005 before scaling and truncating rounds to the nearest whole percent:
				// count 7 and total 9 give 0.7778 + 0.005 = 0.7828, then 78.28, shown as 78%.
				double baifenbi2 = (a / b) + 0.005;
				double baifenbi = baifenbi2 * 100;
				int b2 = (int) baifenbi;
				cluUser_Baifenbi2.setText(b2 + "%");
				// Values above 90 are pulled down by 2 and values below 10 are pushed up by 2: 95
				// becomes 93, 5 becomes 7, and 50 stays 50.
				if (b2 > 90) {
					timeline.setProgress(b2 - 2);
				} else if (b2 < 10) {
					timeline.setProgress(b2 + 2);
				} else {
					timeline.setProgress(b2);
				}
				// An empty page leaves the list as it is; page 1 replaces the rows and later pages
				// are appended.
				if (entityByJson.data.data != null
						&& entityByJson.data.data.size() != 0) {
					if (pageNo == 1) {
						userDatalist.clear();
					}
					userDatalist.addAll(entityByJson.data.data);
					adapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		}
	};

	private void initView() {
		// 获取控件
		lv = (XListView) view.findViewById(R.id.clubuser_lv);
		// 获取头信息
		headView = LayoutInflater.from(getActivity()).inflate(
				R.layout.clubuserrankinghead, null);
		cluUser_headPic = (ImageView) headView.findViewById(R.id.cluUser_headPic);
		cluUser_tuanzhangName = (TextView) headView
				.findViewById(R.id.cluUser_tuanzhangName);
		cluUser_creatTime = (TextView) headView
				.findViewById(R.id.cluUser_creatTime);
		cluUser_Baifenbi1 = (TextView) headView
				.findViewById(R.id.cluUser_Baifenbi1);
		cluUser_Baifenbi2 = (TextView) headView
				.findViewById(R.id.cluUser_Baifenbi2);
		cluUser_clubNickName = (TextView) headView
				.findViewById(R.id.cluUser_clubNickName);

		headviewll = (LinearLayout) headView.findViewById(R.id.headviewll);
		timeline = (SeekBar) headView.findViewById(R.id.timeline);
		// 初始化集合
		userDatalist = new ArrayList<ClubUserRanking.UserData>();
		data = new GroupModulesData();
		// Disabled, so the bar only displays the percentage and cannot be dragged.
		timeline.setEnabled(false);
		// 初始化刷新
		lv.setPullLoadEnable(true);
		// Only pull-to-load-more is turned on here.
		lv.setPullRefreshEnable(false);
		lv.setXListViewListener(this);
		// 监听点击
		lv.setOnItemClickListener(this);
	}

	// 加载适配器
	public void addAdapter() {
		adapter = new ClubUserRankadapter(userDatalist, getActivity());
		lv.setAdapter(adapter);
		// The header is not selectable, and onItemClick subtracts 2 from the position to reach the
		// matching userDatalist index.
		lv.addHeaderView(headView, null, false);
	}

	private void onLoad() {
		lv.onLoad();
	}

	// 初始化页数（刷新）
	@Override
	public void onRefresh() {
		// Resetting to page 1 makes handler clear the old rows before adding the new ones.
		pageNo = 1;
		getData();
	}

	// 自增页数（加载更多）
	@Override
	public void onLoadMore() {
		// Asks for the next page only when every loaded page was full: on page 1, 20 rows pass (20
		// > 19) and page 2 is requested, but 15 rows show the toast.
		if (userDatalist.size() > pageNo * 20 - 1) {
			pageNo += 1;
			getData();
		} else {
			ToastUtil.showShort(getActivity(), "没有更多数据");
			onLoad();
		}

	}

	// 网络解析
	public void getData() {
		data.rankGroup(groupId, pageNo + "", "20", date,
				new GroupModulesData.CallJson() {

					@Override
					public void callJson(String json) {
						// "faild" marks a failed request; on that, on a code other than 1000 or on
						// a parse error, pageNo steps back so the next load-more asks for the same
						// page again, and page 1 is never decremented.
						if (!json.equals("faild")) {
							try {
								JSONObject root = new JSONObject(json);
								switch (Integer.parseInt(root.getString("code"))) {
								case 1000:
									// 把返回的json交给handler处理
									Message message = handler.obtainMessage();
									message.what = 1;
									message.obj = json;
									handler.sendMessage(message);
									break;

								default:
									if (pageNo > 1) pageNo--;
									break;
								}

							} catch (JSONException e) {
								e.printStackTrace();
								if (pageNo > 1) pageNo--;
							}
						} else if (pageNo > 1) {
							pageNo--;
						}
						// Runs on every path so the list's loading state always ends.
						onLoad();
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows for the current user open FriendDynamicActivity and all other rows open
		// DetailedInformationActivity, both given the row's userId.
		if (userDatalist.get(position - 2).userId.equals(UserInfo.getInstance()
				.getUserId())) {
			Intent intent = new Intent(getActivity(),
					FriendDynamicActivity.class);
			intent.putExtra("userId", userDatalist.get(position - 2).userId);
			getActivity().startActivity(intent);
		} else {
			Intent intent = new Intent(getActivity(),
					DetailedInformationActivity.class);
			intent.putExtra("userId", userDatalist.get(position - 2).userId);
			getActivity().startActivity(intent);
		}
	}

	@Override
	protected void lazyLoad() {
		// Fetches only after the view is built, while isVisible is true, and only until a first
		// successful load.
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}
		getData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page names match those in onPause so each start is paired with an end, and other
		// date values log nothing.
		if ("day".equals(date)) {
			MobclickAgent.onPageStart("社团成员今日排名"); // 统计页面
		} else if ("week".equals(date)) {
			MobclickAgent.onPageStart("社团成员本周排名"); // 统计页面
		} else if ("history".equals(date)) {
			MobclickAgent.onPageStart("社团成员总计排名"); // 统计页面
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if ("day".equals(date)) {
			MobclickAgent.onPageEnd("社团成员今日排名");
		} else if ("week".equals(date)) {
			MobclickAgent.onPageEnd("社团成员本周排名");
		} else if ("history".equals(date)) {
			MobclickAgent.onPageEnd("社团成员总计排名");
		}
	}
}
