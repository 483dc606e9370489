/*
 * Shows the signed-in user's sports-circle notifications, which are kept in the local database
 * with pushType "friend_message_moment". Each stored record's extra JSON is parsed into a message.
 * The messages are sorted with FriendComparatoValues and shown ten at a time, and pulling up loads
 * the next ten. The fromType extra selects the mode: 0 loads all of the user's records, and 1
 * loads only unread ones and then broadcasts so the unread count is recomputed. dbByMessage links
 * each parsed message to its database row, so rows can be flagged isReaded = 1 and written back
 * with db.update.
 */
package com.zenvalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvalia.app.R;
import com.zenvalia.app.adapter.FrindsMessageNewsAdapter;
import com.zenvalia.app.comparator.FriendComparatoValues;
import com.zenvalia.app.custom.XListView;
import com.zenvalia.app.entity.FirendsMessageNewsEntity;
import com.zenvalia.app.entity.UhutNotifyEntity;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.utils.DBUtils;
import com.zenvalia.app.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * 运动圈通知
 */
public class FriendsMessageNewActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    /**
     * head相关
     */
    View head;
    ImageView head_back;
    TextView head_title;
    XListView friends_message_new_listview;
    FrindsMessageNewsAdapter frinendsAdapter;
    Gson gson;
    /**
     * 0 reads every notification for the user; 1 reads only the unread ones. A missing intent or
     * extra falls back to 0.
     */
    int fromtype = 0;
    /**
     * Database rows backing the messages; each db.update call writes their current isReaded values
     * back.
     */
    List<UhutNotifyEntity> lsitDb;
    /**
     * Keyed by object identity, so messages that compare equal still map to their own rows.
     * Lookups must use the exact instances stored in lsitMessages.
     */
    Map<FirendsMessageNewsEntity, UhutNotifyEntity> dbByMessage = new IdentityHashMap<>();
    /**
     * Every parsed message, sorted; pages are cut from this list.
     */
    List<FirendsMessageNewsEntity> lsitMessages = new ArrayList<>();
    /**
     * The leading slice of lsitMessages that the adapter displays.
     */
    List<FirendsMessageNewsEntity> fenyelsit = new ArrayList<FirendsMessageNewsEntity>();
    DbManager db = DBUtils.getInstence().getDB();
    /**
     * Number of ten-item pages currently shown.
     */
    int fenye = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friends_message_new);
        getDateIntent();
        initViewHand();
        initView();
    }

    private void getDateIntent() {
        Intent intent = getIntent();
        if (intent != null)
            fromtype = intent.getIntExtra("fromType", 0);
        else
            fromtype = 0;
    }

    /**
     * 设置head
     */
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
                finish();
            }
        });

    }

    /**
     * 初始化View
     */
    private void initView() {
        gson = new Gson();
        friends_message_new_listview = (XListView) findViewById(R.id.friends_message_new_listview);
        try {
            switch (fromtype) {
                case 0://只查找个人的数据
                    lsitDb = db.selector(UhutNotifyEntity.class)
                            .where("userId", "=", UserInfo.getInstance().getUserId())
                            .and("pushType", "=", "friend_message_moment")
                            .findAll();
                    if (lsitDb != null && lsitDb.size() > 0) {
                        for (int i = 0; i < lsitDb.size(); i++) {
                            FirendsMessageNewsEntity addenity = new FirendsMessageNewsEntity();
                            addenity = gson.fromJson(lsitDb.get(i).getExtra(), FirendsMessageNewsEntity.class);
                            lsitMessages.add(addenity);
                            dbByMessage.put(addenity, lsitDb.get(i));
                        }
                        //排序
                        Collections.sort(lsitMessages, new FriendComparatoValues());
                        // Takes the smaller of fenye * 10 and the list size. For example, with 23
                        // messages and fenye 1, this shows items 0 to 9.
                        for (int i = 0; i < (fenye * 10 > lsitMessages.size() ? lsitMessages.size() : fenye * 10); i++) {
                            FirendsMessageNewsEntity addenity = new FirendsMessageNewsEntity();
                            addenity = lsitMessages.get(i);
                            fenyelsit.add(addenity);
                            // In mode 0 only the displayed messages are flagged as read; the
                            // others keep their stored value when the rows are written back.
                            dbByMessage.get(addenity).setIsReaded(1);
                        }
                        //排序
                        Collections.sort(fenyelsit, new FriendComparatoValues());
                        frinendsAdapter = new FrindsMessageNewsAdapter(FriendsMessageNewActivity.this, fenyelsit);
                        friends_message_new_listview.setAdapter(frinendsAdapter);
                        //添加点击监听
                        friends_message_new_listview.setOnItemClickListener(this);
                        friends_message_new_listview.setDivider(null);
                        // Only loading more is enabled; onRefresh does nothing.
                        friends_message_new_listview.setPullLoadEnable(true);
                        friends_message_new_listview.setPullRefreshEnable(false);
                        friends_message_new_listview.setXListViewListener(this);
                    }
                    try {

                        // Runs whether or not any rows were found, writing back the isReaded flags
                        // set above.
                        db.update(lsitDb, "isReaded");
                    } catch (DbException db) {
                        db.printStackTrace();
                    }
                    break;
                case 1://查找新进这里的数据  分页加载
                    lsitDb = db.selector(UhutNotifyEntity.class)
                            .where("userId", "=", UserInfo.getInstance().getUserId())
                            .and("pushType", "=", "friend_message_moment")
                            .and("isReaded", "=", Integer.valueOf(0))
                            .findAll();
                    if (lsitDb != null && lsitDb.size() > 0) {
                        for (int i = 0; i < lsitDb.size(); i++) {
                            FirendsMessageNewsEntity addenity = new FirendsMessageNewsEntity();
                            addenity = gson.fromJson(lsitDb.get(i).getExtra(), FirendsMessageNewsEntity.class);
                            lsitMessages.add(addenity);
                            dbByMessage.put(addenity, lsitDb.get(i));
                            // In mode 1 every unread row is flagged as read at once, including
                            // rows beyond the first page.
                            lsitDb.get(i).setIsReaded(1);
                        }
                        //排序
                        Collections.sort(lsitMessages, new FriendComparatoValues());
                        for (int i = 0; i < (fenye * 10 > lsitMessages.size() ? lsitMessages.size() : fenye * 10); i++) {
                            FirendsMessageNewsEntity addenity = new FirendsMessageNewsEntity();
                            addenity = lsitMessages.get(i);
                            fenyelsit.add(addenity);
                        }
                        //排序
                        Collections.sort(fenyelsit, new FriendComparatoValues());
                        frinendsAdapter = new FrindsMessageNewsAdapter(FriendsMessageNewActivity.this, fenyelsit);
                        friends_message_new_listview.setAdapter(frinendsAdapter);
                        //添加点击监听
                        friends_message_new_listview.setOnItemClickListener(this);
                        friends_message_new_listview.setDivider(null);
                        friends_message_new_listview.setPullLoadEnable(true);
                        friends_message_new_listview.setPullRefreshEnable(false);
                        friends_message_new_listview.setXListViewListener(this);
                    }
                    try {
                        db.update(lsitDb, "isReaded");
                        // Tells listeners of this action to recount unread notifications, now that
                        // the rows are saved as read.
                        Utils.sendSystemBrodcast("uhut.com.app.uhutnotifynum", FriendsMessageNewActivity.this, null);
                    } catch (DbException db) {
                        db.printStackTrace();
                    }
                    break;
            }

        } catch (DbException db) {
            db.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(this, DynamicDetailActivity.class);
        // Position 0 is treated as a non-message row, hence i - 1. Indexing lsitMessages matches
        // the screen because fenyelsit is always a leading slice of the same sorted list.
        intent.putExtra("id", "" + lsitMessages.get(i - 1).getMessageId());
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    /**
     * 处理返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key press finishes the screen; repeated events from a held key go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        Log.e("加赞更多", "加载更多");
        // Adds the next page only if the current pages were full. For example, with 23 messages:
        // fenye 1 adds items 10 to 19, fenye 2 adds items 20 to 22, and at fenye 3 the check 23 >=
        // 30 fails, so nothing more is added.
        if (lsitMessages != null && lsitMessages.size() > 0 && lsitMessages.size() >= fenye * 10) {
            for (int i = fenye * 10; i < ((fenye + 1) * 10 > lsitMessages.size() ? lsitMessages.size() : (fenye + 1) * 10); i++) {
                FirendsMessageNewsEntity addenity = new FirendsMessageNewsEntity();
                addenity = lsitMessages.get(i);
                fenyelsit.add(addenity);
                dbByMessage.get(addenity).setIsReaded(1);
            }
            //排序
            Collections.sort(fenyelsit, new FriendComparatoValues());
            fenye++;
            frinendsAdapter.notifyDataSetChanged();
            friends_message_new_listview.setDivider(null);
            try {
                db.update(lsitDb, "isReaded");
            } catch (DbException db) {
                db.printStackTrace();
            }
        }

        // Always ends the list's loading state, even when no items were added.
        onLoad();
    }

    private void onLoad() {
        Log.e("停止刷新", "停止刷新");
        friends_message_new_listview.onLoad();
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
