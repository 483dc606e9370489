/*
 * Lays out a list of live or replay sessions two per row in a ListView, so getCount reports rows
 * rather than sessions, and getView maps row n to list indices 2n and 2n+1. The left card of a row
 * is always filled, and the right card is hidden when the session count is odd and the row is the
 * last one. A cover image is loaded only when its URL differs from the one stored as the ImageView
 * tag. setItemClickListener gives each card a click that either opens the replay player with the
 * session as an extra or fills the shared CurLiveInfo fields before starting the live screen.
 */
package com.zenvalia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvalia.app.R;
import com.zenvalia.app.activity.UhutPlayerActivity;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;
import com.zenvalia.uhutilvb.presenters.model.CurLiveInfo;
import com.zenvalia.uhutilvb.presenters.model.LiveWatch;
import com.zenvalia.uhutilvb.presenters.model.MySelfInfo;
import com.zenvalia.uhutilvb.presenters.view.LiveActivity;

import java.util.List;

/**
 * 直播列表的集合，每行显示两个直播
 *
 */
public class LiveListAdapter extends BaseAdapter {
    private Context context;
    private List<LiveWatch> list;

    public LiveListAdapter(List<LiveWatch> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Rounds half the session count up: 5 sessions give (5+1)/2 = 3 rows, 4 give 2, and an
        // empty list gives 0, so getView is never asked for a row.
        return (list.size() == 0 ? 0 : (list.size() % 2 == 0 ? list.size() / 2 : (list.size() + 1) / 2));
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public boolean isShowSecend() {//返回是双数还是单数
        // True when every row holds two sessions; getView uses it to decide whether the last row
        // needs a right card.
        return list.size() % 2 == 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up only for a fresh row; a recycled row reuses the holder stored
        // in its tag, so each bind below must reset any visibility, text or listener it changes.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.live_grid_list_item_layout, parent, false);
            holder = new ViewHolder();
            holder.bg1 = (ImageView) convertView.findViewById(R.id.bottom_pic);
            holder.room_count1 = (TextView) convertView.findViewById(R.id.room_count);
            holder.room_title1 = (TextView) convertView.findViewById(R.id.room_title);
            holder.live_type1 = (TextView) convertView.findViewById(R.id.live_type);
            holder.bg2 = (ImageView) convertView.findViewById(R.id.bottom_pic1);
            holder.room_count2 = (TextView) convertView.findViewById(R.id.room_count1);
            holder.room_title2 = (TextView) convertView.findViewById(R.id.room_title1);
            holder.live_type2 = (TextView) convertView.findViewById(R.id.live_type1);
            holder.live_playback_rl12 = (RelativeLayout) convertView.findViewById(R.id.live_playback_rl1);
            holder.live_playback_rl11 = (RelativeLayout) convertView.findViewById(R.id.live_playback_rl11);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LiveWatch liveWatch1;
        LiveWatch liveWatch2;

        // A single session fills one row with the right card hidden; this case is tested before
        // the odd branch, which reads index 1 on row 0.
        if (list.size() == 1) {//当只有一个直播的时候，直接取第一个直播间
            liveWatch1 = list.get(0);
            liveWatch2 = null;
            holder.live_playback_rl12.setVisibility(View.INVISIBLE);
        } else if (isShowSecend()) {//双数
            // Even count: row n always holds indices 2n and 2n+1, e.g. row 1 of 4 sessions shows
            // indices 2 and 3; the position 0 branch gives the same pair.
            if (position == 0) {
                liveWatch1 = list.get(0);
                liveWatch2 = list.get(1);
            } else {
                liveWatch1 = list.get(position * 2);
                liveWatch2 = list.get(position * 2 + 1);
            }
            holder.live_playback_rl12.setVisibility(View.VISIBLE);
        } else {//单数
            // Odd count of at least three: row 0 always has two sessions, and only the last row
            // can be short.
            if (position == 0) {
                liveWatch1 = list.get(0);
                liveWatch2 = list.get(1);
                holder.live_playback_rl12.setVisibility(View.VISIBLE);
            } else {
                liveWatch1 = list.get(position * 2);
                // The last row index is (size+1)/2 - 1; with 5 sessions that is row 2, which holds
                // only index 4, so the right card is hidden instead of reading index 5.
                if (position == (list.size() + 1) / 2 - 1) {//当最下面一行
                    liveWatch2 = null;
                    holder.live_playback_rl12.setVisibility(View.INVISIBLE);
                } else {
                    liveWatch2 = list.get(position * 2 + 1);
                    holder.live_playback_rl12.setVisibility(View.VISIBLE);
                }
            }
        }

        // Comparing the cover URL with the tag skips reloading the same image into a recycled
        // view; the tag is set after the load request so the next bind with the same cover does
        // nothing.
        if (!liveWatch1.getCover().equals(holder.bg1.getTag())) {
            // Covers from the host returned by Utils.getQiniuHost are requested through
            // getCut300Url; other URLs load as given.
            if (liveWatch1.getCover().startsWith(Utils.getQiniuHost())) {
                HttpUtil.LoadImage(Utils.getCut300Url(liveWatch1.getCover()), holder.bg1);
            } else {
                HttpUtil.LoadImage(liveWatch1.getCover(), holder.bg1);
            }
            holder.bg1.setTag(liveWatch1.getCover());
        }
        // Replay cards show getWatchCount, live cards show getWatchNumber, and each case also sets
        // its own label, background and text color.
        if (liveWatch1.getReplay() == 1) {//回放
            holder.live_type1.setText("回放");
            holder.live_type1.setBackgroundResource(R.drawable.liveplayback_bg_2);
            holder.live_type1.setTextColor(0XFFFFFFFF);
            holder.room_count1.setText(liveWatch1.getWatchCount() + "人收看");
        } else {//直播
            holder.live_type1.setText("直播");
            holder.live_type1.setBackgroundResource(R.drawable.liveplayback_bg_1);
            holder.live_type1.setTextColor(context.getResources().getColor(R.color.run_green));
            holder.room_count1.setText(liveWatch1.getWatchNumber() + "人收看");
        }
        holder.room_title1.setText(liveWatch1.getTitle().trim());

        // The listener is rebound on every bind so a recycled row opens the session it now shows.
        setItemClickListener(holder.live_playback_rl11, liveWatch1);
        // With no second session, the right card keeps values from an earlier bind but stays
        // invisible.
        if (liveWatch2 != null) {
            if (!liveWatch2.getCover().equals(holder.bg2.getTag())) {
                if (liveWatch2.getCover().startsWith(Utils.getQiniuHost())) {
                    HttpUtil.LoadImage(Utils.getCut300Url(liveWatch2.getCover()), holder.bg2);
                } else {
                    HttpUtil.LoadImage(liveWatch2.getCover(), holder.bg2);
                }
                holder.bg2.setTag(liveWatch2.getCover());
            }
            if (liveWatch2.getReplay() == 1) {//回放
                holder.live_type2.setText("回放");
                holder.live_type2.setBackgroundResource(R.drawable.liveplayback_bg_2);
                holder.live_type2.setTextColor(0XFFFFFFFF);
                holder.room_count2.setText(liveWatch2.getWatchCount() + "人收看");
            } else {
                holder.live_type2.setText("直播");
                holder.live_type2.setBackgroundResource(R.drawable.liveplayback_bg_1);
                holder.live_type2.setTextColor(context.getResources().getColor(R.color.run_green));
                holder.room_count2.setText(liveWatch2.getWatchNumber() + "人收看");
            }
            holder.room_title2.setText(liveWatch2.getTitle().trim());

            setItemClickListener(holder.live_playback_rl12, liveWatch2);
        }
        return convertView;
    }

    /**
     * A session whose live id is "0" only shows a toast; otherwise replays and live sessions are
     * opened on different screens.
     */
    public void setItemClickListener(View view, final LiveWatch liveWatch) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (liveWatch.getLiveId().equals("0")) {
                    ToastUtil.show("直播还未开始", Toast.LENGTH_SHORT);
                    return;
                }
                // Replays go to UhutPlayerActivity with the whole LiveWatch passed as a
                // Serializable under the "playBackInfo" key.
                if (liveWatch.getReplay() == 1) {//回放
                    Intent recordIntent = new Intent(context, UhutPlayerActivity.class);
                    Bundle recordbundle = new Bundle();
                    recordbundle.putSerializable("playBackInfo", liveWatch);
                    recordIntent.putExtras(recordbundle);
                    context.startActivity(recordIntent);
                } else {//直播
                    Intent intent = new Intent(context, LiveActivity.class);
                    // The live Intent carries no extras; the session details go through MySelfInfo
                    // and the static CurLiveInfo setters, which all run before startActivity.
                    MySelfInfo.getInstance().setIdStatus(0);
                    CurLiveInfo.setHostID(liveWatch.getHostUid());//当前直播的Id
                    CurLiveInfo.setRoomNum(liveWatch.getChatRoomId());//当前直播的房间id
                    CurLiveInfo.setLiveId(liveWatch.getLiveId());//当前直播的LiveId
                    CurLiveInfo.setTitle(liveWatch.getTitle());//当前直播的Title
                    CurLiveInfo.setCoverurl(liveWatch.getCover());//当前直播的coverurl
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Fields ending in 1 belong to the left card and those ending in 2 to the right;
     * live_playback_rl11 is the left click area and live_playback_rl12 the right one, which is
     * also what gets hidden.
     */
    static class ViewHolder {
        private ImageView bg1;//背景图
        private TextView room_count1;//房间人数
        private TextView room_title1;//房间标题
        private TextView live_type1;//直播类型
        RelativeLayout live_playback_rl11;//第一个直播的点击区域
        RelativeLayout live_playback_rl12;//第二个直播的点击区域

        private ImageView bg2;//背景图
        private TextView room_count2;//房间人数
        private TextView room_title2;//房间标题
        private TextView live_type2;//直播类型
    }

}
