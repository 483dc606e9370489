/*
 * Binds a list of GameRecord entries to ListView rows and reuses each inflated row through a
 * ViewHolder kept as the view's tag. Each row shows the game title, a short day taken from the
 * record's creation timestamp and a city name looked up from the record's city id. It also shows
 * the distance divided by 1000 with a "km" suffix, and a duration formatted by TimeUtil.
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
import com.zenvalia.app.entity.GameRecord;
import com.zenvalia.app.logic.GetAddessInfoLogic;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.app.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class RecordDetailsAcdapter extends BaseAdapter {
	private Context context;
	List<GameRecord> gameRecordLists;

	public RecordDetailsAcdapter(List<GameRecord> gameRecordLists, Context context) {
		this.context = context;
		// A null list is replaced by an empty one, so getCount can call size() without a null
		// check.
		if (gameRecordLists != null) {
			this.gameRecordLists = gameRecordLists;
		} else {
			this.gameRecordLists = new ArrayList<GameRecord>();
		}
	}

	@Override
	public int getCount() {
		return gameRecordLists.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// The holder caches every child lookup, so findViewById runs only when a row is first
			// inflated and not on each rebind.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_record_details, null, false);
			holder = new ViewHolder();
			holder.person_img_details = (ImageView) convertView.findViewById(R.id.person_img_details);
			holder.tiaozhan = (TextView) convertView.findViewById(R.id.tiaozhan);
			holder.person_run = (TextView) convertView.findViewById(R.id.person_run);
			holder.timetext = (TextView) convertView.findViewById(R.id.timetext);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.cityId = (TextView) convertView.findViewById(R.id.cityId);
			holder.didian = (TextView) convertView.findViewById(R.id.didian);
			holder.distancetext = (TextView) convertView.findViewById(R.id.distancetext);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			holder.recordtext = (TextView) convertView.findViewById(R.id.recordtext);
			holder.record = (TextView) convertView.findViewById(R.id.record);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.person_run.setText(gameRecordLists.get(position).getGameTitle());
		String time = gameRecordLists.get(position).getCreateDateTime();
		// Keeps the text between the first '-' and the first space, so text in the yyyy-MM-dd
		// HH:mm:ss form becomes MM-dd. A string with no space makes substring throw.
		String dayTime = time.substring(time.indexOf("-") + 1, time.indexOf(" "));
		holder.timetext.setText(dayTime);

		String strcity = gameRecordLists.get(position).getCityId();
		String city = GetAddessInfoLogic.findAddessInfo(strcity);

		holder.cityId.setText(city);
		// Distance is stored as text and parseDouble throws on non-numeric input. For example,
		// "5230" becomes 5.23, which goes to RunUtils.doubleTwo before "km" is appended.
		holder.distancetext.setText(RunUtils.doubleTwo(Double.parseDouble(gameRecordLists.get(position).getDistance()) / 1000) + "km");
		// The stored time text must parse as an int before TimeUtil.formatDuring formats it.
		holder.recordtext.setText(TimeUtil.formatDuring(Integer.parseInt(gameRecordLists.get(position).getTime())));
		return convertView;
	}

	/**
	 * Of these views, getView only writes to person_run, timetext, cityId, distancetext and
	 * recordtext.
	 */
	class ViewHolder {
		// 跑者头像
		ImageView person_img_details;
		TextView tiaozhan;
		TextView person_run;
		// 跑步时间
		TextView timetext;
		// 时间
		TextView time;
		TextView cityId;
		TextView didian;
		// 跑步距离
		TextView distancetext;
		// 距离数值
		TextView distance;
		// 耗时
		TextView recordtext;
		// 耗时数值
		TextView record;
	}
}
