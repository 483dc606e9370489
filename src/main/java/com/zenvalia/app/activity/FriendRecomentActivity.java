/*
 * Shows recommended friends in a vertical RecyclerView. A loading dialog is shown, then the
 * recommendation request runs. Its callback forwards the raw result string to a Handler as message
 * 1. The Handler closes the dialog, parses the string as a JSON array of RecomentFriend and gives
 * the list to the adapter, or shows a failure toast when the result is empty.
 */
package com.zenvalia.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.adapter.FriendRecomentAdapter;
import com.zenvalia.app.data.UhutHttpHelper;
import com.zenvalia.app.entity.RecomentFriend;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友推荐
 */
public class FriendRecomentActivity extends BaseFragmentActivity {


    RecyclerView recyclerView;
    FriendRecomentAdapter adapter;

    List<RecomentFriend> recomentFriendList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_recoment);

        recyclerView = (RecyclerView) findViewById(R.id.recoment_listview);
        ((TextView) findViewById(R.id.head_title)).setText("好友推荐");
        (findViewById(R.id.head_back)).setVisibility(View.VISIBLE);
        // The back button is routed through the base class click handling into onClickView.
        findViewById(R.id.head_back).setOnClickListener(this);

        recomentFriendList = new ArrayList<>();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter starts with an empty list and is later given the parsed list through
        // setData.
        adapter = new FriendRecomentAdapter(recomentFriendList, this);
        recyclerView.setAdapter(adapter);
        showLoadingDialog();
        getIndexUserRecommendList();

    }

    @Override
    protected void onClickView(View v) {
        super.onClickView(v);
        if (v.getId() == R.id.head_back) {
            finish();
        }
    }

    public void getIndexUserRecommendList() {
        UhutHttpHelper.getInstance().getIndexUserRecommendList(new HttpHelper.CallResult() {
            @Override
            public void callString(String result) {
                // Posting through the handler delivers the result on the thread whose Looper the
                // handler was built with, which is the thread that created the activity.
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismisses the dialog for any message, before checking what.
            dismissDialog();
            if (msg.what == 1) {
                String result = (String) msg.obj;
                if (!TextUtils.isEmpty(result)) {
                    // Replaces the field with a new parsed list instead of filling the original
                    // list, so the adapter must be handed the new list.
                    recomentFriendList = JsonUtils.fromJsonArray(result, RecomentFriend.class);
                    adapter.setData(recomentFriendList);
                } else {
                    ToastUtil.showShort("获取列表失败");
                }
            }
        }
    };
}
