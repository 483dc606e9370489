/*
 * Renders one numbered cell per RunningDateShowEntityMount, labelled with its 1-based position.
 * Each cell's background and text colour are chosen from the item's ishave value and, when that is
 * 1, from its isButton value. A null list yields no cells.
 */
package com.zenvalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.entity.RunningDateShowEntityMount;

import java.util.ArrayList;

public class RunningDataShowAdapter extends BaseAdapter {
	Context context;
	ArrayList<RunningDateShowEntityMount> lsit;

	public RunningDataShowAdapter(Context context,
			ArrayList<RunningDateShowEntityMount> items) {
		this.context = context;
		lsit = items;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list never asks getView to bind one.
		return lsit != null ? lsit.size() : 0;
	}

	@Override
	public Object getItem(int index) {
		return lsit != null ? lsit.get(index) : null;
	}

	@Override
	public long getItemId(int index) {
		return lsit != null ? index : 0;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final int position = index;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_running_data_shows_entity, null);
			holder = new ViewHolder();
			holder.running_entity_show_iv_iv1 = (LinearLayout) convertView
					.findViewById(R.id.running_entity_show_iv_iv1);
			holder.running_entity_show_tv_tv1 = (TextView) convertView
					.findViewById(R.id.running_entity_show_tv_tv1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 区别在于isHave的 1 2 0 和 lable上的
		switch (lsit.get(position).getIshave()) {
		case 0:
			// 空背景
			holder.running_entity_show_iv_iv1
					.setBackgroundResource(R.drawable.bg_icon_null);
			holder.running_entity_show_tv_tv1.setTextColor(0xff737378);
			break;
		case 1:
			// 2种 是否选择
			switch (lsit.get(position).getIsButton()) {
			case 0:
				holder.running_entity_show_iv_iv1
						.setBackgroundResource(R.drawable.bg_run_normal);
				holder.running_entity_show_tv_tv1.setTextColor(0xff7FBE32);
				break;
			case 1:
				holder.running_entity_show_iv_iv1
						.setBackgroundResource(R.drawable.bg_run_select);
				holder.running_entity_show_tv_tv1.setTextColor(0xFFFBE7DC);
				break;
			}
			break;
		case 2:
			holder.running_entity_show_iv_iv1
					.setBackgroundResource(R.drawable.movementrecord_bg_run_disabled);
			holder.running_entity_show_tv_tv1.setTextColor(0xFFE5E5E5);
			break;
		}
		// The label is the 1-based position, so index 0 shows "1".
		holder.running_entity_show_tv_tv1.setText((position + 1) + "");
		return convertView;
	}

	class ViewHolder {
		LinearLayout running_entity_show_iv_iv1;
		TextView running_entity_show_tv_tv1;
	}
}
