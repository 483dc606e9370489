/*
 * Binds the news items of one category to recycled list rows, with the child views cached in a
 * ViewHolder on each row's tag. Each bind overwrites the picture, title, summary and date, so no
 * field of a reused row carries over from the item it showed before.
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
import com.zenvalia.app.entity.News;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.Utils;

import java.util.List;

/**
 * News of one category: picture, title, summary and date per row.
 */
public class NewsListViewAdapter extends BaseAdapter {
	private List<News.Data.Nlist> list;
	private Context context;

	public NewsListViewAdapter(List<News.Data.Nlist> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The count is read from the list on each call, so after changing the list the caller has
		// to call notifyDataSetChanged for the rows to follow.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.newslistviewadapter_item, parent, false);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.newslistviewadapter_img);
			holder.title = (TextView) convertView.findViewById(R.id.newslistviewadapter_title);
			holder.desc = (TextView) convertView.findViewById(R.id.newslistviewadapter_desc);
			holder.time = (TextView) convertView.findViewById(R.id.newslistviewadapter_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		News.Data.Nlist news = list.get(position);
		// The stored picture path is made into a full address with getSpliceURL before loading.
		HttpUtil.LoadImage(Utils.getSpliceURL(news.imgPath), holder.img);
		holder.title.setText(news.title);
		holder.desc.setText(news.desc);
		// The creation time is shown as the raw string from the item, without formatting.
		holder.time.setText(news.createDateTime);
		return convertView;
	}

	static class ViewHolder {
		ImageView img;
		TextView title;
		TextView desc;
		TextView time;
	}
}
