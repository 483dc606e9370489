/*
 * Shows chat messages in a RecyclerView, with one TextView row per ChatEntity and an optional gift
 * image. Each row's text is the sender name, shortened and followed by a separator chosen by
 * message type, then the message content. The name part is a clickable, colored span. Tapping it
 * casts the adapter's Context to LiveActivity and calls initGuanzhudialog with the sender's id and
 * name. The list is held by reference, so the caller changes it and notifies the adapter.
 */
package com.zenvalia.uhutilvb.presenters.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.uhutilvb.presenters.model.ChatEntity;
import com.zenvalia.uhutilvb.presenters.model.MySelfInfo;
import com.zenvalia.uhutilvb.presenters.utils.UIUtils;
import com.zenvalia.uhutilvb.presenters.utils.Utils;
import com.zenvalia.uhutilvb.presenters.view.LiveActivity;

import java.util.List;

public class ChatMsgListAdapter2 extends RecyclerView.Adapter<ChatMsgListAdapter2.ViewHolder> {

    private Context context;
    private List<ChatEntity> listMessage = null;
    private RecyclerView mListView;
    // 最大列表长度
    private static final int MAXITEMCOUNT = 50;

    public ChatMsgListAdapter2(Context context, RecyclerView listview, List<ChatEntity> objects) {
        this.context = context;
        mListView = listview;
        this.listMessage = objects;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chatmsg, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.sendContext = (TextView) view.findViewById(R.id.sendcontext);
        viewHolder.gift_img = (ImageView) view.findViewById(R.id.gift_img);

        // The gift image starts hidden and is shown only when a bound message carries a gift URL.
        viewHolder.gift_img.setVisibility(View.GONE);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        SpannableString spanString;
        final ChatEntity item = listMessage.get(i);

        // The name is limited by UIUtils.getLimitString with a limit of 8, before any separator is
        // added.
        String sendName = UIUtils.getLimitString(item.getSenderName(), 8);

        // Types 0 and 3 and the default case add two spaces after the name. Type 5 adds nothing.
        // Type 1 adds two spaces only when the name is non-empty. The default case puts one more
        // space before the content. Example: name "Ann", type 0, content "hi" gives "Ann  hi".
        if (item.getType() == 0) {
            sendName = sendName + "  ";
            spanString = new SpannableString(sendName + item.getContext());
        } else if (item.getType() == 1) {
            if (TextUtils.isEmpty(sendName)) {
                sendName = "" + sendName;
            } else {
                sendName = sendName + "  ";
            }
            spanString = new SpannableString(sendName + item.getContext());
        } else if (item.getType() == 3) {
            sendName = sendName + "  ";
            spanString = new SpannableString(sendName + item.getContext());
        } else if (item.getType() == 5) {
            sendName = "" + sendName;
            spanString = new SpannableString(sendName + item.getContext());
        } else {
            sendName = sendName + "  ";
            spanString = new SpannableString(sendName + " " + item.getContext());
        }
        // The span runs from 0 to sendName.length(), so it covers the name and its separator. In
        // the "Ann  hi" example that is characters 0 to 5. EXCLUSIVE_INCLUSIVE makes text inserted
        // at the span's end join it.
        spanString.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View paramView) {
                // With an empty sender id the tap does nothing.
                if (!TextUtils.isEmpty(item.getSendId())) {
                    // An id status of 1 is passed on as true. Any other status is passed as false.
                    if (MySelfInfo.getInstance().getIdStatus() == 1) {

                        ((LiveActivity) context).initGuanzhudialog(true, item.getSendId(), "", item.getSenderName());
                    } else {

                        ((LiveActivity) context).initGuanzhudialog(false, item.getSendId(), "", item.getSenderName());
                    }
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Only the color is set and super is not called, so the default link underline is
                // not drawn on the name.
                ds.setColor(0xffe7c15b);
            }
        }, 0, sendName.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // The base text color depends on the type: type 0 is white, types 3 and 4 use the red chat
        // color, and every other type uses the shoucang_delete color.
        if (item.getType() == 0) {
            viewHolder.sendContext.setTextColor(context.getResources().getColor(R.color.white));
        } else if (item.getType() == 3 || item.getType() == 4) {
            viewHolder.sendContext.setTextColor(context.getResources().getColor(R.color.live_chatlistview_red));
        } else {
            viewHolder.sendContext.setTextColor(context.getResources().getColor(R.color.shoucang_delete));
        }
        // LinkMovementMethod is needed for the ClickableSpan to receive taps.
        viewHolder.sendContext.setMovementMethod(LinkMovementMethod.getInstance());
        viewHolder.sendContext.setText(Utils.addContentClickSpan(spanString, context));
        if (item.getGiftUrl() != null) {
            viewHolder.gift_img.setVisibility(View.VISIBLE);
            // The image view's tag keeps the last URL loaded into it, so rebinding the same gift
            // URL skips a reload.
            if (!item.getGiftUrl().equals(viewHolder.gift_img.getTag())) {

                HttpUtil.LoadImageIsNeedAnim(item.getGiftUrl(), viewHolder.gift_img, false);
                viewHolder.gift_img.setTag(item.getGiftUrl());
            }
        } else {
            viewHolder.gift_img.setVisibility(View.GONE);
        }

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView sendContext;
        public ImageView gift_img;

        public ViewHolder(View arg0) {
            super(arg0);
        }
    }

    @Override
    public int getItemCount() {
        // The count is the full list size, with no cap.
        return listMessage.size();
    }
}
