/*
 * Shows the list titled 我的粉丝, loaded from ContractLogic.getUserFollowed into a pull-to-refresh
 * XListView, and opens a person's page when a row is tapped. usersList is handed to
 * FriendsListAdapter and filled by getData, which takes an anchor id and a direction. Pull-down
 * refresh asks from the first row's id and inserts at the head; load-more asks from the last row's
 * id and appends. A "uhut.Contract" broadcast clears the list and reloads from anchor "0". Every
 * callback path ends by calling onLoad on the list view.
 */
package com.zenvalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.adapter.FriendsListAdapter;
import com.zenvalia.app.custom.XListView;
import com.zenvalia.app.data.GetUsingData;
import com.zenvalia.app.entity.FriendDTO;
import com.zenvalia.app.logic.ContractLogic;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyFansActivity extends BaseFragmentActivity implements
		XListView.IXListViewListener {
	XListView mywatch_listview;
	FriendsListAdapter adapter;
	TextView title;
	View titleView;
	ImageView head_back;
	List<FriendDTO.User> usersList;

	int pageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearfriendsactivity);
		// initView creates usersList and the adapter, which getData and the listeners use, so it
		// runs first.
		initView();
		mywatch_listview.setPullLoadEnable(true);
		mywatch_listview.setPullRefreshEnable(true);
		mywatch_listview.setXListViewListener(this);
		intData();
		// The first load uses anchor "0" and inserts at the head of the empty list.
		getData("0", "0");
		getBrodCastTorefresh();
		initTitle();
		jumpToDetailInformation();
	}

	public void initView() {
		mywatch_listview = (XListView) findViewById(R.id.near_lv);
		titleView = findViewById(R.id.near_head);
		usersList = new ArrayList<FriendDTO.User>();
		initAdapter();
	}

	public void initTitle() {
		title = (TextView) titleView.findViewById(R.id.head_title);
		title.setText("我的粉丝");
		head_back = (ImageView) titleView.findViewById(R.id.head_back);
		head_back.setVisibility(View.VISIBLE);
		addBackListener();
	}

	public void getBrodCastTorefresh() {
		Utils.recieveSystemBrodcast("uhut.Contract", this, new Utils.CallBrodcast() {

			@Override
			public void callBrodcast(Intent intent) {
				// The list is cleared and the adapter notified before the reload, so old rows are
				// not shown while the request runs.
				usersList.clear();
				adapter.notifyDataSetChanged();
				getData("0", "0");
			}
		});

	}

	public void addBackListener() {
		head_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	public void intData() {
		data = new GetUsingData();

	}

	private void onLoad() {
		mywatch_listview.onLoad();
	}

	/**
	 * director为0时结果插入列表头部，为1时追加到列表尾部
	 */
	public void getData(String startId, final String director) {
		ContractLogic.getUserFollowed(startId, director, new HttpHelper.ExecResult<FriendDTO>() {

            @Override
            public void success(FriendDTO obj) {
                if (obj != null) {
                    // An empty batch adds nothing, but the adapter is still notified and onLoad
                    // still runs.
                    if(obj.users.size()>0){
                        if (director.equals("0")) {
                            // Inserting at index 0 puts the refreshed batch ahead of the existing
                            // rows. For example, [A,B] plus the batch [X,Y] becomes [X,Y,A,B].
                            usersList.addAll(0, obj.users);
                        }else{
                            usersList.addAll(obj.users);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                onLoad();
            }

            @Override
            public void fail(int code, String msg) {
                // Only fail code 20007 shows the no-data toast; other failures and errors just
                // call onLoad.
                if(20007==code){
                    ToastUtil.showShort("暂无数据");
                }
                onLoad();
            }

            @Override
            public void error(int code, String msg) {
                onLoad();
            }
        });
		
	}
	
	public void initAdapter(){
		adapter = new FriendsListAdapter(usersList, this, "0");
		mywatch_listview.setAdapter(adapter);
	}
	
	public void jumpToDetailInformation(){
	         mywatch_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
             	// The position is reduced by one before it indexes usersList, so list position 1
             	// opens entry 0.
             	IntentUtils.jumpToPersonView(MyFansActivity.this,usersList.get(position-1).userId);
              }
			});
	}

	@Override
	public void onRefresh() {
		// With rows present, refresh anchors on the first row's id; an empty list reloads from
		// "0".
		if (usersList.size() != 0) {
			getData(usersList.get(0).id, "0");
		} else {
			getData("0", "0");

		}

	}

	@Override
	public void onLoadMore() {
		// Load-more needs a last row as its anchor. With an empty list it only calls onLoad.
		if (usersList.size() != 0) {
			getData(usersList.get(usersList.size() - 1).id, "1");

		} else {
			onLoad();
		}
	}

	GetUsingData data;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

}
