/*
 * Shows the friends ranking for a day, week or month period, with a header row for the current
 * user above a list of friends shown by Ranking_listAdapter. onCreateView builds the view once,
 * sets the header from the local profile and calls lazyLoad. lazyLoad fetches the user's own
 * ranking and the first page of friends, and pull-to-refresh reloads from the top. The
 * "UHUT_RK_FRIEND" broadcast switches the period: it clears plist, fetches both again, attaches a
 * new adapter, relabels the header and starts the analytics page that onPause ends. plist is
 * shared with the adapter, so changing it and calling notifyDataSetChanged updates the rows.
 */
package com.zenvalia.app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.activity.DetailedInformationActivity;
import com.zenvalia.app.activity.FriendDynamicActivity;
import com.zenvalia.app.adapter.Ranking_listAdapter;
import com.zenvalia.app.custom.XListView;
import com.zenvalia.app.data.GetListByTime;
import com.zenvalia.app.entity.RankingActivity_Ranking;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class Fragment_FriendRanking extends MyBaseFragment implements XListView.IXListViewListener{

	XListView listview;
	public int PAGESIZE = 10;
	GetListByTime getListByTime;
	ImageView ranking_head;
	TextView ranking_nikeName,ranking_rankingNum,rankingNum_licheng;
	private TextView rkhead_rknumType,rkhead_lichengType;
	View allRanking_include;
	private String date;
	Ranking_listAdapter adapter2;
	View view;
	List<RankingActivity_Ranking.Data.PList> plist;
	List<RankingActivity_Ranking.Data.PList> myList;
	private boolean isPrepared;
	private boolean mHasLoadedOnce;
	/**
	 * Sets the ranking period, while the no-argument constructor leaves date null, which onPause
	 * checks before comparing.
	 */
	@SuppressLint("ValidFragment")
	public Fragment_FriendRanking(String date) {
		this.date=date;
	}
	
	public Fragment_FriendRanking() {
	}
	/**
	 * 加载Fragment
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built only once; later calls return the cached hierarchy.
		if(view==null){
	     getmyView();
	     
	     // Must be true before lazyLoad runs, or its guard returns without fetching.
	     isPrepared = true;
	     initView();
	     listview.setXListViewListener(this);
	     listview.setFooterDividersEnabled(false);
	     // Only pull-to-refresh is on, so onLoadMore is not reached through pulling up.
	     listview.setPullLoadEnable(false);
	     listview.setPullRefreshEnable(true);
	     getInfo();//得到自身的信息
	     lazyLoad();
	     setListAdapter();
	     jumpToDetailedInformationActivity();
	     // Added with isSelectable true, so taps on the header row reach the item click listener
	     // and open the user's own page.
	     listview.addHeaderView(allRanking_include, null, true);
	     recieveBrodCast();
	     addNoneView();
		}
		return view;
	}


	/**
	 * 在列表底部加一个45dp高的空白view
	 */
	public void addNoneView(){
	      // Adds a non-selectable 45dp spacer below the last row, with the height converted to
	      // pixels by RunUtils.dip2px.
	      ImageView iv=new ImageView(getActivity());
	      AbsListView.LayoutParams lp=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, RunUtils.dip2px(getActivity(), 45));
	      iv.setLayoutParams(lp);
	      listview.addFooterView(iv, null, false );
	}
	/**
	 * 设置排行榜适配器
	 */
	public void setListAdapter() {
		// The adapter holds plist itself and also gets the header's rank TextView and the current
		// date.
		adapter2=new Ranking_listAdapter(plist, getActivity(), "1",ranking_rankingNum,date);
		listview.setAdapter(adapter2);
	}
	
	/**
	 * 获得View，并且加载View
	 */
	public void getmyView(){
		view=LayoutInflater.from(getActivity()).inflate(R.layout.fragment_allranking_lay, null);
	}
	
	/**
	 * 初始化View中的控件
	 */
	public void initView(){
		//初始化布局
		allRanking_include=LayoutInflater.from(getActivity()).inflate(R.layout.rankingheadview, null);
		listview = (XListView)view.findViewById(R.id.ranking_PullToRefreshListView); 
		getListByTime=new GetListByTime(getActivity());
		//初始化控件
	    ranking_head=(ImageView)allRanking_include.findViewById(R.id.rkhead_headImg);
	    ranking_nikeName=(TextView)allRanking_include.findViewById(R.id.rkhead_nickName);
	    ranking_rankingNum=(TextView)allRanking_include.findViewById(R.id.rkhead_rknum);
	    rankingNum_licheng=(TextView)allRanking_include.findViewById(R.id.rkhead_licheng);
	    rkhead_rknumType=(TextView)allRanking_include.findViewById(R.id.rkhead_rknumType);
	    rkhead_lichengType=(TextView)allRanking_include.findViewById(R.id.rkhead_lichengType);
	    //初始化集合
	    plist=new ArrayList<>();
	    myList=new ArrayList<>();
	}
	
	/**
	 * 得到个人的排行榜信息
	 */
	public void getSelfRunkingData(){
		// The first entry of data.list is read as the user's own record, and a ds of "0" shows the
		// no-ranking and no-data texts.
		getListByTime.getSelfListFriendsByTime(date, new GetListByTime.CallJSon() {
			
			@Override
			public void callJson(String json) {
				try {
					JSONObject root = new JSONObject(json);
					switch (Integer.parseInt(root.getString("code"))) {
					case 1000:
						RankingActivity_Ranking entityByJson = JsonUtils.getEntityByJson(json,
								RankingActivity_Ranking.class);
						//获取排行榜上个人的信息
						if(entityByJson.data.list!=null){
							if(entityByJson.data.list.get(0).ds.equals("0")){
								ranking_rankingNum.setText("暂无排名");
							}
							if(entityByJson.data.list.get(0).ds.equals("0")){
								rankingNum_licheng.setText("暂无数据");
							}else{
								// For any ds other than "0", Utils.mTokm converts it and " km" is
								// appended.
								rankingNum_licheng.setText(Utils.mTokm(entityByJson.data.list.get(0).ds)+" km");
							}
							HttpUtil.LoadRoundImage(Utils.getSpliceURL(entityByJson.data.list.get(0).picture,getActivity()), ranking_head);
						}
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	// 跳转DetailedInformationActivity
	public void jumpToDetailedInformationActivity() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 1 is the header row and opens the user's own page; from position 2
				// onward, plist[position - 2] is the tapped friend.
				if (position==1) {
					Intent intent = new Intent(getActivity(), FriendDynamicActivity.class);
					intent.putExtra("userId", UserInfo.getInstance().getUserId());
					startActivity(intent);
				} 
				else if (plist.get(position- 2).userId.equals(UserInfo.getInstance().getUserId())) {
					Intent intent = new Intent(getActivity(), FriendDynamicActivity.class);
					intent.putExtra("userId", UserInfo.getInstance().getUserId());
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(),DetailedInformationActivity.class);
					intent.putExtra("userId", plist.get(position - 2).userId);
					startActivity(intent);
				}
			
			}
		});
	}
	
	/**获取好友排行列表
	 * @param lastUserId
	 * @param lastDistance
	 * @param type
	 */
	public void getListFriendsByTime(String lastUserId, String lastDistance,final int type) {
		// lastUserId and lastDistance mark where the list continues, and "0" with "max" starts
		// from the top.
		getListByTime.getListFriendsByTime(date, lastUserId, lastDistance, new GetListByTime.CallJSon() {

			@Override
			public void callJson(String json) {
				if (!json.equals("faild")) {
					try {
						JSONObject root = new JSONObject(json);
						switch (Integer.parseInt(root.getString("code"))) {
						case 1000:
							//控制返回到好友fragment后不再次加载数据
							mHasLoadedOnce=true;
							RankingActivity_Ranking entityByJson = JsonUtils.getEntityByJson(json,RankingActivity_Ranking.class);
							// 拿到排行榜列表
							if (entityByJson.data.list!=null&&entityByJson.msg.equals("success")) {
								plist.clear();
								if (type == 1) {
									plist.addAll(entityByJson.data.list);
								} else {
									plist.addAll(entityByJson.data.list);
								}
								adapter2.notifyDataSetChanged();
							}else{
								ToastUtil.showShort(getActivity(), "你现在还没有数据，先去跑两圈吧");
							}
							break;

						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					ToastUtil.showShort(getActivity(), "网络可能出现问题");
				}
				// Runs after success, failure and parse errors alike so the refresh indicator
				// always stops.
				onLoad();
			}
		});
	}
	
	
	private void onLoad() {
		listview.onLoad();
	}
	
	
	/**
	 * 得到自身的信息
	 */
	public void getInfo() {
		try {
			// A missing avatar URL becomes an empty string, and any error from reading the profile
			// is printed and skipped.
			String url = Utils.getSelfHeadImg();
			if (url == null)
				url = "";
			HttpUtil.LoadRoundImage(url, ranking_head);
			ranking_nikeName.setText(UserInfo.getInstance().getNickName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onRefresh() {
		// Reloads from the top using the same starting cursor as lazyLoad.
		getListFriendsByTime("0", "max",1);
	}
	@Override
	public void onLoadMore() {
		// The last row's userId and distance are sent as the cursor, and nothing is requested
		// while the list is empty.
		if(plist.size()!=0){
			getListFriendsByTime(plist.get(plist.size() - 1).userId, plist.get(plist.size() - 1).ds, 0);
		}
	   
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 *  接收日、周、月排行榜切换的广播
	 */
	public void recieveBrodCast() {
		// The "type" extra becomes the new date, and a fresh adapter built with that date replaces
		// the old one. Values other than day, week or month leave the labels unchanged and start
		// no analytics page.
		Utils.recieveSystemBrodcast("UHUT_RK_FRIEND", getActivity(), new Utils.CallBrodcast() {
			@Override
			public void callBrodcast(Intent intent) {
				plist.clear();
				Bundle bundle = intent.getExtras();
				date = bundle.getString("type");
				getSelfRunkingData();
				getListFriendsByTime("0", "max",1);
				adapter2 = new Ranking_listAdapter(plist, getActivity(), "1", ranking_rankingNum,
						date);
				listview.setAdapter(adapter2);
				if (date.equals("day")) {
					MobclickAgent.onPageStart("好友今日排行"); // 统计页面
					rkhead_lichengType.setText("今日里程  ");
					rkhead_rknumType.setText("今日排行  ");
				} else if (date.equals("week")) {
					MobclickAgent.onPageStart("好友本周排行"); // 统计页面
					rkhead_lichengType.setText("本周里程  ");
					rkhead_rknumType.setText("本周排行  ");
				} else if (date.equals("month")) {
					MobclickAgent.onPageStart("好友本月排行"); // 统计页面
					rkhead_lichengType.setText("本月里程  ");
					rkhead_rknumType.setText("本月排行  ");
				}
			}
		});
	}
		@Override
		protected void lazyLoad() {
			// Same guard as the club fragment: fetches only when the view is prepared, the
			// fragment is visible and no load has succeeded yet.
			if (!isPrepared || !isVisible || mHasLoadedOnce) {
				return;
			}
			getSelfRunkingData();
			getListFriendsByTime("0", "max",1);
		}
	@Override
		public void onPause() {
			super.onPause();
			// Ends the analytics page matching the one started for the current date, and logs
			// nothing while date is null.
			if(date!=null&&date.equals("day")){
				MobclickAgent.onPageEnd("好友今日排行");
			}else if(date!=null&&date.equals("week")){
				MobclickAgent.onPageEnd("好友本周排行");
			}else if(date!=null&&date.equals("month")){
				MobclickAgent.onPageEnd("好友本月排行");
			}
		}
}
