/*
 * Lists the users taking part in the activity whose id arrives in the "id" extra, and opens a
 * user's personal page when a row is tapped. The users field is shared with GroupActlistAdapter,
 * so the fetch callback refills that same list in place and notifies the adapter instead of
 * replacing the list. The empty-state text is updated after each successful parse, based on
 * whether the list ended up empty.
 */
package com.zenvalia.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.adapter.GroupActlistAdapter;
import com.zenvalia.app.data.GroupModulesData;
import com.zenvalia.app.entity.GroupActUser;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动参与人员：按 "id"（活动 id）取参与者列表，点击进入个人主页
 */
public class GroupActUserActivity extends BaseFragmentActivity {

	private ListView groupActUser_list;
	private TextView groupActUser_empty;
	/**
	 * Shared by reference with the adapter and the row-click handler. It must be changed in place
	 * and never reassigned, or the adapter keeps showing the old list.
	 */
	private List<GroupActUser.Data.Users> users = new ArrayList<GroupActUser.Data.Users>();
	private GroupActlistAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_act_user);
		initView();
		getData(getIntent().getStringExtra("id"));
	}

	private void initView() {
		findViewById(R.id.head_back).setOnClickListener(this);
		((TextView) findViewById(R.id.head_title)).setText("参与人员");
		groupActUser_empty = (TextView) findViewById(R.id.groupActUser_empty);
		groupActUser_list = (ListView) findViewById(R.id.groupActUser_list);
		adapter = new GroupActlistAdapter(users, this);
		groupActUser_list.setAdapter(adapter);
		groupActUser_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes this list directly, which holds because the adapter is
				// built on the same list.
				IntentUtils.jumpToPersonView(GroupActUserActivity.this, users.get(position).userId);
			}
		});
	}

	private void getData(String id) {
		showLoadingDialog();
		// The reply is a raw string. The literal "faild" marks a network failure; anything else is
		// parsed as JSON whose "code" string must parse to 1000 for success.
		new GroupModulesData().getGroupActUser(id, new GroupModulesData.CallJson() {
			@Override
			public void callJson(String json) {
				dismissDialog();
				if (json.equals("faild")) {
					ToastUtil.showNetDisConect();
					return;
				}
				try {
					JSONObject object = new JSONObject(json);
					if (Integer.parseInt(object.getString("code")) == 1000) {
						GroupActUser groupActUser = JsonUtils.getEntityByJson(json, GroupActUser.class);
						// The list is cleared before the null checks, so a successful reply
						// without a users array empties the list and shows the empty text.
						users.clear();
						if (groupActUser != null && groupActUser.data != null && groupActUser.data.users != null) {
							users.addAll(groupActUser.data.users);
						}
						adapter.notifyDataSetChanged();
					} else {
						ToastUtil.showShort(object.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showShort("数据加载失败");
					// This early return, like the network-failure branch, leaves the empty-state
					// visibility as it was. A non-1000 code keeps the previous list and reaches
					// the visibility update below.
					return;
				}
				groupActUser_empty.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	protected void onClickView(View v) {
		super.onClickView(v);
		switch (v.getId()) {
		case R.id.head_back:
			finish();
			break;
		default:
			break;
		}
	}
}
