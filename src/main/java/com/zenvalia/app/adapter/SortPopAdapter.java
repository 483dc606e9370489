/*
 * Adapter for a pop-up list of sort conditions, where each row shows a condition's name. A
 * condition that reports itself selected also gets a check icon and the theme_options_true text
 * colour, while the others get run_typeface and no icon. getView reads selection only from each
 * Condition's isSelect, so callers change it there and then refresh the list.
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
import com.zenvalia.app.entity.Condition;

import java.util.ArrayList;
import java.util.List;

public class SortPopAdapter extends BaseAdapter{
    private Context context;
    private LayoutInflater inflater;
    private List<Condition> list=new ArrayList<>();
    int mSelect = 0;

    public SortPopAdapter(List<Condition> list,Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Row views are found once per inflated row and kept in the tag holder for reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_sortpop, null);
            holder = new ViewHolder();
            holder.options_text = (TextView)convertView.findViewById(R.id.capacity);
            holder.icon_sort = (ImageView) convertView.findViewById(R.id.icon_sort);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();

        }
        holder.options_text.setText(list.get(position).getName());
        // Both branches set the icon visibility and the text colour, so a recycled row never keeps
        // the look of the condition it showed before.
        if (list.get(position).isSelect()) {
            holder.icon_sort.setVisibility(View.VISIBLE);
            holder.options_text.setTextColor(context.getResources().getColor(R.color.theme_options_true));
        }else {
            holder.options_text.setTextColor(context.getResources().getColor(R.color.run_typeface));
            holder.icon_sort.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder{
        TextView options_text;
        ImageView icon_sort;

    }

}
