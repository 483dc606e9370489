/*
 * Fills the rows of a club user ranking list with each UserData entry's distance, nickname, rank
 * number and round avatar. The constructor keeps the caller's list as is, so getCount and getView
 * read it directly, and the rank number comes from the row position, not from the data. Row views
 * are reused through a ViewHolder kept in each view's tag.
 */
package com.zenvalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.entity.ClubUserRanking;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.Utils;

import java.util.List;

public class ClubUserRankadapter extends BaseAdapter {
    /**
     * This is the caller's list itself, not a copy, and getCount reads its size directly, so it
     * must be non-null before the adapter is first asked for its count.
     */
    List<ClubUserRanking.UserData> userDatalist;
    private Context context;

    public ClubUserRankadapter(List<ClubUserRanking.UserData> userDatalist, Context context) {
        this.userDatalist = userDatalist;
        this.context = context;
    }

    @Override
    public int getCount() {
        return userDatalist.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when no recycled view is offered. The holder is stored as the
        // view's tag so that a reused row skips the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.clubuserrankinglv, null, false);
            holder = new ViewHolder();
            holder.headImg = (ImageView) convertView.findViewById(R.id.clubUser_head);
            holder.ds = (TextView) convertView.findViewById(R.id.clubUser_ds);
            holder.nickName = (TextView) convertView.findViewById(R.id.clubUser_nickName);
            holder.num = (TextView) convertView.findViewById(R.id.clubUser_pai);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The raw ds value is converted with Utils.mTokm and gets a km suffix.
        holder.ds.setText(Utils.mTokm(userDatalist.get(position).ds) + "km");
        holder.nickName.setText(userDatalist.get(position).nickName);
        // The rank shown is the position plus one, so index 0 shows 1. Only the list's order
        // decides the rank.
        holder.num.setText((position + 1) + "");
        // Positions 0 to 2 (ranks 1 to 3) get one text colour and every later row gets another.
        // Both branches set the colour, so a recycled row never keeps a colour from its previous
        // position.
        if (position < 3) {
            holder.num.setTextColor(0xfffe4a00);
        } else {
            holder.num.setTextColor(0xff838383);
        }
        // The picture path is joined into a full URL with Utils.getSpliceURL before it is loaded
        // as a round image.
        HttpUtil.LoadRoundImage(Utils.getSpliceURL(userDatalist.get(position).picture), holder.headImg);
        return convertView;
    }

    class ViewHolder {
        TextView ds;
        TextView num;
        TextView nickName;
        ImageView headImg;
    }

}
