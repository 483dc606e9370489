/*
 * Lists bean transaction records, showing each entry's description, time and amount. The amount
 * text is coloured and bolded according to whether its numeric value is positive or negative.
 */
package com.zenvalia.app.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvalia.app.MyApplication;
import com.zenvalia.app.R;
import com.zenvalia.app.entity.HadouEntity;

import java.util.ArrayList;
import java.util.List;

public class HBeanAdapter extends BaseAdapter {
	private List<HadouEntity.HadouBean> list = null;
	private Context context;
	private LayoutInflater inflater;

	public HBeanAdapter(List<HadouEntity.HadouBean> list, Context context) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		// A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
		if (this.list == null) {
			this.list = new ArrayList<HadouEntity.HadouBean>();
		}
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
		if (convertView == null) {
			// Inflated with no parent, so the layout_ attributes on the row root in XML are not
			// applied.
			convertView = inflater.inflate(R.layout.item_hadoudetailed, null);
			holder = new ViewHolder();
			holder.hadou_type = (TextView) convertView
					.findViewById(R.id.hadou_type);
			holder.detailed_time = (TextView) convertView
					.findViewById(R.id.detailed_time);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getHbean is parsed as a double, and a non-numeric string throws NumberFormatException
		// here. Positive values get the shoucang_delete colour and negative values get two_fonts,
		// both in bold. Zero changes neither colour nor weight.
		if (Double.parseDouble(list.get(position).getHbean()) > 0) {
			holder.number
					.setTextColor(MyApplication.getContext().getResources()
							.getColor(R.color.shoucang_delete));
			TextPaint tp = holder.number.getPaint();
			tp.setFakeBoldText(true);
		} else if (Double.parseDouble(list.get(position).getHbean()) < 0) {
			TextPaint tp = holder.number.getPaint();
			tp.setFakeBoldText(true);

			holder.number.setTextColor(MyApplication.getContext()
					.getResources().getColor(R.color.two_fonts));
		}
		// The raw string is displayed unchanged, so "-20" shows as -20 and "5" shows without a
		// plus sign.
		holder.number.setText(list.get(position).getHbean());
		holder.detailed_time.setText(list.get(position).getTime());
		holder.hadou_type.setText(list.get(position).getDesc());
		return convertView;
	}

	class ViewHolder {
		TextView hadou_type; // 描述
		TextView detailed_time; // 时间
		TextView number; // 哈豆数量

	}

}
