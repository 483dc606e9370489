/*
 * Shows one RecomentFriend group as a titled header above a horizontal RecyclerView of its users.
 * onFinishInflate sets a default header text and hides the right icon when the host is
 * FriendRecomentActivity. setData replaces the header with the group's type, except inside
 * HomePage, and builds a new layout manager and Fragment_Recom_FriendAdapter on each call. A
 * header tap opens FriendRecomentActivity only when the host context is HomePage.
 */
package com.zenvalia.app.cell;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.activity.FriendRecomentActivity;
import com.zenvalia.app.activity.HomePage;
import com.zenvalia.app.adapter.Fragment_Recom_FriendAdapter;
import com.zenvalia.app.entity.RecomentFriend;

public class RecmentFriendLayout extends LinearLayout implements ListCell, View.OnClickListener {
    private RecyclerView recomentfriendListView;
    RecomentFriend mRecomentFriend;
    TextView title;
    private Fragment_Recom_FriendAdapter trainAdapter;

    public RecmentFriendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        recomentfriendListView = (RecyclerView) findViewById(R.id.fragment_home_uhut_train);
        findViewById(R.id.relative).setOnClickListener(this);
        title=(TextView) findViewById(R.id.title_left);
        title.setText("好友推荐");
        // Inside FriendRecomentActivity the right icon is hidden; in any other host it keeps the
        // visibility set by the layout.
        if (getContext() instanceof FriendRecomentActivity){
            findViewById(R.id.title_right).setVisibility(INVISIBLE);
        }
    }

    @Override
    public void setData(Object data, int position, RecyclerView.Adapter mAdapter) {
        if (data != null) {
            mRecomentFriend = (RecomentFriend) data;
            // On HomePage the fixed header text from onFinishInflate stays; in other hosts each
            // group shows its own type string as the title.
            if (!(getContext() instanceof HomePage)){
                title.setText(mRecomentFriend.getType());
            }

            // A new manager and adapter are created on every bind, so a recycled cell never keeps
            // the previous group's adapter.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recomentfriendListView.setLayoutManager(linearLayoutManager);
            trainAdapter = new Fragment_Recom_FriendAdapter(getContext(),mRecomentFriend.getUsers());
            recomentfriendListView.setAdapter(trainAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative:
                // Only HomePage opens FriendRecomentActivity; in other hosts the tap is ignored.
                if (getContext() instanceof HomePage) {
                    Intent intent = new Intent(getContext(), FriendRecomentActivity.class);
                    getContext().startActivity(intent);
                }
                break;
        }
    }
}
