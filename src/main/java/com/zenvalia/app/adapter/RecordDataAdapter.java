/*
 * Shows a mixed list of record entries in a ListView, using each entry's relationship value as its
 * view type. Type 0 is a tag row showing a time and a count, and type 2 is a training row. Each
 * entry carries a JSON string in dataall, which Gson parses at bind time into a class chosen by
 * the row type. Tag rows are disabled, so only the other rows respond to clicks.
 */
package com.zenvalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvalia.app.R;
import com.zenvalia.app.activity.BaseFragmentActivity;
import com.zenvalia.app.entity.RunningListItemEntity;
import com.zenvalia.app.entity.TrainPlanDb;

import java.util.ArrayList;
import java.util.List;

public class RecordDataAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this field. getCount, getItem and getItemId treat a null list as
	 * empty.
	 */
	private List<RunningListItemEntity> listRunning_DBdates = new ArrayList<RunningListItemEntity>();
	private Gson gson = new Gson();
	@SuppressWarnings("unused")
	private boolean Xtype = false;
	private int swithcBut;
	private Context context;
	private int ScreenWith = 0;

	public RecordDataAdapter(Context con, List<RunningListItemEntity> list) {
		this.listRunning_DBdates = list;
		this.context = con;
		ScreenWith = BaseFragmentActivity.deviceWidth;
	}

	@Override
	public int getCount() {
		return listRunning_DBdates != null ? listRunning_DBdates.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listRunning_DBdates != null ? listRunning_DBdates
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return listRunning_DBdates != null ? position : 0;
	}

	@Override
	public int getItemViewType(int position) {
		// The relationship value is used directly as the view type, so it has to lie between 0 and
		// 2 to match getViewTypeCount.
		return listRunning_DBdates.get(position).getRelationship();
	}

	@Override
	public boolean isEnabled(int position) {
		// Rows whose relationship is 0, the tag rows, are reported as disabled.
		return listRunning_DBdates.get(position).getRelationship() != 0;
	}

	@Override
	public int getViewTypeCount() {

		// Three types cover the relationship values 0, 1 and 2, even though getView builds layouts
		// only for 0 and 2.
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holder = null;
		// A view without a holder tag is rebuilt as well, not only a null one.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			switch (type) {
			case 0:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.running_data_show_list_tag, null);
				holder.run_show_list_item_data = (TextView) convertView
						.findViewById(R.id.runn_data_show_tag_data);
				holder.run_show_list_item_dis = (TextView) convertView
						.findViewById(R.id.runn_data_show_tag_num);
				break;

			case 2:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.train_data_show_list_item, null);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_kcal = (TextView) convertView
						.findViewById(R.id.tv_kcal);
				holder.image_run_status = (ImageView) convertView
						.findViewById(R.id.image_run_status);
				break;

			default:
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		switch (type) {
		case 0:
			RunningListItemEntity runningListItemEntity = listRunning_DBdates
					.get(position);
			// For tag rows the JSON holds a RunningListFather, whose time and count fill the two
			// text views.
			RunningListItemEntity.RunningListFather fuleishuju = gson.fromJson(
					runningListItemEntity.getDataall(),
					RunningListItemEntity.RunningListFather.class);
			holder.run_show_list_item_data.setText(fuleishuju.getTime());
			holder.run_show_list_item_dis.setText(fuleishuju.getDatatnum());
			break;
		case 2:
			TrainPlanDb data = gson.fromJson(listRunning_DBdates.get(position)
					.getDataall(), TrainPlanDb.class);
			// Takes the characters at indexes 5 to 9, so the modify date string must be at least
			// 10 characters long.
			String time = data.getModifyDateTime().substring(5, 10);
			holder.tv_title.setText(time + "\t\t" + data.getPlanName()
					+ "\t\t" + "(" + data.getVideoName() + ")");
			// A null train time counts as 0. The value is parsed as an int and divided by 60 using
			// integer division, so 150 becomes 2. A non-numeric string makes parseInt throw
			// NumberFormatException.
			holder.tv_time.setText(Integer
					.parseInt(
							data.getTrainTime() != null ? data.getTrainTime()
									: "0")
					/ 60 + "分钟");

			// A null kcal value is shown as 0 with the same unit suffix.
			holder.tv_kcal.setText(data.getKcal() != null ? data.getKcal()
					+ "大卡" : "0大卡");
			// An upload flag of 0 selects one status icon; any other value selects the other.
			if (data.getIsUpload() == 0) {
				holder.image_run_status.setImageResource(R.drawable.xunlian_no_shangchuan);
			} else {
				holder.image_run_status.setImageResource(R.drawable.xunlian_shangchuan);
			}
			break;

		default:
			break;
		}

		return convertView;
	}

	/**
	 * One holder class serves both layouts, and only the fields for the row's type are assigned.
	 */
	class ViewHolder {
		TextView run_show_list_item_data;// 日期
		TextView run_show_list_item_dis;// 额里程
		ImageView run_show_list_item_weishangchuan, run_show_list_item_yichang;

		TextView tv_title;
		TextView tv_time;
		TextView tv_kcal;
		ImageView image_run_status;
	}
}
