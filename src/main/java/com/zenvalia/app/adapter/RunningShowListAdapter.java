/*
 * Lists Running_DBdates records, one row each. Every row shows the day of month and the clock time
 * parsed from the record's end timestamp. It also shows distance, duration and calories from the
 * record's motion-data JSON, which Gson decodes. At most 500 rows are reported to the list.
 */
package com.zenvalia.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvalia.app.R;
import com.zenvalia.app.entity.Photos_Imgs;
import com.zenvalia.app.entity.Running_DBdates;
import com.zenvalia.app.entity.Running_MontionData;
import com.zenvalia.app.utils.RunUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RunningShowListAdapter extends BaseAdapter {
	/**
	 * getCount returns this only when the list holds more than 500 entries; the threshold it
	 * compares against is the literal 500.
	 */
	public int count = 500;// 列表超过500条时最多显示的条数
	List<Running_DBdates> list  = new ArrayList<Running_DBdates>();
	ArrayList<Photos_Imgs> imgs = new ArrayList<Photos_Imgs>();
	Gson gson= new Gson();
	/**
	 * The pattern "dd日" formats the day of month followed by the literal character 日. These
	 * formatters are shared by all getView calls.
	 */
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat dateTime=new SimpleDateFormat("dd日");
	SimpleDateFormat dateTime1=new SimpleDateFormat("HH:mm");
	/**
	 * Parses end timestamps in the yyyy-MM-dd HH:mm:ss form, and the two formatters above then
	 * format the parsed Date.
	 */
	SimpleDateFormat  dbtimeDate=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	Context context;
	public RunningShowListAdapter(){
		
	}
	public RunningShowListAdapter(Context contexts,List<Running_DBdates> rundb) {
		this.list = rundb;
		this.context = contexts;
	}

	@Override
	public int getCount() {
		// For example, 620 records report 500 rows and 120 records report 120.
		return list != null ? (list.size()>500?count:list.size()) : 0;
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
	public View getView(final int index, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final int position = index;
		Running_MontionData montion = new Running_MontionData();
		// The motion data is decoded before the null check below, so the record at this position
		// must be non-null. The Running_MontionData created above is replaced by this result.
		montion = (gson.fromJson(list.get(position).getMontionData(), Running_MontionData.class));
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.running_data_show_item, null);
			holder = new ViewHolder();
			holder.running_data_show_day = (TextView) convertView.findViewById(R.id.running_data_show_day);
			holder.running_data_show_distance = (TextView) convertView.findViewById(R.id.running_data_show_distance);
			holder.running_data_show_time = (TextView) convertView.findViewById(R.id.running_data_show_time);
			holder.running_data_show_cal = (TextView) convertView.findViewById(R.id.running_data_show_cal);
			holder.running_data_show_walk = (TextView) convertView.findViewById(R.id.running_data_show_walk);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Running_DBdates rundb = list.get(position);
		if (null != rundb) {
			try {
				// A ParseException only prints its stack trace: the day and time views then keep
				// what a reused row showed, while the fields below are still filled.
				Date date = dbtimeDate.parse(rundb.getEndDateTime());
				String time = dateTime.format(date);
				holder.running_data_show_day.setText(""+time);
				holder.running_data_show_walk.setText(""+dateTime1.format(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// The motion data holds distance as text, which is parsed and divided by 1000. For
			// example, "4200" gives 4.2 before RunUtils.doubleTwo.
			holder.running_data_show_distance.setText(RunUtils.doubleTwo(Double.parseDouble(montion.getDistance()) / 1000) + "km");
			holder.running_data_show_time.setText(""+ RunUtils.changehms(montion.getTime()));
			holder.running_data_show_cal.setText(""+montion.getCalorie());
		}
		return convertView;
	}

	class ViewHolder {
		TextView running_data_show_day;
		TextView running_data_show_distance;
		TextView running_data_show_time;
		TextView running_data_show_cal;
		TextView running_data_show_walk;
	}
}
