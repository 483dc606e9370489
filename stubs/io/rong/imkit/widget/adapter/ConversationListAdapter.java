// Stand-in for the RongCloud IM SDK: the conversation list's adapter (title with unread count, latest message's text).
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;

/**
 * Builds each row as a title, with " (n)" added for n unread, above a one-line summary of the
 * latest content from RongIM.
 */
public class ConversationListAdapter extends ArrayAdapter<UIConversation> {

    public ConversationListAdapter(Context context) {
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (12 * getContext().getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            TextView title = new TextView(getContext());
            title.setTextSize(16);
            row.addView(title);
            TextView summary = new TextView(getContext());
            summary.setTextSize(13);
            summary.setSingleLine(true);
            row.addView(summary);
        }
        UIConversation c = getItem(position);
        String title = c.getUIConversationTitle();
        if (c.getUnReadMessageCount() > 0) {
            title += " (" + c.getUnReadMessageCount() + ")";
        }
        ((TextView) row.getChildAt(0)).setText(title);
        RongIM im = RongIM.getInstance();
        ((TextView) row.getChildAt(1)).setText(im == null ? "" : im.getContentSummary(c.getMessageContent()));
        return row;
    }
}
