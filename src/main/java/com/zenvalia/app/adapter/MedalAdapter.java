/*
 * Backs a medal grid whose cell count is rounded up to whole rows of three for lists of up to 12,
 * so short lists end in blank placeholder cells. Cells inside the list show the medal's name,
 * nickname and one of two image resources chosen by type: "1" uses finalId, and any other value
 * uses noHasId. Cells past the end of the list show the friendshare_basemap image with empty text.
 */
package com.zenvalia.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.custom.RecyclingImageView;
import com.zenvalia.app.entity.Medal;

import java.util.List;

public class MedalAdapter extends BaseAdapter {
    private List<Medal> list;
    private Activity context;
    /**
     * Compared with "1" in getView to choose between the earned (finalId) and not-earned (noHasId)
     * artwork.
     */
    public String type;


    public MedalAdapter(List<Medal> list,String type,Activity context) {
        this.list = list;
        this.context = context;
        this.type = type;
    }

    @Override
    public int getCount() {
        // Sizes 1 to 12 are rounded up to a multiple of 3, e.g. 4 gives 6 and 10 gives 12. An
        // empty list gives 0, and from 13 up the exact size is returned with no padding.
        int lists = 0;
        if(list.size() == 0){
            lists = 0;
        }else if(list.size() > 0 && list.size() < 4){
            lists = 3;
        }else if(list.size() > 3 && list.size() < 7){
            lists = 6;
        }else if(list.size() > 6 && list.size() < 10){
            lists = 9;
        }else if(list.size() > 9 && list.size() < 13){
            lists = 12;
        }else {
            lists = list.size();
        }
        return lists;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.medallist, null);
            holder = new ViewHolder();
            holder.medal_img = (RecyclingImageView)convertView.findViewById(R.id.medal_img);
            holder.medal_name = (TextView) convertView.findViewById(R.id.medal_name);
            holder.medal_nickName = (TextView) convertView.findViewById(R.id.medal_nickName);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // The condition reduces to position >= list.size(), which is a padding cell added by
        // getCount. With 4 medals, positions 4 and 5 take this branch.
        if(position+1 >= list.size() && position+1 != list.size()){
            holder.medal_name.setText("");
            holder.medal_nickName.setText("");
            holder.medal_img.setImageResource( R.drawable.friendshare_basemap);
        }else {
            if(type.equals("1")){
                //已获得
                holder.medal_img.setImageResource(list.get(position).finalId);
            }else {
                //未获得
                holder.medal_img.setImageResource(list.get(position).noHasId);
            }
            holder.medal_name.setText(list.get(position).name);
            holder.medal_nickName.setText(list.get(position).nickName);
            convertView.setClickable(true);
        }
        return convertView;
    }

    class ViewHolder{
        RecyclingImageView medal_img;
        TextView medal_name;
        TextView medal_nickName;
    }
}
