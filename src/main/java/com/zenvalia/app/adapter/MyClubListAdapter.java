/*
 * Lists a user's clubs, one row each with name, member count, an optional mileage line, a distance
 * text and a round avatar. ISHASDS is fixed at construction and decides the mileage line: 1 fills
 * it with totalRunSum in km, and any other value hides it. The avatar URL is the "host" value read
 * through ServiceSPHelper joined with the club's groupImg. Rows are recycled through a ViewHolder
 * stored as the view's tag.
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
import com.zenvalia.app.entity.Club;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.Utils;

import java.util.List;

public class MyClubListAdapter extends BaseAdapter {
    private Context context;
    private List<Club.Data.ClubList> clubList;
    /**
     * Display flag read on every bind; only the value 1 shows mileage.
     */
    private int ISHASDS;
    public MyClubListAdapter(Context context,List<Club.Data.ClubList> clubList,int ISHASDS){
        this.context  = context;
        this.clubList = clubList;
        this.ISHASDS = ISHASDS;
    }
    @Override
    public int getCount() {
        return clubList.size();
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.myclub_lay,null);
            holder = new ViewHolder();
            holder.club_head = (ImageView) convertView.findViewById(R.id.club_head);
            holder.club_count = (TextView) convertView.findViewById(R.id.club_count);
            holder.club_nikeName = (TextView) convertView.findViewById(R.id.club_nikeName);
            holder.club_licheng  = (TextView) convertView.findViewById(R.id.club_licheng);
            holder.distance  = (TextView) convertView.findViewById(R.id.distance);
            convertView.setTag(holder);
        } else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.club_nikeName.setText(clubList.get(position).groupName);
        holder.club_count.setText(clubList.get(position).num);
        if(ISHASDS == 1){
            holder.club_licheng.setText("里程 : " + Utils.mTokm(clubList.get(position).totalRunSum) + " km");
        }else{
            holder.club_licheng.setVisibility(View.GONE);
        }
        // A null distance writes an empty string, so a recycled row does not keep the previous
        // club's text.
        if(clubList.get(position).distance != null){
            holder.distance.setText(clubList.get(position).distance);
        }else {
            holder.distance.setText("");
        }
        // The host is read from stored user data on every bind and concatenated with groupImg,
        // with no separator added between them.
        String url = ServiceSPHelper.ReadUser(context).get("host");
        HttpUtil.LoadRoundImage(url + clubList.get(position).groupImg,holder.club_head);
        // CENTER_CROP fills the avatar view and crops images whose aspect ratio differs.
        holder.club_head.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return convertView;
    }
    class ViewHolder{
        ImageView club_head;
        TextView club_nikeName;
        TextView club_count;
        TextView club_licheng;
        TextView distance;
    }
}
