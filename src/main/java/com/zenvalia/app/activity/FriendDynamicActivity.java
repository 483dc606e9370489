/*
 * Shows one user's posted moments in a paged list below a profile header, and opens a detail
 * screen for a tapped post. onCreate reads the user and profile extras from the launching intent
 * first, because the title, adapter and header code all compare or use userId. It then binds
 * views, builds the adapter over the shared list, requests the first page and wires the listeners.
 * The getData callback edits that shared list, refreshes the adapter and closes the loading
 * dialog, and onLoadMore and onActivityResult keep the list in step with row positions. The header
 * shows either the logged-in user's stored data or the profile passed in the intent.
 */
package com.zenvalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvalia.app.Constant;
import com.zenvalia.app.R;
import com.zenvalia.app.adapter.FriendDynamiclistAdapter;
import com.zenvalia.app.custom.PinnedSectionListView;
import com.zenvalia.app.custom.XListView;
import com.zenvalia.app.data.FriendsModule;
import com.zenvalia.app.entity.FriendMoments;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.sphelper.UserAchievementSpHelper;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendDynamicActivity extends BaseFragmentActivity implements XListView.IXListViewListener{
	
	/**
	 * The list view that holds the profile header at row 0 with the moments after it, so a list
	 * index is always the row position minus 1.
	 */
	PinnedSectionListView lv,plv;
	public FriendDynamiclistAdapter adapter;
	/**
	 * Bottom bar handed to the adapter; scrolling or tapping a row hides it again.
	 */
	RelativeLayout friendDynamic_bottom;
	LinearLayout friendDynamic_ll4;
	
	int pageNo=1;
	private List<FriendMoments.Data.Message> list;
	ImageView msex;
	
	/**
	 * Row position of the last tapped moment, kept so onActivityResult can remove the matching
	 * entry when the detail screen reports back.
	 */
	int pos;
	
	TextView title,other;
	
	String userId;
	View head,lvHead;
	ImageView back;
	

	/**
	 * Creates the shared list before setAdapter wraps it, starts the loading dialog that the
	 * getData callback dismisses, and binds the header views that checkUserId later fills.
	 */
	public void initView(){
		head=findViewById(R.id.friendDynamic_title);
		lv=(PinnedSectionListView)findViewById(R.id.friendDynamic_listview);
		lv.setXListViewListener(this);
		list=new ArrayList<FriendMoments.Data.Message>();
		friendDynamic_bottom=(RelativeLayout)findViewById(R.id.friendDynamic_bottom);
		friendDynamic_bottom.setVisibility(View.GONE);
		
		lvHead=LayoutInflater.from(this).inflate(R.layout.frienddynamichead, null);
		
		initDialog();
		getListViewHead();
		lv.setOverScrollMode(PinnedSectionListView.OVER_SCROLL_NEVER);
	}
	
	public void initDialog(){
		showLoadingDialog();
	}
	
	TextView friendDynamic_nickName;
	ImageView friendDynamic_headImg,mPicture,mLevelName;
	TextView mNickName,mTotalDistance;
	
	public void initHeadView(){
		friendDynamic_nickName=(TextView)lvHead.findViewById(R.id.friendDynamic_nickName);
		friendDynamic_headImg=(ImageView)lvHead.findViewById(R.id.friendDynamic_headImg);
		
	}
	
	private void onLoad() {
		lv.stopLoadMore();
	}
	
	public void initTitle(){
		back=(ImageView)head.findViewById(R.id.head_back);
		title=(TextView)head.findViewById(R.id.head_title);
		other=(TextView)head.findViewById(R.id.head_other);
		other.setVisibility(View.VISIBLE);
		other.setBackgroundResource(R.drawable.dongtai);
		other.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(FriendDynamicActivity.this,FriendsMessageNewActivity.class);
				startActivity(intent);
			}
		});
		
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Needs userId from getUserId_2; if the intent has no userId extra, this equals call
		// throws.
		title.setText(userId.equals(UserInfo.getInstance().getUserId())?"我的动态":"好友动态");
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frienddynamicactivity);
		
		// Must run before the init calls, since initTitle, setAdapter and checkUserId read the
		// fields it sets.
		getUserId_2();
		
		initView();
		initHeadView();
		initTitle();
		setAdapter();
		// The pair "0","0" requests the newest page and replaces whatever the list holds.
		getData("0","0");
		addScroListener();
		jumpToDetail();
		checkUserId();
		
	}
	
	public void setAdapter(){
		adapter=new FriendDynamiclistAdapter(list, this,friendDynamic_bottom,userId);
		lv.setDividerHeight(0);
		lv.setAdapter(adapter);
	}
	private String nickName,totalDistance,picture,gender,levelName;
	public void getUserId_2(){
		Intent intent=getIntent();
		userId=intent.getStringExtra("userId");
		nickName=intent.getStringExtra("nickName");
		totalDistance=intent.getStringExtra("totalDistance");
		picture=intent.getStringExtra("picture");
		levelName=intent.getStringExtra("levelName");
		gender=intent.getStringExtra("gender");	
	}
	
	
	/**
	 * The callback picks one of three cases. When both arguments are "0", it clears the list and
	 * refills it. When startId is not "0" and director is "0", it puts the results in front of the
	 * existing items. Any other pair, such as onLoadMore's (last id, "1"), appends the results to
	 * the end.
	 */
	public void getData(final String startId,final String director){
		FriendsModule module=new FriendsModule();
		module.getUserMessageList(userId, "20", startId, director, new FriendsModule.CallJson() {
			
			@Override
			public void callJson(String _json) {
				try {
					JSONObject object=new JSONObject(_json);
					// Only code 1000 changes the list; other codes skip straight to ending the
					// load and closing the dialog.
					switch (Integer.parseInt(object.getString("code"))) {
					case 1000:
						
						FriendMoments moments=JsonUtils.getEntityByJson(_json, FriendMoments.class);
						if(moments.data.message!=null){
							if(startId.equals("0")&&director.equals("0")){
								list.clear();
								list.addAll(0,Utils.deleteContainsType(Constant.NOWTYPE,moments.data.message));
							}else if(!startId.equals("0")&&director.equals("0")){
								list.addAll(0,Utils.deleteContainsType(Constant.NOWTYPE, moments.data.message));
							}else{
								list.addAll(Utils.deleteContainsType(Constant.NOWTYPE, moments.data.message));
							}
							adapter.notifyDataSetChanged();
						}else{
							ToastUtil.showShort(getApplicationContext(), "暂无数据");
						}
						
						break;

					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}			
				// Reached after success, other codes and JSON errors alike, so a parse failure
				// still ends the footer load and closes the dialog.
				onLoad();
				dismissDialog();
				
			}
		});
	}

	
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// Pages from the id of the last loaded item; with an empty list there is no id to page
		// from, so nothing is requested.
		if(list.size()!=0){
			getData(list.get(list.size()-1).id, "1");
		}
	}
	
	public void addScroListener(){
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any change of scroll state hides the bottom bar and the soft keyboard.
				friendDynamic_bottom.setVisibility(View.GONE);
				Utils.hideInput(FriendDynamicActivity.this, view);
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				
			}
		});
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				friendDynamic_bottom.setVisibility(View.GONE);
				Utils.hideInput(FriendDynamicActivity.this, view);				
			}
		});
		
	}
	

	public void jumpToDetail() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Saved for onActivityResult. Row 0 is the profile header, so row n maps to list
				// index n-1; for example, tapping row 3 opens list.get(2).
				pos=position;
				switch (position) {
				case 0:
					break;

				default:
					Intent intent = new Intent(FriendDynamicActivity.this,
							DynamicDetailActivity.class);
					Bundle b = new Bundle();
					b.putString("id", list.get(position-1).id);
					b.putInt("type", 2);
					b.putSerializable("message", (Serializable) list.get(position-1));
					intent.putExtras(b);
					// Request code 120 is the one onActivityResult checks for.
					startActivityForResult(intent, 120);
					break;
				}
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 from the detail screen removes the opened moment; pos-1 is the same list
		// index the tap used.
		if(requestCode==120&&resultCode==2){
			list.remove(pos-1);
			adapter.notifyDataSetChanged();
		}
		
	}
	
	public void getListViewHead(){
		// The header views come from the list view's own header, not from lvHead.
		View mhead=lv.getHeadView();
		mPicture=(ImageView)mhead.findViewById(R.id.friendDynamic_headImg);
		mNickName=(TextView)mhead.findViewById(R.id.friendDynamic_nickName);
		mLevelName=(ImageView)mhead.findViewById(R.id.friendDynamic_jibie);
		msex=(ImageView)mhead.findViewById(R.id.friendDynamic_sex);
		mTotalDistance=(TextView)mhead.findViewById(R.id.friendDynamic_licheng);
		friendDynamic_ll4=(LinearLayout)mhead.findViewById(R.id.friendDynamic_ll4);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {	
		super.onPause();
	}
	
	public void checkUserId(){
		// For the user's own profile, distance and level come from stored achievements with
		// defaults "0" and "LV0", and name and gender come from UserInfo. For another user, the
		// intent extras are used instead.
		if(userId.equals(UserInfo.getInstance().getUserId())){
			other.setVisibility(View.VISIBLE);
			mTotalDistance.setText((Utils.mTokm(UserAchievementSpHelper.readOneValue("totalDistance", "0")))+" km");
			mLevelName.setImageResource(Utils.getTuIdFromlv(UserAchievementSpHelper.readOneValue("levelName", "LV0")));
			
			mNickName.setText(UserInfo.getInstance().getNickName());
			// Gender "0" shows the boy icon; any other value shows the girl icon.
			if(UserInfo.getInstance().getGender().equals("0")){
				msex.setImageResource(R.drawable.icon_boy);
			}else{
				msex.setImageResource(R.drawable.icon_girl);
			}
			HttpUtil.LoadRoundImage(Utils.getSelfHeadImg(), mPicture);
		}else{
			other.setVisibility(View.GONE);
			// A nickname containing this text hides the friendDynamic_ll4 row and the gender icon.
			if(nickName.contains("U运动")){
				friendDynamic_ll4.setVisibility(View.GONE);
				msex.setVisibility(View.GONE);
			}
			mTotalDistance.setText(Utils.mTokm(totalDistance)+" km");			
			mLevelName.setImageResource(Utils.getTuIdFromlv(levelName));
			mNickName.setText(nickName);
			
			if(gender.equals("0")){
				msex.setImageResource(R.drawable.icon_boy);
			}else{
				msex.setImageResource(R.drawable.icon_girl);
			}
			HttpUtil.LoadRoundImage(Utils.getSpliceURL(picture,this), mPicture);
		}
	}
	
	
}
