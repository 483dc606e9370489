/*
 * Fills the rows of a contribution leaderboard. Each row shows a rank badge or number, a user id,
 * a name cut to eight characters, an amount and a round avatar. A null list is swapped for an
 * empty one in the constructor, so getCount returns 0 instead of failing. Row views are recycled
 * through a ViewHolder kept in the view tag, and each bind resets every field it touches.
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
import com.zenvalia.app.entity.ContributionEntity;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.Utils;
import com.zenvalia.uhutilvb.presenters.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 贡献榜的适配器
 */
public class ContributionAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * This holds the caller's list object, or an empty list that the constructor creates when none
     * is given.
     */
    private List<ContributionEntity.ContributionBean> list = null;

    public ContributionAdapter(List<ContributionEntity.ContributionBean> list,
                               Context context) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        // Replacing null here keeps getCount and getItem from ever dereferencing a null list.
        if (this.list == null) {
            this.list = new ArrayList<ContributionEntity.ContributionBean>();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so an entry's id changes when entries before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // A new row is inflated only when no recycled view is offered. Its holder is stored as
            // the tag so that later reuse skips the view lookups.
            convertView = inflater.inflate(
                    R.layout.item_weekalltop, null);
            holder = new ViewHolder();
            holder.top_num = (TextView) convertView.findViewById(R.id.top_num);
            holder.top_name = (TextView) convertView.findViewById(R.id.top_name);
            holder.top_money = (TextView) convertView.findViewById(R.id.top_money);
            holder.uid_top = (TextView) convertView.findViewById(R.id.uid_top);
            holder.top_img = (ImageView) convertView.findViewById(R.id.top_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The badge depends on the entry's own getRank, not on its position. Ranks 1, 2 and 3 show
        // a badge drawable with empty text, and any other rank, say 4, shows a white background
        // with "4" as text. Every branch sets both the background and the text, so a recycled row
        // cannot keep an old badge or number.
        if (list.get(position).getRank() == 1) {
            holder.top_num.setBackgroundResource(R.drawable.icon_no1);
            holder.top_num.setText("");
        } else if (list.get(position).getRank() == 2) {
            holder.top_num.setBackgroundResource(R.drawable.icon_no2);
            holder.top_num.setText("");
        } else if (list.get(position).getRank() == 3) {
            holder.top_num.setBackgroundResource(R.drawable.icon_no3);
            holder.top_num.setText("");
        } else {
            holder.top_num.setBackgroundColor(Color.WHITE);
            holder.top_num.setText(list.get(position).getRank() + "");
        }
        holder.uid_top.setText(list.get(position).getUid());
        // UIUtils.getLimitString caps the displayed name at 8.
        holder.top_name.setText(UIUtils.getLimitString(list.get(position).getName(),8));
        // The amount is shown exactly as getMoney converts to a string, followed by the 元 suffix,
        // with no further formatting.
        holder.top_money.setText(list.get(position).getMoney() + "元");
        // The avatar path is turned into a full URL by Utils.getSpliceURL and then loaded as a
        // round image.
        HttpUtil.LoadRoundImage(Utils.getSpliceURL(list.get(position).getPicture()), holder.top_img);
        return convertView;
    }

    class ViewHolder {
        TextView top_num;
        TextView top_name;
        TextView top_money;
        TextView uid_top;
        ImageView top_img;
    }
}
