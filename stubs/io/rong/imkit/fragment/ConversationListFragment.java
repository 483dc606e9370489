// Stand-in for the RongCloud IM SDK: the conversation list screen (the connected user's conversations, newest first).
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

/**
 * Fills its adapter from RongIMClient's conversation list on resume and on each client change
 * while resumed, keeping only the types named as query parameters of the URI given to setUri.
 * Titles come from group or user info and fall back to the target id. A click goes to the list
 * behavior listener first and otherwise opens the conversation.
 */
public class ConversationListFragment extends Fragment {
    // the app reaches this field by reflection (Fragment_Message.fanshe)
    private ConversationListAdapter mAdapter;
    private Uri uri;

    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    /** The list URI; its query parameter names are the conversation types to list (all when none). */
    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mAdapter = new ConversationListAdapter(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UIConversation c = mAdapter.getItem(position);
                RongIM im = RongIM.getInstance();
                RongIM.ConversationListBehaviorListener l = im.getConversationListBehaviorListener();
                if (l != null && l.onConversationClick(getActivity(), view, c)) {
                    return;
                }
                im.startConversation(getActivity(), c.getConversationType(), c.getConversationTargetId(),
                        c.getUIConversationTitle());
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                RongIM.ConversationListBehaviorListener l = RongIM.getInstance().getConversationListBehaviorListener();
                return l != null && l.onConversationLongClick(getActivity(), view, mAdapter.getItem(position));
            }
        });
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.getInstance().addChangeListener(refresher);
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        RongIMClient.getInstance().removeChangeListener(refresher);
    }

    private void refresh() {
        RongIM im = RongIM.getInstance();
        if (mAdapter == null || im == null) {
            return;
        }
        mAdapter.clear();
        for (Conversation c : im.getRongIMClient().getConversationList()) {
            if (uri != null && !uri.getQueryParameterNames().isEmpty()
                    && !uri.getQueryParameterNames().contains(c.getConversationType().getName())) {
                continue;
            }
            mAdapter.add(new UIConversation(c, title(im, c)));
        }
        mAdapter.notifyDataSetChanged();
    }

    private static String title(RongIM im, Conversation c) {
        if (c.getConversationType() == Conversation.ConversationType.GROUP) {
            Group g = im.getGroupInfo(c.getTargetId());
            if (g != null && g.getName() != null) {
                return g.getName();
            }
        } else {
            UserInfo u = im.getUserInfo(c.getTargetId());
            if (u != null && u.getName() != null) {
                return u.getName();
            }
        }
        return c.getTargetId();
    }
}
