package com.zenvalia.uhutilvb.presenters.customviews;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenvalia.app.R;
import com.zenvalia.uhutilvb.presenters.viewinface.LiveView;

import java.util.ArrayList;
import java.util.List;

/**
 * 连麦: the host picks a viewer in the room to invite to video chat.
 */
public class MembersDialog extends Dialog {
    private LiveView mLiveView;
    private final List<String> mMemberIds = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private View mEmptyView;

    public MembersDialog(Context context, int theme, LiveView liveView) {
        super(context, theme);
        mLiveView = liveView;
        setContentView(R.layout.live_members_dialog);
        ListView listView = (ListView) findViewById(R.id.live_members_list);
        mEmptyView = findViewById(R.id.live_members_empty);
        mAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, mMemberIds);
        listView.setAdapter(mAdapter);
        listView.setEmptyView(mEmptyView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mLiveView.showInviteView(mMemberIds.get(position))) {
                    dismiss();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        mMemberIds.clear();
        mMemberIds.addAll(roomMembers());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 房间里的观众. The AV and IM stand-ins keep no member list (their room holds only this device's user),
     * so there is nobody to list.
     */
    private List<String> roomMembers() {
        return new ArrayList<>();
    }
}
