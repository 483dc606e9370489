/*
 * Lets the user search clubs by keyword and open a found club's detail screen. onCreate wires
 * views, header, the keyboard search action, the list adapter, item clicks and a text watcher in
 * that order, because each later step uses views or the list that an earlier one created. The
 * search action shows the list and calls search, whose callback refills the shared clubList in
 * place and notifies the adapter. Clearing the field hides the list and shows findClub_isVis
 * again. myshow routes three button ids to other screens.
 */
package com.zenvalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.adapter.MyClubListAdapter;
import com.zenvalia.app.data.GroupModulesData;
import com.zenvalia.app.entity.Club;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FindClubsActivity extends BaseFragmentActivity{
	View title;
	ImageView back;
	TextView head_title;
	EditText findClub_serachclub;
	ListView lv;
	MyClubListAdapter adapter;
	/**
	 * The single list instance given to the adapter; search only clears and refills it, so the
	 * adapter keeps seeing the same object and assigning a new list would stop updates reaching
	 * the screen.
	 */
	List<Club.Data.ClubList> clubList;
	RelativeLayout findClub_isVis;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findclubsactivity);
		initView();
		initTitle();
		addSearchListener();
		setAdapter();
		setItemClickListener();
		addEditTextListener();
	}
	
	public void initView(){
		title = findViewById(R.id.findClub_title);
		findClub_serachclub = (EditText)findViewById(R.id.findClub_serachclub);
		lv = (ListView)findViewById(R.id.findClub_search);
		findClub_isVis = (RelativeLayout)findViewById(R.id.findClub_isVis);
		// Created here because setAdapter, called later in onCreate, hands this exact list to the
		// adapter.
		clubList = new ArrayList<Club.Data.ClubList>();
	}
	public void setAdapter(){
		adapter = new MyClubListAdapter(this,clubList,1);
		lv.setAdapter(adapter);
	}
	/**
	 * Chooses the target screen by the clicked view's id; only the createClub branch also finishes
	 * this screen, so backing out of club creation does not return here, and any other id does
	 * nothing.
	 */
	public void myshow(View view){
		switch (view.getId()) {
		case R.id.recommendClub:
			Intent jumpRecommendClub = new Intent(FindClubsActivity.this,RecommendClubActivity.class);
			startActivity(jumpRecommendClub);
			break;
		case R.id.nearClub:
			Intent jumpNearClub = new Intent(FindClubsActivity.this,NearClubsActivity.class);
			startActivity(jumpNearClub);
			break;
		case R.id.createClub:
			Intent jumpCreatClub = new Intent(FindClubsActivity.this,CreateClubActivity.class);
			startActivity(jumpCreatClub);
			finish();
			break;

		default:
			break;
		}
	}
	public void initTitle(){
		back  = (ImageView)title.findViewById(R.id.head_back);
		head_title = (TextView)title.findViewById(R.id.head_title);
		// The shared header's back icon is made visible and wired to close this screen.
		back.setVisibility(View.VISIBLE);
		backListener();
		head_title.setText("查找社团");
	}
	public void backListener(){
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	public void addSearchListener(){
		findClub_serachclub.setOnEditorActionListener(new TextView.OnEditorActionListener() {	
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 只有按下搜索键时才进行接口请求
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {				
					// The list is shown again here because the text watcher hides it whenever the
					// field becomes blank.
					lv.setVisibility(View.VISIBLE);
					search();
					Utils.closeBoard(FindClubsActivity.this);
					// Returning true consumes the search action; other actions return false so the
					// keyboard's default handling still runs.
					return true;
				}
				return false;
			}
		});
	}
	public void search(){
		GroupModulesData data = new GroupModulesData();
		// The keyword is trimmed before sending; a blank field is still sent as an empty keyword.
		data.getSearchgrouplist(findClub_serachclub.getText().toString().trim(), 1, new GroupModulesData.CallJson() {
			
			@Override
			public void callJson(String res) {
				try {
					JSONObject object = new JSONObject(res);
					// The response's "code" field arrives as a string and is parsed to an int;
					// only 1000 updates the list, any other code leaves current results as they
					// are.
					switch (Integer.parseInt(object.getString("code"))) {
					case 1000:
						Club club = JsonUtils.getEntityByJson(res, Club.class);
						// Cleared before the null check, so a success response without a list
						// empties earlier results and shows a short toast instead.
						clubList.clear();
						if (club.data.list != null) {
							clubList.addAll(club.data.list);
							// The placeholder area is hidden only when results were returned.
							findClub_isVis.setVisibility(View.GONE);
						}else {
							ToastUtil.showShort(getApplicationContext(), "没有该社团");
						}
						adapter.notifyDataSetChanged();
						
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
	public void setItemClickListener(){
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(android.widget.AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(FindClubsActivity.this,ClubDetailActivity.class);
				// The position indexes clubList directly, which relies on the adapter showing
				// clubList in the same order with nothing inserted above it.
				intent.putExtra("groupId",clubList.get(position).groupId);
				startActivity(intent);
			};
		});
	}
	public void addEditTextListener(){
		findClub_serachclub.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only a blank trimmed text hides the list, so "  " counts as empty; typing new
				// text does not show it again until the next search action.
				if (s.toString().trim().length() == 0) {
					findClub_isVis.setVisibility(View.VISIBLE);
					lv.setVisibility(View.GONE);
				}
			}               
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
}
