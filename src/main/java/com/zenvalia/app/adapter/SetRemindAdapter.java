/*
 * Shows a list of remind entries, one row each, with a round avatar loaded from the entry's
 * picture path, a shortened nickname, the user id and a check box that mirrors the entry's push
 * flag. The list given to the constructor backs every count and lookup, and getView reuses a row's
 * views through a ViewHolder stored as the row's tag.
 */
package com.zenvalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.entity.RemindListEntity;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.Utils;
import com.zenvalia.uhutilvb.presenters.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class SetRemindAdapter extends BaseAdapter {

	private Context context;

	private List<RemindListEntity.DataBean.Remind_Bean> remindList;

	public SetRemindAdapter(List<RemindListEntity.DataBean.Remind_Bean> remindList, Context context) {
		this.context = context;

		this.remindList = remindList;
		// A null list is swapped for an empty one, so getCount returns 0 instead of failing.
		if (remindList == null) {
			this.remindList = new ArrayList<RemindListEntity.DataBean.Remind_Bean>();
		}

	}

	@Override
	public int getCount() {
		return remindList.size();
	}

	@Override
	public Object getItem(int position) {
		return remindList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up only when a row is first inflated; recycled rows take the holder
		// back from their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_remind, null);
			holder.liveremind_img = (ImageView) convertView
					.findViewById(R.id.liveremind_img);
			holder.liveremind_name = (TextView) convertView
					.findViewById(R.id.liveremind_name);
			holder.remind_switch = (CheckBox) convertView
					.findViewById(R.id.remind_switch);
			holder.remind_userid = (TextView) convertView.findViewById(R.id.remind_userid);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HttpUtil.LoadRoundImage(Utils.getSpliceURL(remindList.get(position)
				.getPicture()), holder.liveremind_img);
		holder.liveremind_name.setText(UIUtils.getLimitString(remindList.get(position)
				.getNickName(),8));
		holder.remind_userid.setText(remindList.get(position).getUserId());
		// The check box is made neither clickable nor focusable, so it only displays state and
		// taps go to the row instead.
		holder.remind_switch.setClickable(false);
		holder.remind_switch.setFocusable(false);
		// Only isPush == 1 checks the box; any other value, such as 0, unchecks it, which also
		// clears the state a recycled row carried.
		if (remindList.get(position).getIsPush() == 1) {
			holder.remind_switch.setChecked(true);
		} else {
			holder.remind_switch.setChecked(false);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView liveremind_img;
		TextView liveremind_name;
		CheckBox remind_switch;
		TextView remind_userid;
	}
}
