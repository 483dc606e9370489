/*
 * Feeds a ListView with one detail row per PayListBean, showing its name, its num and its money
 * prefixed with "¥". A null list is replaced by an empty one, so the count is 0 rather than a
 * crash. getView reuses convertView and keeps a ViewHolder in its tag so that findViewById runs
 * only when a row is first inflated.
 */
package com.zenvalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.entity.PayListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 领取h豆/余额明细
 *
 */

public class PayListAdapter extends BaseAdapter {


    private Context context;
    private List<PayListEntity.PayListBean> payList = null;
    private LayoutInflater inflater;

    public PayListAdapter(List<PayListEntity.PayListBean> payList, Context context) {
        this.context = context;
        this.payList = payList;
        this.inflater = LayoutInflater.from(context);
        // Checks the parameter, so a null input gets a new empty ArrayList, and getCount and
        // getView never see null.
        if(payList == null){
            this.payList = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return payList.size();
    }

    @Override
    public Object getItem(int position) {
        return payList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent; the holder stored in the tag lets reused rows skip the
            // lookups.
            convertView = inflater.inflate(R.layout.item_paylist,null);
            
            holder.hbean_money = (TextView)convertView.findViewById(R.id.hbean_money);
            holder.hbean_num = (TextView)convertView.findViewById(R.id.hbean_num);
            holder.hbean_name = (TextView)convertView.findViewById(R.id.hbean_name);
            
            convertView.setTag(holder);

        }else{
            holder = (ViewHolder)convertView.getTag();
        }


        holder.hbean_name.setText(payList.get(position).getName());
        holder.hbean_num.setText(payList.get(position).getNum());
        // The money value is joined after the "¥" sign by string concatenation, with no
        // formatting, so "12.5" shows as "¥12.5".
        holder.hbean_money.setText("¥"+payList.get(position).getMoney());

        return convertView;
    }

    class ViewHolder {

        //金额
        TextView hbean_money;

        //数量/摘要
        TextView hbean_num;

        //项目
        TextView hbean_name;

    }
}
