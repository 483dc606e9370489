/*
 * Displays a list of live and replay broadcasts as rows of cover image, host avatar, name, title,
 * time, status badge and watch count. getView recycles rows through a ViewHolder stored in the
 * view's tag, binds each LiveWatch by position, and attaches two click handlers per row. Tapping
 * the avatar area opens the host's profile. Tapping the cover starts a playback screen with the
 * LiveWatch passed as an extra, or fills the shared CurLiveInfo and MySelfInfo state before
 * starting LiveActivity for a live room.
 */
package com.zenvalia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.activity.UhutPlayerActivity;
import com.zenvalia.app.cell.ImageLevelCell;
import com.zenvalia.app.utils.DataUtil;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.uhutilvb.presenters.model.CurLiveInfo;
import com.zenvalia.uhutilvb.presenters.model.LiveWatch;
import com.zenvalia.uhutilvb.presenters.model.MySelfInfo;
import com.zenvalia.uhutilvb.presenters.view.LiveActivity;

import java.io.Serializable;
import java.util.List;

/**
 * Holds the list by reference, so changes to it show only after the host calls
 * notifyDataSetChanged.
 */
public class LiveWatchListAdapter extends BaseAdapter {
    private Context context;
    private List<LiveWatch> liveWatchlist;
    public LiveWatchListAdapter(List<LiveWatch> liveWatchlist, Context context) {
        this.liveWatchlist = liveWatchlist;
        this.context = context;
    }


    @Override
    public int getCount() {
        return liveWatchlist.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            // Inflating against the parent with attachToRoot false keeps the layout params from
            // the XML without adding the row to the list twice.
            convertView =  LayoutInflater.from(context).inflate(R.layout.livewatchlistadapter, parent,false);
            holder=new ViewHolder();
            holder.liveWatch_cover = (ImageView) convertView.findViewById(R.id.liveWatch_cover);
            holder.liveWatch_head = (ImageLevelCell) convertView.findViewById(R.id.liveWatch_head);
            holder.liveWatch_nickName = (TextView)convertView.findViewById(R.id.liveWatch_nickName);
            holder.liveWatch_time = (TextView)convertView.findViewById(R.id.liveWatch_time);
            holder.liveWatch_live = (TextView)convertView.findViewById(R.id.liveWatch_live);
            holder.liveWatch_title = (TextView) convertView.findViewById(R.id.liveWatch_title);
            holder.liveWatch_watchNumber  = (TextView)convertView.findViewById(R.id.liveWatch_watchNumber);//总数
            holder.liveWatch_watchType = (TextView)convertView.findViewById(R.id.liveWatch_watchType);//看过or收看
            holder.detail_layout = (LinearLayout)convertView.findViewById(R.id.detail_layout);//详情

            convertView.setTag(holder);
        }else {
            // A recycled row still shows the previous item's badge style and time, so those are
            // reset here before the new item is bound.
            holder = (ViewHolder) convertView.getTag();
            holder.liveWatch_time.setText("");//复用时先清空时间
            holder.liveWatch_live.setBackgroundResource(R.drawable.liveplayback_bg);
            holder.liveWatch_live.setTextColor(context.getResources().getColor(R.color.run_green));
        }


        // The cover URL is kept as the ImageView's tag, so a recycled row showing the same URL
        // skips a reload; a different or first URL loads and re-tags it.
        if (!liveWatchlist.get(position).getCover().equals(holder.liveWatch_cover.getTag())){
            HttpUtil.LoadImage(liveWatchlist.get(position).getCover(),holder.liveWatch_cover);
            holder.liveWatch_cover.setTag(liveWatchlist.get(position).getCover());
        }

        // Same tag check for the avatar; the certification badge is set only inside this block, so
        // it changes only when the host image URL changes.
        if (!liveWatchlist.get(position).getHostImg().equals(holder.liveWatch_head.getTag())){
            HttpUtil.LoadRoundImage(liveWatchlist.get(position).getHostImg(),holder.liveWatch_head.getHeadImageView());
            // A certification name of exactly "0" selects the false flag; any other value selects
            // true.
            if (liveWatchlist.get(position).getCertificationName().equals("0")){
                holder.liveWatch_head.setHeight(30, false, false);
            }else{
                holder.liveWatch_head.setHeight(30, true, false);
            }
            holder.liveWatch_head.setTag(liveWatchlist.get(position).getHostImg());
        }

        holder.liveWatch_nickName.setText(liveWatchlist.get(position).getHostUsername());
        holder.liveWatch_title.setText(liveWatchlist.get(position).getTitle());
        holder.liveWatch_time.setText(DataUtil.getStandardDate(liveWatchlist.get(position).getCreateTimeStamp()));

        // Listeners are replaced on every bind so each one captures the row's current position
        // rather than the position the view was first created for.
        jumpDetailsListener(holder.detail_layout,position);
        jumpLiveListener(holder.liveWatch_cover,position);


        // Only a replay value of 1 is treated as playback; any other value falls to the live
        // branch, which shows getWatchNumber instead of getWatchCount.
        if (liveWatchlist.get(position).getReplay()==1){//回放
            holder.liveWatch_live.setText("回放");
            holder.liveWatch_watchNumber.setText(liveWatchlist.get(position).getWatchCount());
            holder.liveWatch_watchType.setText("看过");
            holder.liveWatch_live.setBackgroundResource(R.drawable.liveplayback_bg2);
            holder.liveWatch_live.setTextColor(Color.WHITE);
        }else{//直播
            holder.liveWatch_live.setText("直播");
            holder.liveWatch_watchNumber.setText(liveWatchlist.get(position).getWatchNumber());
            holder.liveWatch_watchType.setText("收看");
            holder.liveWatch_live.setBackgroundResource(R.drawable.liveplayback_bg);
            holder.liveWatch_live.setTextColor(context.getResources().getColor(R.color.run_green));
        }

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row, not on every bind.
     */
    class ViewHolder{
        ImageView liveWatch_cover;//直播封面
        LinearLayout detail_layout;//详情按钮
        ImageLevelCell liveWatch_head;//头像
        TextView liveWatch_nickName;//昵称
        TextView liveWatch_time;//4小时前
        TextView liveWatch_live;//直播、回放状态
        TextView liveWatch_title;//直播标题
        TextView liveWatch_watchNumber;//直播总数
        TextView liveWatch_watchType;//看过、收看
    }

    /**
     * Binds the detail area so a tap opens the profile of the row's host uid.
     */
    public void jumpDetailsListener(View view,final int position){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.jumpToPersonView(context,liveWatchlist.get(position).getHostUid());//跳到个人详情页面
            }
        });
    }

    /**
     * The branch is chosen at click time from the item now at position, so the list must still
     * hold that item when tapped.
     */
    public void jumpLiveListener(View view, final int position){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                if (liveWatchlist.get(position).getReplay()==1){
                    //回放

                    Intent intent = new Intent(context, UhutPlayerActivity.class);
                    Bundle bundle = new Bundle();
                    // The LiveWatch is cast to Serializable and passed under "playBackInfo" for
                    // the player screen.
                    bundle.putSerializable("playBackInfo", (Serializable) liveWatchlist.get(position));
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }else{//直播
                    Intent intent = new Intent(context, LiveActivity.class);
                    // The live intent carries no extras; the room is described only through these
                    // static setters, so they must all run before startActivity.
                    MySelfInfo.getInstance().setIdStatus(0);
                    CurLiveInfo.setHostID(liveWatchlist.get(position).getHostUid());
                    CurLiveInfo.setRoomNum(liveWatchlist.get(position).getChatRoomId());
                    CurLiveInfo.setLiveId(liveWatchlist.get(position).getLiveId());
                    CurLiveInfo.setTitle(liveWatchlist.get(position).getTitle());
                    CurLiveInfo.setCoverurl(liveWatchlist.get(position).getCover());

                    context.startActivity(intent);
                }

            }
        });

    }

}
