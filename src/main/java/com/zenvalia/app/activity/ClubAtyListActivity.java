/*
 * Shows the activity list of one club, whose id comes from the launching intent, and keeps it in a
 * single list that backs the adapter. Pages come from GroupModulesData and are merged by getData
 * according to which request was made. Pull-to-refresh asks for entries newer than the first item,
 * and load-more asks for entries after the last. The header action and item taps open child
 * screens with request code 1. Their result either reloads the whole list or removes the tapped
 * item.
 */
package com.zenvalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.adapter.RecommendGroupAtyListAdapter;
import com.zenvalia.app.custom.XListView;
import com.zenvalia.app.data.GroupModulesData;
import com.zenvalia.app.entity.GroupAct;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClubAtyListActivity extends BaseFragmentActivity implements
		XListView.IXListViewListener {
	XListView lv;

	// data
	int pageNo = 1;
	int pageSize = 10;

	// view

	View head;
	ImageView back;
	TextView title;
	TextView other;
	View emptyview;
	TextView noDatashow_tv1;

	// adapter
	RecommendGroupAtyListAdapter adapter;
	List<GroupAct.Data.Glist> list;

	String groupId;
	String role;
	
	/**
	 * Set from the tapped row, minus the header row, and read in onActivityResult to remove that
	 * entry when the detail screen reports code 100.
	 */
	int pos;//给删除列表使用的位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pos = 0;

		setContentView(R.layout.fragment_groupactactivity);
		// Must run before initTitle, which calls role.equals, and before getData, which sends
		// groupId.
		getIntentData();
		initView();
		// Enables the load-more footer so that onLoadMore can fire once the list holds items.
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(this);
		initTitle();
		initAdapter();
		// Passing "0" for both arguments fetches the first page and replaces any existing content.
		getData("0", "0");
		addItemClickListener();
	}

	public void initView() {
		lv = (XListView) findViewById(R.id.fragmentGroupAct_lv);
		emptyview = findViewById(R.id.groupAct_nodatashow);
		noDatashow_tv1 = (TextView) emptyview.findViewById(R.id.noDatashow_tv1);
		noDatashow_tv1.setText("暂无社团活动");
		head = findViewById(R.id.fragmentGroupAct_head);
		head.setVisibility(View.VISIBLE);
		list = new ArrayList<GroupAct.Data.Glist>();
		lv.setEmptyView(emptyview);
	}

	public void initAdapter() {
		adapter = new RecommendGroupAtyListAdapter(list, this);
		lv.setAdapter(adapter);
	}

	public void getIntentData() {
		Intent intent = getIntent();
		groupId = intent.getStringExtra("groupId");
		role = intent.getStringExtra("role");
	}

	/**
	 * 根据groupid 获取活动
	 */
	public void getData(final String lastId, final String slide) {
		GroupModulesData data = new GroupModulesData();
		// Asks for up to 20 items starting from lastId, and slide selects the direction. The
		// callback below parses the reply and updates the list.
		data.getAllGroupActByGroupIdList(lastId, groupId, slide, "20",
				new GroupModulesData.CallJson() {

					@Override
					public void callJson(String json) {
						JSONObject obj = null;
						try {
							obj = new JSONObject(json);
							switch (Integer.parseInt(obj.getString("code"))) {
							case 1000:
								GroupAct bean = JsonUtils.getEntityByJson(json,
										GroupAct.class);
								// The merge depends on the arguments. "0","0" clears the list and
								// fills it fresh. A real id with slide "0" is a refresh, so new
								// items go in front: with [A,B] and a reply of [X], the list
								// becomes [X,A,B]. Slide "1" appends the reply after the last
								// item.
								if (bean.data.list != null) {
									if (lastId.equals("0")
											&& slide.equals("0")) {
										list.clear();
										list.addAll(0, bean.data.list);
									} else if (!lastId.equals("0")
											&& slide.equals("0")) {
										list.addAll(0, bean.data.list);
									} else {
										list.addAll(bean.data.list);
									}
									adapter.notifyDataSetChanged();
								}
								break;
							// Code 20007 only shows a toast and leaves the list as it is.
							case 20007:
								ToastUtil.showShort("暂无数据");
								break;
							default:
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after every parsed reply, including errors, so the list's refresh
						// and load indicators are always reset.
						onLoad();
					}
				});
	}

	/**
	 * 上拉下拉结束后调用的方法，恢复xlistview原有状态
	 */
	private void onLoad() {
		lv.onLoad();
	}

	public void initTitle() {
		back = (ImageView) head.findViewById(R.id.head_back);
		title = (TextView) head.findViewById(R.id.head_title);
		other = (TextView) head.findViewById(R.id.head_other);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setText("社团活动");
		// Only role "1" shows the create label. Roles "2" and "3" blank it.
		if (role.equals("1")) {
			other.setText("创建");
		} else if (role.equals("2")) {
			other.setText("");
		} else if (role.equals("3")) {
			other.setText("");
		}
		other.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ClubAtyListActivity.this,
						CreatAtyActivity.class);
				intent.putExtra("groupId", groupId);
				intent.putExtra("isCreate", 1);
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	public void onRefresh() {
		// 刷新
		if (list.size() != 0) {
			// The first item's id marks where newer entries start.
			getData(list.get(0).id, "0");
		} else {
			getData("0", "0");
		}
	}

	@Override
	public void onLoadMore() {
		// 加载
		if (list.size() != 0) {
			// The last item's id is the cursor, and slide "1" makes the reply append.
			getData(list.get(list.size() - 1).id, "1");
		}
	}

	/**
	 * 每个item的点击事件
	 */
	public void addItemClickListener() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表带有一个头部，位置需减一
				pos = position - 1;
				Intent intent = new Intent(ClubAtyListActivity.this,
						AtyDetailActivity.class);
				intent.putExtra("id", list.get(position - 1).id);
				intent.putExtra("role", role);
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 200 from a child screen reloads the list from the start.
		if (requestCode == 1 && resultCode == 200) {
			getData("0", "0");
		}
		if (requestCode == 1 && resultCode == 100) {
			// 删除了活动
			list.remove(pos);
			adapter.notifyDataSetChanged();
			// Sets result code 2 for the screen that launched this one, signalling that an
			// activity was deleted.
			setResult(2);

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
