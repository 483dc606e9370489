/*
 * Shows the user's clubs, requested from GroupModulesData ten per page, either as a browser that
 * opens club details or, when started with an "isDekar" or "isDekarDetail" extra, as a picker that
 * returns the chosen club's id and name with result code 1. The onCreate order matters: initView
 * finds the header that initTitle uses, initTitle finds the views that checkIntent changes, and
 * initData and setAdapter must run before getData. onResume calls getData again, so the list is
 * requested once more on first start and refreshed each time the screen returns.
 */
package com.zenvalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.adapter.MyClubListAdapter;
import com.zenvalia.app.custom.MyListView;
import com.zenvalia.app.data.GroupModulesData;
import com.zenvalia.app.entity.Club;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.LogUhut;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyClubsActivity extends BaseFragmentActivity{
	MyClubListAdapter adapter;
	MyListView myclub_lv;
	List<Club.Data.ClubList> clubList;
	GroupModulesData data;
	ImageView head_back;
	TextView head_title,head_other;
	View myClub_head;
	/**
	 * The shown code never changes this, so only the first page of ten is requested.
	 */
	int pageNo = 1;
	LinearLayout noClubVisble;
	/**
	 * Kept so the item click listener can read the mode extras later.
	 */
	Intent intent2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myclubsactivity);
		initView();
		initTitle();
		checkIntent();
		initData();
		setAdapter();
		getData();
		// Uses the list's count at this moment, which is zero unless the request callback has
		// already run, so the empty-state view shows until getData's callback calls this again
		// with data.
		checkListsize();
		setItemClickListener();
	}
	public void initView(){
		myclub_lv = (MyListView)findViewById(R.id.myclub_lv);
		noClubVisble = (LinearLayout)findViewById(R.id.noClubVisble);
		myClub_head = findViewById(R.id.myClub_head);
		clubList = new ArrayList<Club.Data.ClubList>();
	}
	public void setAdapter(){
		adapter = new MyClubListAdapter(this, clubList, 1);
		myclub_lv.setAdapter(adapter);
	}
	public void initData(){
		data = new GroupModulesData();
	}
	public void initTitle(){
		head_back = (ImageView)myClub_head.findViewById(R.id.head_back);
		head_back.setVisibility(View.VISIBLE);
		head_title = (TextView)myClub_head.findViewById(R.id.head_title);
		head_title.setText("我的社团");
		head_other = (TextView)myClub_head.findViewById(R.id.head_other);
		// The header's extra button becomes an add-club icon that opens the search screen;
		// checkIntent hides it in picker mode.
		head_other.setBackgroundResource(R.drawable.member_addclub);
		head_other.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyClubsActivity.this, FindClubsActivity.class);
				startActivity(intent);
			}
		});
		head_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(android.view.View v) {
				finish();
			};
		});
	}
	public void checkListsize(){
		// The count comes from the adapter, so it matches clubList's size.
		if (myclub_lv.getCount() == 0) {
			noClubVisble.setVisibility(View.VISIBLE);
		}
		else {
			noClubVisble.setVisibility(View.GONE);
		}
	}
	public void getData(){
		data.getMyGroupList(this, pageNo+"","10" , new GroupModulesData.CallJson() {
			
			@Override
			public void callJson(String res) {
				LogUhut.e("社团列表",res);
				// A literal "faild" response marks a failed request and skips parsing.
				if (!res.equals("faild")) {
					try {
						JSONObject object = new JSONObject(res);
						switch (Integer.parseInt(object.getString("code"))) {
						case 1000:
							Club club = JsonUtils.getEntityByJson(res, Club.class);
							// Unlike the search screen, clearing happens inside the null check, so
							// a response without a list keeps the previous clubs and empty-state
							// view.
							if (club.data.list != null) {
								clubList.clear();
								clubList.addAll(club.data.list);
								adapter.notifyDataSetChanged();
								checkListsize();
							}
							break;

						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			
			}
		});
	}
	/**
	 * Takes a View so it can serve as a click handler; opens the club search screen.
	 */
	public void findClub(View view){
		Intent intent = new Intent(this,FindClubsActivity.class);
		startActivity(intent);
	}
	public void checkIntent(){
		intent2 = getIntent();
		// Both extras give the same picker look; "isDekar" is checked first.
		if (intent2.getStringExtra("isDekar") != null) {
			head_title.setText("请选择一个社团");
			head_other.setVisibility(View.GONE);
		}
		else if (intent2.getStringExtra("isDekarDetail") != null) {
			head_title.setText("请选择一个社团");
			head_other.setVisibility(View.GONE);
		}
	}
	public void setItemClickListener(){
		myclub_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (intent2.getStringExtra("isDekar") != null) {
					Intent intent = new Intent();
					intent.putExtra("groupId",clubList.get(position).groupId);
					intent.putExtra("groupName",clubList.get(position).groupName);
					// Result code 1 carries "groupId" and "groupName"; the starting screen reads
					// these after finish.
					setResult(1,intent);
					finish();
				}
				else if (intent2.getStringExtra("isDekarDetail") != null) {
					Intent intent = new Intent();
					intent.putExtra("groupId",clubList.get(position).groupId);
					intent.putExtra("groupName",clubList.get(position).groupName);
					setResult(1,intent);
					finish();	
				}
				else {
					Intent intent = new Intent(MyClubsActivity.this,ClubDetailActivity.class);
					intent.putExtra("groupId",clubList.get(position).groupId);
					startActivity(intent);
				}
			}
		});
	}
	@Override
	protected void onResume() {
		// Refetches on each resume, so clubs joined or created elsewhere appear on return.
		getData();
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
}
