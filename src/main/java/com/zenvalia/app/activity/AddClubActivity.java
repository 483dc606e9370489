/*
 * Searches clubs by keyword and shows the results in a paged XListView backed by clubList.
 * Submitting the IME search action resets pageNo to 1, stores the trimmed text in keyword and
 * fetches with isClick "1", which replaces the old results. Load-more increments pageNo and
 * fetches with "0", which appends to the list. The cancel link empties the list and the input and
 * brings back the panel of links to the nearby and recommended club screens, which hides once
 * results arrive. Tapping a row opens that club's detail screen.
 */
package com.zenvalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.zenvalia.app.R;
import com.zenvalia.app.adapter.NearClubListAdapter;
import com.zenvalia.app.custom.XListView;
import com.zenvalia.app.custom.XListView.IXListViewListener;
import com.zenvalia.app.data.GroupModulesData;
import com.zenvalia.app.data.GroupModulesData.CallJson;
import com.zenvalia.app.entity.Club;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddClubActivity extends BaseFragmentActivity implements
		IXListViewListener {

	TextView title, find_cacel;
	EditText find_serachfriend;
	XListView find_lv;
	RelativeLayout find_NearClubs2;
	LinearLayout find_rl1;
	ImageView back;
	NearClubListAdapter adapter;
	/**
	 * 1-based page of the current search, reset to 1 by each new search.
	 */
	int pageNo = 1;
	List<Club.Data.ClubList> clubList;
	/**
	 * Starts empty, so a load-more before any search would page through a query for the empty
	 * string.
	 */
	String keyword = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findfriendactivity);
		initView();
		find_lv.setPullLoadEnable(true);
		find_lv.setPullRefreshEnable(false);
		find_lv.setXListViewListener(this);
		setAdapter();
		addCancelListener();
		addSearchListener();
		setItemClickListener();
		initTitle();
	}

	public void initView() {

		find_cacel = (TextView) findViewById(R.id.find_cacel);
		find_serachfriend = (EditText) findViewById(R.id.find_serachfriend);
		find_lv = (XListView) findViewById(R.id.find_lv);
		find_NearClubs2 = (RelativeLayout) findViewById(R.id.find_NearClubs2);

		find_rl1 = (LinearLayout) findViewById(R.id.find_rl1);
		clubList = new ArrayList<Club.Data.ClubList>();
		
		find_serachfriend.setHint("请输入社团昵称或账号");

	}

	public void initTitle() {
		title = (TextView) findViewById(R.id.head_title);
		back = (ImageView) findViewById(R.id.head_back);
		back.setVisibility(View.VISIBLE);
		title.setText("查找社团");

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void onLoad() {
		// 停止刷新或者加载
		find_lv.onLoad();
	}

	// 设置搜索社团
	public void addSearchListener() {

		find_serachfriend.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Returning true consumes the search action; any other action returns false and is
				// left to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// Blank or whitespace-only input sends no request and leaves keyword, pageNo
					// and the current results unchanged.
					if (find_serachfriend.getText().toString().trim().length() != 0) {
						showLoadingDialog();
						// 新的搜索从第一页开始
						pageNo = 1;
						keyword = find_serachfriend.getText().toString().trim();
						getData("1");
					} else {
						ToastUtil.showShort("请输入关键字");
					}
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * With isClick "1", the list is cleared only when data arrives, so the old rows stay visible
	 * while the request runs. With "0", the new rows are appended.
	 */
	public void getData(final String isClick) {
		GroupModulesData data = new GroupModulesData();
		// The query is the last submitted keyword, so a load-more keeps paging the same search.
		data.getSearchgrouplist(keyword,
				pageNo, new CallJson() {

					@Override
					public void callJson(String json) {

						try {
							JSONObject jsonObj = new JSONObject(json);
							String code = jsonObj.getString("code");
							switch (Integer.parseInt(code)) {

							case 1000:
								Club club = JsonUtils.getEntityByJson(json,
										Club.class);
								// A successful response with a null list shows a no-more-data
								// toast and clears nothing, even for a fresh search, so the
								// previous results stay on screen.
								if (club.data.list != null) {
									if (isClick.equals("1"))
										clubList.clear();
									clubList.addAll(club.data.list);
									find_rl1.setVisibility(View.GONE);
								} else
									ToastUtil.showShort("没有更多数据");
								adapter.notifyDataSetChanged();
								break;
							default:
								// Any code other than 1000 shows a not-found toast and leaves the
								// list unchanged.
								ToastUtil.showShort("没有查询该社团");
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The dialog and the footer are closed after every response, including one
						// that failed to parse.
						dismissDialog();
						onLoad();
					}
				});

	}

	// 设置搜索结果取消
	public void addCancelListener() {
		find_cacel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This clears the shown results and the input, but keyword and pageNo keep their
				// values until the next search.
				clubList.clear();
				adapter.notifyDataSetChanged();
				find_rl1.setVisibility(View.VISIBLE);
				find_serachfriend.setText("");
			}
		});
	}

	// 设置适配器
	public void setAdapter() {
		// The adapter shares clubList, so every change to the list must be followed by
		// notifyDataSetChanged.
		adapter = new NearClubListAdapter(this, clubList, 2);
		find_lv.setAdapter(adapter);

	}

	// 设置条目点击事件 列表有头部 所以position-1
	public void setItemClickListener() {
		find_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// intent 进入详情页
				Intent intent = new Intent(AddClubActivity.this,
						ClubDetailActivity.class);
				// With the header at position 0, a tap at position 1 reads clubList index 0 and
				// passes that club's groupId as the "groupId" extra.
				intent.putExtra("groupId", clubList.get(position - 1).groupId);
				startActivity(intent);
			}
		});
	}

	public void myshow(View v) {
		switch (v.getId()) {
		case R.id.find_NearClubs2:
			Intent jumpToNearClubsActivity = new Intent(AddClubActivity.this,
					NearClubsActivity.class);
			startActivity(jumpToNearClubsActivity);
			break;

		case R.id.find_recom:
			Intent jumpTorecomClubsActivity = new Intent(AddClubActivity.this,
					RecommendClubActivity.class);
			startActivity(jumpTorecomClubsActivity);
			break;
		}

	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Worked trace: on page 1, with 10 results, 10 > 9 holds, so page 2 is requested. With 7
		// results, 7 > 9 fails, and the footer is just stopped.
		if (clubList.size() > pageNo * 10 - 1) {// 如果当前数据量大于10的n倍，认为可能还有下一页数据
			pageNo++;
			getData("0");
		} else {
			onLoad();
			// This checks the text currently in the box, not the stored keyword, so no toast
			// appears after the cancel link has emptied the input.
			if (find_serachfriend.getText().toString().length() != 0)
				ToastUtil.showShort("没有更多数据");
		}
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
