/*
 * Binds ranking entries to recycled grid cells through a ViewHolder stored in each cell's tag. The
 * place is not read from the data but taken from the position, so the list must already be in
 * ranking order.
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
import com.zenvalia.app.entity.TopData;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.Utils;

import java.util.List;

/**
 * Themed-run ranking as grid cells: place, avatar, name and the number of themed runs finished.
 */
public class ThemeTopAdapter extends BaseAdapter {
	private List<TopData> list;
	private Context context;

	public ThemeTopAdapter(List<TopData> list, Context context) {
		this.list = list;
		this.context = context;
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
		ViewHolder holder;
		if (convertView == null) {
			// Inflation and the view lookups happen only when no recycled cell is offered.
			convertView = LayoutInflater.from(context).inflate(R.layout.themetopadapter_item, parent, false);
			holder = new ViewHolder();
			holder.rank = (TextView) convertView.findViewById(R.id.themetopadapter_rank);
			holder.head = (ImageView) convertView.findViewById(R.id.themetopadapter_head);
			holder.name = (TextView) convertView.findViewById(R.id.themetopadapter_name);
			holder.num = (TextView) convertView.findViewById(R.id.themetopadapter_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TopData top = list.get(position);
		// Position 0 shows "NO.1" and position 4 shows "NO.5".
		holder.rank.setText("NO." + (position + 1));
		// The avatar path is expanded by getSpliceURL and drawn as a round image.
		HttpUtil.LoadRoundImage(Utils.getSpliceURL(top.getPicture()), holder.head);
		holder.name.setText(top.getNickName());
		// The count is followed by the "次" unit; a count of 7 shows "7次".
		holder.num.setText(top.getNum() + "次");
		return convertView;
	}

	static class ViewHolder {
		TextView rank;
		ImageView head;
		TextView name;
		TextView num;
	}
}
