/*
 * Drives a RecyclerView for a news detail screen with three row kinds: position 0 is a web page
 * cell, position 1 is a bar of read, comment and like counts, and every position from 2 on is one
 * comment. The setters store data in shared fields, and each notifies only the rows that data
 * affects; onBindViewHolder reads those fields on every bind. getItemViewType maps a position to
 * one of the three type constants, and onCreateViewHolder inflates the matching layout. Taps leave
 * through two listener fields: on_click for the like and reply buttons in the bar, and
 * itemClickListenr for comment rows, which get the comment's list index.
 */
package com.zenvalia.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.callback.ItemClick;
import com.zenvalia.app.callback.On_Click;
import com.zenvalia.app.cell.ListCell;
import com.zenvalia.app.cell.WebViewLayout;
import com.zenvalia.app.entity.NewComment;
import com.zenvalia.app.entity.NewsZanAndReply;
import com.zenvalia.app.utils.DataUtil;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.app.utils.MyLinkMovementMethod;
import com.zenvalia.app.utils.Utils;
import com.zenvalia.uhutilvb.presenters.utils.UIUtils;

import java.util.List;

public class NewsDetail_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Type constants that getItemViewType returns and onCreateViewHolder switches on. The first
     * two always belong to positions 0 and 1.
     */
    public static final int TYPE_WEBVIEW = 1;
    public static final int TYPE_ZAN = 2;
    public static final int TYPE_REPLY = 3;
    LayoutInflater mInflater;

    String webViewUrl;

    Context mContext;

    On_Click on_click;

    /**
     * Stores the URL after Utils.urlTesting and rebinds only row 0. The web cell reloads only when
     * this value differs from the URL saved in its tag.
     */
    public void setURLData(String url) {
        this.webViewUrl = Utils.urlTesting(url);
        notifyItemChanged(0);
    }

    //设置赞和回复
    NewsZanAndReply zanAndReplyData;
    List<NewComment> newCommentList;

    /**
     * Rebinds only row 1. If the value is null, bind returns early and the bar keeps whatever it
     * showed last.
     */
    public void setZanAndReplyData(NewsZanAndReply zanAndReplyData) {
        this.zanAndReplyData = zanAndReplyData;
        notifyItemChanged(1);
    }

    /**
     * A null list is shown as no comments. The adapter keeps this reference
     * and reads it on every bind and count.
     */
    public void setNewCommentData(List<NewComment> newCommentList) {
        // Held by reference, so changes made to the list later show up only after a notify call
        // such as refreshData.
        this.newCommentList = newCommentList;
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row without changing any data. Row 0 does not reload because of its tag check.
     */
    public void refreshData() {
        notifyDataSetChanged();
    }


    /**
     * The context is also cast to Activity when comment name spans are built, so comment rows need
     * an Activity here.
     */
    public NewsDetail_Adapter(Context mContext) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the three constants, and getItemViewType
        // never returns one.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_WEBVIEW:
                // Inflated with a null parent, so no parent is used to build the root's layout
                // params.
                View v1 = mInflater.inflate(R.layout.webviecell, null, false);
                WelViewViewHolder weblViewViewHolder = new WelViewViewHolder(v1);
                holder = weblViewViewHolder;

                break;
            case TYPE_ZAN:
                View v2 = mInflater.inflate(R.layout.zanandreplylau, null, false);
                ZanAndReplyViewHolder zanAndReplyViewHolder = new ZanAndReplyViewHolder(v2);
                holder = zanAndReplyViewHolder;
                break;
            case TYPE_REPLY:
                View v3 = mInflater.inflate(R.layout.dynamiccoment, null, false);
                NewCommentViewHolder newCommentViewHolder = new NewCommentViewHolder(v3);
                holder = newCommentViewHolder;
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Dispatches on the holder's class rather than on the position; the final else assumes a
        // NewCommentViewHolder.
        if (holder instanceof WelViewViewHolder) {
            //处理WebView加载URL,URL未变化时不重复加载
            // WebViewLayout类封装了WebView的设置
            WelViewViewHolder welViewViewHolder = (WelViewViewHolder) holder;
            final ListCell listCell = welViewViewHolder.webViewLayout;
            //当data数据未改变或者无效时,不要重新设置WebView
            if (webViewUrl == null || webViewUrl.equals(welViewViewHolder.webViewLayout.getTag(welViewViewHolder.webViewLayout.getId()))) {//注意判断顺序，不要颠倒
                return;
            } else {
                // The adapter itself is passed as the third argument to setData.
                listCell.setData(webViewUrl, 0, this);//此方法是WebViewLayout类的setData方法
                // Saved only after setData, so a later bind with the same URL is skipped.
                welViewViewHolder.webViewLayout.setTag(welViewViewHolder.webViewLayout.getId(), webViewUrl);
            }

        } else if (holder instanceof ZanAndReplyViewHolder) {
            //点赞/取赞
            Drawable drawable_null = mContext.getResources().getDrawable(R.drawable.btn_praise);
            // Both drawables are fetched on every bind, but only the one matching the like state
            // is used.
            Drawable drawable_select = mContext.getResources().getDrawable(R.drawable.praise_select);
            final ZanAndReplyViewHolder zanAndReplyViewHolder = (ZanAndReplyViewHolder) holder;
            // Returns before news_parent is made visible, so the bar appears only after data has
            // arrived.
            if (zanAndReplyData == null) {
                return;
            } else {
                zanAndReplyViewHolder.news_parent.setVisibility(View.VISIBLE);
                // The counts are passed straight to setText, whatever type the entity getters
                // return.
                zanAndReplyViewHolder.news_readCount.setText(zanAndReplyData.getBrowseCount());
                zanAndReplyViewHolder.news_replyCount.setText(zanAndReplyData.getCommentCount());
                zanAndReplyViewHolder.news_zanCount.setText(zanAndReplyData.getPraiseCount());

                zanAndReplyViewHolder.news_replyCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (on_click != null) {
                            on_click.onPageReply();//监听
                        }
                    }
                });

                // 0 means not yet liked, and only this branch installs the like-tap listener. The
                // liked branch sets no listener during this bind.
                if (zanAndReplyData.getIsPraise() == 0) {//未点赞
                    // setCompoundDrawables draws using the drawable's own bounds, so the bounds
                    // are set to its minimum size first; without them the icon would not show.
                    drawable_null.setBounds(0, 0, drawable_null.getMinimumWidth(), drawable_null.getMinimumHeight());
                    zanAndReplyViewHolder.news_zanCount.setCompoundDrawables(drawable_null, null, null, null);
                    zanAndReplyViewHolder.news_zanCount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (on_click != null) {
                                on_click.onPageZan();//监听
                            }
                        }
                    });
                } else {//已点赞
                    // Same bounds rule as in the unliked branch, applied to the selected icon.
                    drawable_select.setBounds(0, 0, drawable_select.getMinimumWidth(), drawable_select.getMinimumHeight());
                    zanAndReplyViewHolder.news_zanCount.setCompoundDrawables(drawable_select, null, null, null);
                }


            }


        } else {//评论区
            //显示评论
            final NewCommentViewHolder newCommentViewHolder = (NewCommentViewHolder) holder;
            // When the list is null, getItemCount gives 2, so no comment rows exist and this
            // branch does nothing.
            if (newCommentList != null) {
                // Skips the two fixed rows: position 2 is comment 0, and position 5 is comment 3.
                // The value is captured as final, so every listener below reports the index from
                // the time of binding.
                final int pos = position - 2;
                HttpUtil.LoadRoundImage(Utils.getSpliceURL(newCommentList.get(pos).getPic()), newCommentViewHolder.headImg);
                newCommentViewHolder.time.setText(DataUtil.getStandardDate(newCommentList.get(pos).getCreateDateTime()));
                //头像监听
                newCommentViewHolder.headImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.jumpToPersonView(mContext, newCommentList.get(pos).getUserId());
                    }
                });

                //姓名部分设置监听
                newCommentViewHolder.content2.setText("");
                // The user name is trimmed and shortened to a limit of 12 by
                // UIUtils.getLimitString before the clickable span is attached.
                String reply = UIUtils.getLimitString(newCommentList.get(pos).getUserName().trim(), 12);
                SpannableString spanttt1 = new SpannableString(reply);
                // Casts mContext to Activity; any other context type throws ClassCastException
                // here.
                ClickableSpan clickttt = new ShuoMClickableSpan(reply, (Activity) mContext, newCommentList.get(pos).getUserId(), 1);
                // The span covers the whole name, from 0 to reply.length().
                spanttt1.setSpan(clickttt, 0, reply.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                newCommentViewHolder.content2.append(spanttt1);
                // A ClickableSpan only receives taps when the TextView has a link movement method,
                // so it is set after the span is appended.
                newCommentViewHolder.content2.setMovementMethod(MyLinkMovementMethod.getInstance());


                //回复部分设置监听
                if (newCommentList.get(pos).getIsreply() == 1) {
                    //显示回复中的回复
                    newCommentViewHolder.content.setText("");
                    // The trailing space separates the replied-to name from the content. The
                    // finished text reads "回复 " + name + " " + content.
                    String name = newCommentList.get(pos).getReplyName() + " ";
                    SpannableString spanttt2 = new SpannableString(name);
                    ClickableSpan clicksss = new ShuoMClickableSpan(name, (Activity) mContext, newCommentList.get(pos).getReplyUserId(), 1);
                    spanttt2.setSpan(clicksss, 0, name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    SpannableString spanttt3 = new SpannableString(newCommentList.get(pos).getContent());
                    // A span with an empty onClick, used only so updateDrawState can color the
                    // reply text with R.color.two_fonts.
                    ClickableSpan clicksss3 = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(mContext.getResources().getColor(R.color.two_fonts));
                        }
                    };
                    // Spans the full content length taken from the untrimmed getContent(). The
                    // plain branch below shows trimmed text instead.
                    spanttt3.setSpan(clicksss3, 0, newCommentList.get(pos).getContent().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    newCommentViewHolder.content.append("回复 ");
                    newCommentViewHolder.content.append(spanttt2);
                    newCommentViewHolder.content.append(spanttt3);
                    newCommentViewHolder.content.setMovementMethod(MyLinkMovementMethod.getInstance());
                } else {
                    //只显示主要内容,回复内容

                    newCommentViewHolder.content.setText(newCommentList.get(pos).getContent().trim());
                }
                //content部分设置监听,与整行监听冲突
                newCommentViewHolder.content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListenr != null) {

                            itemClickListenr.callItemClick(pos);

                        }
                    }
                });

                //整行监听
                newCommentViewHolder.replyview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListenr != null) {

                            itemClickListenr.callItemClick(pos);

                        }
                    }
                });

            }

        }

    }


    @Override
    public int getItemCount() {

        // Two fixed rows plus one row per comment. For example, 3 comments give 5 rows, and a null
        // or empty list gives 2.
        return (newCommentList != null && newCommentList.size() != 0) ? 2 + newCommentList.size() : 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position from 2 upward falls to the default and becomes a comment row.
        int tt_type = TYPE_REPLY;
        switch (position) {
            case 0:
                tt_type = TYPE_WEBVIEW;
                break;
            case 1:
                tt_type = TYPE_ZAN;
                break;
            default:
                tt_type = TYPE_REPLY;
                break;


        }
        return tt_type;
    }

    /**
     * Receives callItemClick with the comment index when a comment is tapped. If it is null, taps
     * on comments do nothing.
     */
    ItemClick itemClickListenr;

    /**
     * Holds the bar's three count views and its container, news_parent, which bind makes visible.
     */
    public class ZanAndReplyViewHolder extends RecyclerView.ViewHolder {
        //阅读，评论，点赞
        TextView news_readCount, news_replyCount, news_zanCount;
        View news_parent;

        public ZanAndReplyViewHolder(View itemView) {
            super(itemView);
            news_readCount = (TextView) itemView.findViewById(R.id.news_readCount);
            news_replyCount = (TextView) itemView.findViewById(R.id.news_replyCount);
            news_zanCount = (TextView) itemView.findViewById(R.id.news_zanCount);
            news_parent = itemView.findViewById(R.id.news_parent);

        }
    }


    /**
     * Holds the views of one comment row. content2 shows the clickable user name, and content
     * shows the text or the reply.
     */
    public class NewCommentViewHolder extends RecyclerView.ViewHolder {
        ImageView headImg;
        TextView time, content, content2;
        View replyview;

        public NewCommentViewHolder(View itemView) {
            super(itemView);
            // The whole item view, kept so that a tap anywhere in the row can be handled.
            replyview = itemView;
            headImg = (ImageView) itemView.findViewById(R.id.dynimac_head);
            content = (TextView) itemView.findViewById(R.id.dynimac_content);
            content2 = (TextView) itemView.findViewById(R.id.dynimac_content2);
            time = (TextView) itemView.findViewById(R.id.dynimac_time);


        }
    }

    /**
     * Wraps the WebViewLayout for row 0. Its tag keeps the last loaded URL across rebinds.
     */
    public class WelViewViewHolder extends RecyclerView.ViewHolder {
        WebViewLayout webViewLayout;

        public WelViewViewHolder(View itemView) {
            super(itemView);
            webViewLayout = (WebViewLayout) itemView.findViewById(R.id.uhutwebview);
        }
    }

    /**
     * Can be called at any time, because listeners read the field when a tap happens rather than
     * when the row is bound.
     */
    public void setItemClickListenr(ItemClick itemClickListenr) {
        this.itemClickListenr = itemClickListenr;
    }



    //on_click监听
    public void setOnPageZan(On_Click on_click) {
        // Both setters write the same field, so the last one called wins, and one On_Click object
        // handles both onPageZan and onPageReply.
        this.on_click = on_click;
    }

    public void setOnPageReply(On_Click on_click) {
        this.on_click = on_click;
    }


}
