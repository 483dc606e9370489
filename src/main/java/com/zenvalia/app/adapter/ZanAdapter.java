/*
 * Fills a ListView with the users who liked something. Each row shows the nickname, a round avatar
 * loaded from the picture path through Utils.getSpliceURL, and the like time formatted by
 * DataUtil.getStandardDate. Rows are recycled through a ViewHolder kept in each view's tag.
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
import com.zenvalia.app.entity.ZanEntity;
import com.zenvalia.app.utils.DataUtil;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 点赞列表适配器
 *
 */
public class ZanAdapter extends BaseAdapter {

    private List<ZanEntity.ZanBean> list;
    private LayoutInflater inflater;
    private Context context;


    public ZanAdapter(Context context, List<ZanEntity.ZanBean> list) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
        // A null list is replaced with an empty one, so getCount returns 0 instead of throwing.
        if (this.list == null) {
            this.list = new ArrayList<>();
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
        // The position is used as the id, so ids follow list order rather than the item itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation happens only when no view is recycled; the found views are saved in the tag so
        // that later binds reuse them.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.zan_activity, parent, false);
            holder.zanImg = (ImageView) convertView.findViewById(R.id.zan_img);
            holder.zanName = (TextView) convertView.findViewById(R.id.zan_name);
            holder.zanTime = (TextView) convertView.findViewById(R.id.zan_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.zanName.setText(list.get(position).getNickName());
        // Every bind reloads the avatar, so a recycled row's image is replaced with this user's
        // picture.
        HttpUtil.LoadRoundImage(Utils.getSpliceURL(list.get(position).getPicture()),holder.zanImg);
        holder.zanTime.setText(DataUtil.getStandardDate(list.get(position).getCreateDateTime()));

        return convertView;
    }

    class ViewHolder {
        ImageView zanImg;
        TextView zanName;
        TextView zanTime;

    }
}
