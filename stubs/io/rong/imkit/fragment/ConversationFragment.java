// Stand-in for the RongCloud IM SDK: one conversation's screen (its messages, a text field with send, and a
// location button when the app gave a LocationProvider). The conversation comes from the activity's URI
// "rong://{package}/conversation/{type}?targetId=..".
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;

import java.util.List;
import java.util.Locale;

/**
 * Reads the conversation type and target from the activity's intent URI. It builds a message list,
 * a text field with a send button and, when RongIM has a LocationProvider, a location button, and
 * sends through RongIMClient. While resumed it reloads every message on each client change and
 * marks them read, so a sent message shows only once the server has accepted it.
 */
public class ConversationFragment extends Fragment {
    private Conversation.ConversationType type;
    private String targetId;
    private ArrayAdapter<String> adapter;
    private List<Message> shown;

    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri uri = getActivity().getIntent().getData();
        // other URIs (e.g. ".../conversationlist") name no conversation: the screen stays empty
        if (uri != null && uri.getPathSegments().size() == 2 && "conversation".equals(uri.getPathSegments().get(0))) {
            type = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
            targetId = uri.getQueryParameter("targetId");
        }
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);

        ListView list = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RongIM.ConversationBehaviorListener l = RongIM.getInstance().getConversationBehaviorListener();
                if (l != null) {
                    l.onMessageClick(getActivity(), view, shown.get(position));
                }
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout input = new LinearLayout(getActivity());
        final EditText text = new EditText(getActivity());
        input.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getActivity());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = text.getText().toString();
                if (!TextUtils.isEmpty(s)) {
                    text.setText("");
                    send(TextMessage.obtain(s));
                }
            }
        });
        input.addView(send);
        final RongIM.LocationProvider locationProvider = RongIM.getInstance().getLocationProvider();
        if (locationProvider != null) {
            Button location = new Button(getActivity());
            location.setText("位置");
            location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    locationProvider.onStartLocation(getActivity(), new RongIM.LocationProvider.LocationCallback() {
                        @Override
                        public void onSuccess(LocationMessage message) {
                            send(message);
                        }
                    });
                }
            });
            input.addView(location);
        }
        root.addView(input);
        return root;
    }

    private void send(MessageContent content) {
        if (type == null) {
            return;
        }
        RongIMClient.getInstance().sendMessage(Message.obtain(targetId, type, content), null);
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
        if (type == null || adapter == null) {
            return;
        }
        RongIM im = RongIM.getInstance();
        RongIMClient client = im.getRongIMClient();
        // what is on screen is read
        client.clearMessagesUnreadStatus(type, targetId, null);
        shown = client.getMessages(type, targetId);
        adapter.clear();
        for (Message m : shown) {
            UserInfo u = im.getUserInfo(m.getSenderUserId());
            String who = u != null && u.getName() != null ? u.getName() : m.getSenderUserId();
            // Rows are plain "sender: summary" strings, and registered message templates never
            // draw them, unlike the SDK, whose chat screen draws each message through its
            // provider.
            adapter.add(who + ": " + im.getContentSummary(m.getContent()));
        }
        adapter.notifyDataSetChanged();
    }
}
