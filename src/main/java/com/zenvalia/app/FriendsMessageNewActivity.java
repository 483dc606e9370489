/*
 * Shows the signed-in user's "friend_message_moment" notifications as a paged list and marks the
 * ones shown as read. onCreate reads fromType from the intent and sets up the header. initView
 * then loads UhutNotifyEntity rows from the database, parses each row's extra JSON into a
 * FirendsMessageNewsEntity, sorts them and gives the first page to the adapter through fenyelsit.
 * dbOfMessage links each parsed message back to its row, so paging can flip that row's isReaded
 * flag before updateAll writes it. onLoadMore appends up to ten items per call, and tapping an
 * item opens its detail screen.
 */
package com.zenvalia.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.zenvalia.app.activity.BaseFragmentActivity;
import com.zenvalia.app.activity.DynamicDetailActivity;
import com.zenvalia.app.adapter.FrindsMessageNewsAdapter;
import com.zenvalia.app.custom.XListView;
import com.zenvalia.app.entity.FirendsMessageNewsEntity;
import com.zenvalia.app.entity.UhutNotifyEntity;
import com.zenvalia.app.sphelper.LoginSPHelper;
import com.zenvalia.app.utils.DBUtils;
import com.zenvalia.app.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class FriendsMessageNewActivity extends BaseFragmentActivity implements
		AdapterView.OnItemClickListener,XListView.IXListViewListener {
	FrindsMessageNewsAdapter frinendsAdapter;
	XListView friends_message_new_listview;
	View head;
	TextView head_title;
	ImageView head_back;
	Gson gson;
	DbUtils db = DBUtils.getDB();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends_message_new);
		// This must run before initView, because fromtype selects which query initView runs.
		getDateIntent();
		initViewHand();
		initView();
	}
	/**
	 * 0 lists all of this user's friend notifications, 1 lists only the unread ones, and any other
	 * value leaves the list unset.
	 */
	int fromtype=0;
	private void getDateIntent() {
		Intent intent = getIntent();
		if(intent!=null){
		fromtype = intent.getIntExtra("fromType", 0);
		}else{
			fromtype = 0;
		}
	}

	private void initViewHand() {
		head = findViewById(R.id.friends_message_new_show_title);
		head_back = (ImageView) head.findViewById(R.id.head_back);
		head_title = (TextView) head.findViewById(R.id.head_title);
		head_title.setText("运动圈通知");
		head_back.setVisibility(View.VISIBLE);
		head_back.setImageResource(R.drawable.back);
		head_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FriendsMessageNewActivity.this.finish();
			}
		});
	}
	List<UhutNotifyEntity> lsitDb;
	/**
	 * lsitMessages holds every parsed message and fenyelsit holds the pages shown so far.
	 * dbOfMessage is keyed by object identity rather than equals, so each parsed message maps to
	 * the exact row it came from even when two messages compare equal.
	 */
	List<FirendsMessageNewsEntity> lsitMessages=new ArrayList<FirendsMessageNewsEntity>();
	List<FirendsMessageNewsEntity> fenyelsit=new ArrayList<FirendsMessageNewsEntity>();
	Map<FirendsMessageNewsEntity, UhutNotifyEntity> dbOfMessage=new IdentityHashMap<FirendsMessageNewsEntity, UhutNotifyEntity>();
	private void initView() {
		gson = new Gson();
		friends_message_new_listview = (XListView) findViewById(R.id.friends_message_new_listview);
		try {
			switch (fromtype) {
			case 0:
				// Loads every friend notification for the user, read or not. Only rows on the
				// first displayed page have their flag set to read before updateAll writes
				// isReaded for the whole list.
				lsitDb = db.findAll(Selector.from(UhutNotifyEntity.class).where("userId","=",LoginSPHelper.ReadUser(FriendsMessageNewActivity.this).get("_userId")).and("pushType", "=", "friend_message_moment"));
				if(lsitDb!=null&&lsitDb.size()>0){
					for (int i = 0; i < lsitDb.size(); i++) {
						FirendsMessageNewsEntity addenity = new FirendsMessageNewsEntity();
						addenity = gson.fromJson(lsitDb.get(i).getExtra(),FirendsMessageNewsEntity.class);
						lsitMessages.add(addenity);
						dbOfMessage.put(addenity, lsitDb.get(i));
					}
					Collections.sort(lsitMessages,new FriendComparatoValues());
					// Shows min(10 * fenye, total) items; with fenye 1 and 23 messages that is the
					// first 10.
					for (int i = 0; i < ((10*fenye)>lsitMessages.size()?lsitMessages.size():10*fenye); i++) {
						FirendsMessageNewsEntity addenity = new FirendsMessageNewsEntity();
						addenity = lsitMessages.get(i);
						fenyelsit.add(addenity);
						dbOfMessage.get(addenity).setIsReaded(1);
					}
					// fenyelsit is a prefix of the already sorted lsitMessages, so re-sorting
					// keeps it in step with lsitMessages, which onItemClick indexes.
					Collections.sort(fenyelsit,new FriendComparatoValues());
					frinendsAdapter = new FrindsMessageNewsAdapter(
							FriendsMessageNewActivity.this, fenyelsit);
					friends_message_new_listview.setAdapter(frinendsAdapter);
					friends_message_new_listview
							.setOnItemClickListener(FriendsMessageNewActivity.this);
					friends_message_new_listview.setDivider(null);
					// Pull-up loading drives onLoadMore; pull-down refresh is off, which fits the
					// empty onRefresh.
					friends_message_new_listview.setPullLoadEnable(true);
					friends_message_new_listview.setPullRefreshEnable(false);
					friends_message_new_listview.setXListViewListener(this);
				}
				try {
					db.updateAll(lsitDb, "isReaded");
				} catch (DbException e) {
					e.printStackTrace();
				}
				break;
			case 1:
				// Fetches only unread rows and marks every one read at once rather than page by
				// page. After the write succeeds it sends the uhut.com.app.uhutnotifynum
				// broadcast.
				lsitDb = db.findAll(Selector.from(UhutNotifyEntity.class).where("userId","=",LoginSPHelper.ReadUser(FriendsMessageNewActivity.this).get("_userId")).and("pushType", "=", "friend_message_moment").and("isReaded","=",0));
				if(lsitDb!=null&&lsitDb.size()>0){
					for (int i = 0; i < lsitDb.size(); i++) {
						FirendsMessageNewsEntity addenity = new FirendsMessageNewsEntity();
						addenity = gson.fromJson(lsitDb.get(i).getExtra(),FirendsMessageNewsEntity.class);
						lsitMessages.add(addenity);
						dbOfMessage.put(addenity, lsitDb.get(i));
						lsitDb.get(i).setIsReaded(1);
					}
					Collections.sort(lsitMessages,new FriendComparatoValues());
					for (int i = 0; i < ((10*fenye)>lsitMessages.size()?lsitMessages.size():10*fenye); i++) {
						FirendsMessageNewsEntity addenity = new FirendsMessageNewsEntity();
						addenity = lsitMessages.get(i);
						fenyelsit.add(addenity);
					}
					Collections.sort(fenyelsit,new FriendComparatoValues());
					frinendsAdapter = new FrindsMessageNewsAdapter(
							FriendsMessageNewActivity.this, fenyelsit);
					friends_message_new_listview.setAdapter(frinendsAdapter);
					friends_message_new_listview
							.setOnItemClickListener(FriendsMessageNewActivity.this);
					friends_message_new_listview.setDivider(null);
					friends_message_new_listview.setPullLoadEnable(true);
					friends_message_new_listview.setPullRefreshEnable(false);
					friends_message_new_listview.setXListViewListener(this);
				}
				try {
					db.updateAll(lsitDb, "isReaded");
					Utils.sendSystemBrodcast("uhut.com.app.uhutnotifynum", FriendsMessageNewActivity.this, null);
				} catch (DbException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long arg3) {
		Intent intent = new Intent(FriendsMessageNewActivity.this,
				DynamicDetailActivity.class);
		// position is reduced by one before indexing lsitMessages, and the message id is passed as
		// a string with type 1.
		intent.putExtra("id", lsitMessages
				.get(position - 1).getMessageId() + "");
		intent.putExtra("type", 1);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}
	@Override
	public void onRefresh() {
	}
	/**
	 * Counts the pages of ten already shown; it starts at 1 for the initial page.
	 */
	int fenye = 1;
	@Override
	public void onLoadMore() {
		Log.e("加赞更多", "加载更多");
		if(lsitMessages!=null&&lsitMessages.size()>0){
			// Trace with 23 messages: the first call adds indices 10 to 19 and fenye becomes 2.
			// The second adds 20 to 22 and fenye becomes 3. The third fails 23 >= 30 and only
			// stops the loader. With exactly 10 messages the loop adds nothing, yet fenye still
			// rises.
			if(lsitMessages.size()>=10*fenye){
				for (int i = fenye*10; i < ((fenye+1)*10>lsitMessages.size()?lsitMessages.size():(fenye+1)*10); i++) {
					FirendsMessageNewsEntity addenity = new FirendsMessageNewsEntity();
					addenity = lsitMessages.get(i);
					fenyelsit.add(addenity);
					dbOfMessage.get(addenity).setIsReaded(1);
				}
				Collections.sort(fenyelsit,new FriendComparatoValues());
				fenye++;
				frinendsAdapter.notifyDataSetChanged();
				friends_message_new_listview.setDivider(null);
				try {
					// Writes isReaded for every row in lsitDb; rows on pages not yet shown keep
					// the value they were loaded with.
					db.updateAll(lsitDb, "isReaded");
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
		// Runs whether or not items were added, so the footer's loading state always ends.
		onLoad();
	}
	/**
	 * Ends both the refresh and load-more states and stamps the current time as the refresh time.
	 */
	private void onLoad() {
		Log.e("停止刷新", "停止刷新");
		friends_message_new_listview.stopRefresh();
		friends_message_new_listview.stopLoadMore();
		friends_message_new_listview.setRefreshTime(Utils.getCurrentTime());
	}
}
