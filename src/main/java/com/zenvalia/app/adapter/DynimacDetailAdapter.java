/*
 * Backs a list of replies on a post's detail screen, reusing row views through a ViewHolder. Each
 * row shows the replier's avatar, the time and the replier's nickname (trimmed and limited to 12
 * through UIUtils) as a clickable span. When isReply is "1", the content reads "回复 " plus the
 * target's nickname and then the text. Taps on the row or on the reply text go to the ItemClick
 * set by setItemClickListenr, and type2 decides what an avatar tap does.
 */
package com.zenvalia.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.activity.DynamicDetailActivity;
import com.zenvalia.app.callback.ItemClick;
import com.zenvalia.app.entity.Reply;
import com.zenvalia.app.utils.DataUtil;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.app.utils.MyLinkMovementMethod;
import com.zenvalia.app.utils.Utils;
import com.zenvalia.uhutilvb.presenters.utils.UIUtils;

import java.util.List;

public class DynimacDetailAdapter extends BaseAdapter {
    /**
     * The list is held by reference and getCount reads its size on every call.
     */
    List<Reply> replyList;
    Context context;
    ItemClick itemClickListenr;
    /**
     * Value 2 means an avatar tap compares the replier with DynamicDetailActivity.thisUSerId; it
     * is also passed on to every name span.
     */
    int type2;
    String type;

    public DynimacDetailAdapter(List<Reply> replyList, Context context,int type2) {
        this.replyList = replyList;
        this.context = context;
        this.type2=type2;
    }

    @Override
    public int getCount() {
        return replyList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0, so callers identify rows only by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dynamiccoment, null, false);
            holder = new ViewHolder();
            holder.headImg = (ImageView) convertView.findViewById(R.id.dynimac_head);
            holder.content = (TextView) convertView.findViewById(R.id.dynimac_content);
            holder.content2 = (TextView) convertView.findViewById(R.id.dynimac_content2);
            holder.time = (TextView) convertView.findViewById(R.id.dynimac_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every row sets its avatar, time, texts and listeners again, because a recycled view
        // still carries the previous row's state.
        HttpUtil.LoadRoundImage( Utils.getSpliceURL(replyList.get(position).picture), holder.headImg);
        holder.time.setText(DataUtil.getStandardDate(replyList.get(position).createDateTime));
        holder.headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With type2 of 2, tapping the avatar of the user stored in thisUSerId finishes
                // the screen, and any other user's avatar opens their profile.
                if (type2 == 2) {
                    if (!DynamicDetailActivity.thisUSerId.equals(replyList.get(position).userId)){
                        IntentUtils.jumpToPersonView(context, replyList.get(position).userId);
                    }else{
                        ((Activity) context).finish();
                    }
                }else {
                    IntentUtils.jumpToPersonView(context, replyList.get(position).userId);
                }
            }
        });
        // The text is cleared first because append adds to whatever a recycled row still shows.
        holder.content2.setText("");
        String reply = UIUtils.getLimitString( replyList.get(position).nickName.trim(), 12);
        SpannableString spanttt1 = new SpannableString(reply);
        // The cast requires context to be an Activity, or it throws ClassCastException.
        ClickableSpan clickttt = new ShuoMClickableSpan(reply, (Activity) context, replyList.get(position).userId,type2);
        spanttt1.setSpan(clickttt, 0, reply.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.content2.append(spanttt1);
        holder.content2.setMovementMethod(MyLinkMovementMethod.getInstance());

        // Only the exact value "1" marks a reply to another user; a null isReply would throw.
        if(replyList.get(position).isReply.equals("1")){
            holder.content.setText("");
            // The trailing space separates the name from the text, for example "回复 Bob hello".
            String name2 = "" + replyList.get(position).replyNickName + " ";
            SpannableString spanttt = new SpannableString(name2);
            ClickableSpan clicksss = new ShuoMClickableSpan(name2, (Activity) context, replyList.get(position).replyUserId,type2);
            spanttt.setSpan(clicksss, 0, name2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            SpannableString spanttt3 = new SpannableString(replyList.get(position).content);
            // A tap on the reply text reaches the same ItemClick as a tap on the row. Overriding
            // updateDrawState without calling the base keeps the text free of underline.
            ClickableSpan clicksss3 = new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    if (itemClickListenr != null) {
                        itemClickListenr.callItemClick(position);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(context.getResources().getColor(R.color.two_fonts));
                }
            };
            spanttt3.setSpan(clicksss3, 0, replyList.get(position).content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.content.append("回复 ");
            holder.content.append(spanttt);
            holder.content.append(spanttt3);
            holder.content.setMovementMethod(MyLinkMovementMethod.getInstance());
        }else{

            // setText replaces any spans left from a recycled reply row.
            holder.content.setText(replyList.get(position).content.trim());
        }

        // The listener is set again on every call so it captures this row's position, not the
        // recycled one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (itemClickListenr != null) {
                    itemClickListenr.callItemClick(position);
                }

            }
        });

        return convertView;
    }

    /**
     * May be left unset; both tap paths check for null before calling.
     */
    public void setItemClickListenr(ItemClick itemClickListenr) {
        this.itemClickListenr = itemClickListenr;
    }

    class ViewHolder {
        ImageView headImg;
        TextView content;
        TextView content2;
        TextView time;
    }
}
