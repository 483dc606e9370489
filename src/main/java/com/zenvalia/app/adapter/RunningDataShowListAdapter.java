/*
 * Shows a mixed list of two row kinds, picked by each item's relationship value: 0 is a header row
 * and 1 a run record row. Each item carries a JSON string from getDataall, which getView decodes
 * with Gson into RunningListFather for headers or Running_DBdates for runs. Because
 * getItemViewType returns the relationship, the ListView keeps separate recycle pools, so a header
 * view is only ever reused for another header. isEnabled makes header rows unclickable.
 */
package com.zenvalia.app.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvalia.app.R;
import com.zenvalia.app.entity.RunningListItemEntity;
import com.zenvalia.app.entity.Running_DBdates;
import com.zenvalia.app.utils.RunUtils;

import java.util.ArrayList;
import java.util.List;

public class RunningDataShowListAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this list with its argument, which may be null. The count, item and
	 * id methods guard against null; the other methods are only reached when getCount is above
	 * zero.
	 */
	private List<RunningListItemEntity> listRunning_DBdates = new ArrayList<RunningListItemEntity>();
	private Gson gson = new Gson();
	private Context context;

	// 可以强制定制cellType的数量
	@Override
	public int getViewTypeCount() {
		// This must cover every relationship value, because getItemViewType returns that value
		// directly and it has to lie in the range 0 to 1.
		return 2;
	};

	public RunningDataShowListAdapter(Context context, List<RunningListItemEntity> list) {
		this.listRunning_DBdates = list;
		this.context = context;
		
	}

	@Override
	public int getCount() {
		return listRunning_DBdates != null ? listRunning_DBdates.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listRunning_DBdates != null ? listRunning_DBdates.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return listRunning_DBdates != null ? position : 0;
	}

	@Override
	public int getItemViewType(int position) {
		return listRunning_DBdates.get(position).getRelationship();
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows (relationship 0) cannot be clicked or selected.
		return listRunning_DBdates.get(position).getRelationship() == 0 ? false : true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final int TYPE = listRunning_DBdates.get(position).getRelationship();
		ViewHolder holder = null;

		// Recycle pools are split by view type, so a reused convertView already has the layout
		// that matches TYPE and only needs its holder.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			switch (TYPE) {
				case 0:
					// The header layout reuses the holder's data and dis fields for its two text
					// views, so the other holder fields stay null on header rows.
					convertView = LayoutInflater.from(context).inflate(R.layout.running_data_show_list_tag, null);
					holder.run_show_list_item_data = (TextView) convertView.findViewById(R.id.runn_data_show_tag_data);
					holder.run_show_list_item_dis = (TextView) convertView.findViewById(R.id.runn_data_show_tag_num);
					break;
				case 1:
					convertView = LayoutInflater.from(context).inflate(R.layout.running_data_show_list_item, null);
					holder.run_show_list_item_data = (TextView) convertView.findViewById(R.id.run_show_list_item_data);
					holder.run_show_list_item_dis = (TextView) convertView.findViewById(R.id.run_show_list_item_dis);
					holder.run_show_list_item_yichang = (ImageView) convertView.findViewById(R.id.run_show_list_item_yichang);
					holder.run_show_list_item_times = (TextView) convertView.findViewById(R.id.run_show_list_item_times);
					holder.run_show_list_item_weishangchuan = (ImageView) convertView.findViewById(R.id.run_show_list_item_weishangchuan);
					holder.image_run_status = (ImageView) convertView.findViewById(R.id.image_run_status);
					break;
			}
			convertView.setTag(holder);
		}

		switch (TYPE) {
			case 0:// 标签
				// The header JSON supplies a time label, a total distance and a record count. For
				// example, a distance of 12500 gives 12500 / 1000.0 = 12.5, which goes to
				// RunUtils.doubleTwo.
				RunningListItemEntity.RunningListFather fuleishuju = gson.fromJson(listRunning_DBdates.get(position).getDataall(), RunningListItemEntity.RunningListFather.class);
				holder.run_show_list_item_data.setText(fuleishuju.getTime() + "里程: " + RunUtils.doubleTwo(fuleishuju.getDistance() / 1000.0) + "km");
				holder.run_show_list_item_dis.setText(fuleishuju.getDatatnum() + "条记录");
				break;
			case 1:// 跑步数据
				Running_DBdates running_DBdates = gson.fromJson(listRunning_DBdates.get(position).getDataall(), Running_DBdates.class);
				setViewContent(holder, running_DBdates.getEndDateTime(), running_DBdates.getDistance(), running_DBdates.getTime());
				// isAbnormal 1 shows the abnormal marker and 0 hides it. Other values, here and in
				// the upload switch below, leave a reused row's visibility unchanged.
				switch (running_DBdates.getIsAbnormal()) {// 是否异常
					case 0:
						holder.run_show_list_item_yichang.setVisibility(View.GONE);
						break;

					case 1:
						holder.run_show_list_item_yichang.setVisibility(View.VISIBLE);
						break;
				}
				switch (running_DBdates.getUpDateType()) {// 1是上传0没有上传
					case 0:
						holder.run_show_list_item_weishangchuan.setVisibility(View.VISIBLE);
						break;
					case 1:
						holder.run_show_list_item_weishangchuan.setVisibility(View.GONE);
						break;
				}

				// A nonzero gameId selects the game icons: isOverGame 1 shows the success icon and
				// any other value the failure icon. A gameId of 0 shows the normal running icon.
				if (running_DBdates.getGameId() != 0) {
					if (running_DBdates.getIsOverGame() == 1) {
						holder.image_run_status.setImageResource(R.drawable.theam_success);
					} else {
						holder.image_run_status.setImageResource(R.drawable.tiaozhan_failure);
					}

				} else {
					holder.image_run_status.setImageResource(R.drawable.normal_running);
				}
				break;
		}

		return convertView;
	}

	/**
	 * Fills a run row with the start of the end timestamp, the distance with its number enlarged,
	 * and the duration formatted by RunUtils.changehms.
	 */
	public void setViewContent(ViewHolder holder, String string, double distance, int time) {
		// 按照这种格式显示数据
		holder.run_show_list_item_data.setText(string != null ? string.substring(0, 11) : "");
		SpannableStringBuilder multiWord = new SpannableStringBuilder();
		String string2 = RunUtils.doubleTwo(distance / 1000.0) + " km";
		multiWord.append(string2);
		// The span stops three characters before the end, leaving " km" out, so only the number is
		// drawn 1.3 times larger. For a 7-character string such as "5.20 km", the span covers
		// indices 0 to 4.
		multiWord.setSpan(new RelativeSizeSpan(1.3f), 0, string2.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.run_show_list_item_dis.setText(multiWord);
		holder.run_show_list_item_times.setText("" + RunUtils.changehms(time));
	}

	class ViewHolder {
		TextView run_show_list_item_data;
		TextView run_show_list_item_dis;
		ImageView run_show_list_item_yichang;
		TextView run_show_list_item_times;
		ImageView run_show_list_item_weishangchuan;
		ImageView image_run_status;
	}
}
