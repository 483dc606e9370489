/*
 * Shows a ranked list built from GroupDetailData's seven-day activity entries, one row per entry
 * in the order given. Each row shows the avatar, the rank (position plus one), the nickname and
 * the distance value divided by 1000 and rounded to two decimals. The first three ranks are drawn
 * in green.
 */
package com.zenvalia.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.model.GroupDetailData;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.Utils;

import java.util.List;

public class ClubDataFriendsListAdapter extends BaseAdapter {

    private List<GroupDetailData.Group7DaysActiveRand> usersList2;
    private Context context;

    /**
     * Keeps the caller's list reference. The list must be non-null, because getCount calls size on
     * it.
     */
    public ClubDataFriendsListAdapter(List<GroupDetailData.Group7DaysActiveRand> usersList2,Context context) {
        this.usersList2 = usersList2;
        this.context = context;
    }

    @Override
    public int getCount() {
        return usersList2.size();
    }

    @Override
    public Object getItem(int position) {
        return usersList2.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.club_data_friend_item, null);
            holder = new ViewHolder();
            holder.ranking_head = (ImageView) convertView.findViewById(R.id.ranking_head);
            holder.ranking_rankingNum = (TextView) convertView.findViewById(R.id.ranking_rankingNum);
            holder.ranking_nikeName = (TextView) convertView.findViewById(R.id.ranking_nikeName);
            holder.rankingNum_licheng = (TextView) convertView.findViewById(R.id.rankingNum_licheng);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Ranks 1 to 3 are green; the else branch resets recycled rows to black.
        if(position<3){
            holder.ranking_rankingNum.setTextColor(Color.GREEN);
        }else{
            holder.ranking_rankingNum.setTextColor(context.getResources().getColor(R.color.black));
        }
        String imageUrl = Utils.getSpliceURL(usersList2.get(position).getPicture());
        HttpUtil.LoadRoundImage(imageUrl,holder.ranking_head);
        holder.ranking_nikeName.setText(usersList2.get(position).getNickName());
        // Parses the distance string, divides it by 1000 and rounds to two decimals. For example,
        // "12345" gives 12.345, times 100 is 1234.5, which rounds to 1235 and is shown as 12.35. A
        // non-numeric string throws NumberFormatException.
        holder.rankingNum_licheng.setText( Math.round(Double.parseDouble(usersList2.get(position).getDistance())/1000.0*100)/100.0+"");
        holder.ranking_rankingNum.setText((position+1)+"");
        return convertView;
    }

    /**
     * Caches the child views in the row's tag, so findViewById runs only when a row is first
     * inflated.
     */
    class ViewHolder {
        private ImageView ranking_head;
        private TextView ranking_rankingNum;
        private TextView ranking_nikeName;
        private TextView rankingNum_licheng;

    }
}
