/*
 * Lists RunData themes, one row per item, reusing inflated rows through a ViewHolder tag. Each row
 * shows the area, the title, the distance divided by 1000 with "km", and an image loaded from a
 * URL made of the stored host followed by the item's src. getItem returns the RunData itself and
 * getItemId returns the position.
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
import com.zenvalia.app.entity.RunData;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.RunUtils;

import java.util.List;

public class RunThemeAdapter extends BaseAdapter
{
	private Context context;
	private List<RunData> list;

	public RunThemeAdapter(List<RunData> list, Context context)
	{
		super();
		this.context = context;
		// The list reference is kept as given, and getCount reads its size directly, so the caller
		// must not pass null.
		this.list = list;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * getView assigns only imageView, theme_area, theme_name and theme_distance.
	 */
	class ViewHolder
	{
		ImageView imageView;
		TextView textView_sort;
		TextView textView_city;
		TextView textView_type;
		TextView theme_area;
		TextView theme_name;
		TextView theme_distance;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.runtheme_item, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.runtheme_image);
			holder.theme_area = (TextView) convertView.findViewById(R.id.theme_area);
			holder.theme_name = (TextView) convertView.findViewById(R.id.theme_name);
			holder.theme_distance = (TextView) convertView.findViewById(R.id.theme_distance);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		RunData runData = list.get(position);
		// A null entry leaves a reused row showing whatever its earlier item set.
		if (null != runData) {
			holder.theme_area.setText(runData.getArea());
			holder.theme_name.setText(runData.getTitle());
			// The distance is turned into a string and parsed back, which accepts whatever numeric
			// value getDistance returns. For example, 3500 becomes 3.5 before RunUtils.doubleTwo
			// formats it.
			holder.theme_distance.setText(RunUtils.doubleTwo(Double.parseDouble("" + runData.getDistance()) / 1000) + "km");
			// The host is read from ServiceSPHelper on every bind, so a changed host applies to
			// rows bound afterwards.
			String host = ServiceSPHelper.ReadUser(context).get("host");
			HttpUtil.LoadImage(host + runData.getSrc(), holder.imageView);
		}
		return convertView;
	}

}
