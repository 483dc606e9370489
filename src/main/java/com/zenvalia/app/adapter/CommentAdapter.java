/*
 * Binds a list of training-plan comments to list rows, reusing recycled rows through a ViewHolder
 * kept in each row's tag. The list is held by reference, so the row count and contents follow
 * whatever the caller puts in it before asking for a refresh.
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
import com.zenvalia.app.entity.TrainingComment;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.Utils;

import java.util.List;

/**
 * Moments written about a training plan: avatar, name, time and text per row.
 */
public class CommentAdapter extends BaseAdapter {
	private List<TrainingComment> list;
	private Context context;

	public CommentAdapter(List<TrainingComment> list, Context context) {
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
		// A row is inflated only when there is none to recycle; its child views are looked up once
		// and cached in the tag, so later binds skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.commentadapter_item, parent, false);
			holder = new ViewHolder();
			holder.head = (ImageView) convertView.findViewById(R.id.commentadapter_head);
			holder.name = (TextView) convertView.findViewById(R.id.commentadapter_name);
			holder.time = (TextView) convertView.findViewById(R.id.commentadapter_time);
			holder.content = (TextView) convertView.findViewById(R.id.commentadapter_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TrainingComment comment = list.get(position);
		// The avatar path is turned into a full address by getSpliceURL and drawn as a round
		// image.
		HttpUtil.LoadRoundImage(Utils.getSpliceURL(comment.getPicture()), holder.head);
		holder.name.setText(comment.getNickName());
		holder.time.setText(comment.getCreateDateTime());
		holder.content.setText(comment.getContent());
		return convertView;
	}

	static class ViewHolder {
		ImageView head;
		TextView name;
		TextView time;
		TextView content;
	}
}
