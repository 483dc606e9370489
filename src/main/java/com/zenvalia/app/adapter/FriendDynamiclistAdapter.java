/*
 * Shows one person's moments as list rows, each bound from a message: formatted time, title text,
 * the first picture and a line of upvote and reply counts. Rows are recycled through a ViewHolder
 * in the view tag, and every bind sets visibility explicitly, so a reused row never keeps the
 * state of the row it showed before.
 */
package com.zenvalia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.entity.FriendMoments;
import com.zenvalia.app.utils.DataUtil;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.Utils;

import java.util.List;

/**
 * One person's moments, one row each (the screen maps row n to list index n-1 past its head):
 * time, text, the first picture and the upvote and reply counts.
 */
public class FriendDynamiclistAdapter extends BaseAdapter {
	private List<FriendMoments.Data.Message> list;
	private Context context;

	/** The screen's input bar and the person's id come along; the rows need neither. */
	public FriendDynamiclistAdapter(List<FriendMoments.Data.Message> list, Context context,
			RelativeLayout bottom, String userId) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.frienddynamiclistadapter_item, parent, false);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.frienddynamiclistadapter_time);
			holder.content = (TextView) convertView.findViewById(R.id.frienddynamiclistadapter_content);
			holder.img = (ImageView) convertView.findViewById(R.id.frienddynamiclistadapter_img);
			holder.count = (TextView) convertView.findViewById(R.id.frienddynamiclistadapter_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FriendMoments.Data.Message message = list.get(position);
		// The raw creation time passes through DataUtil.getStandardDate before it is shown.
		holder.time.setText(DataUtil.getStandardDate(message.createDateTime));
		holder.content.setText(message.title);
		// An empty or null title hides the text view, so the row closes up instead of leaving a
		// blank gap.
		holder.content.setVisibility(TextUtils.isEmpty(message.title) ? View.GONE : View.VISIBLE);
		// Only the first picture is shown, through its 300 px cut; a null or empty picture list
		// hides the image view.
		if (message.imgs != null && message.imgs.size() > 0) {
			holder.img.setVisibility(View.VISIBLE);
			HttpUtil.LoadImage(Utils.getCut300Url(message.imgs.get(0).url.src), holder.img);
		} else {
			holder.img.setVisibility(View.GONE);
		}
		// Both counts go into one line; with 3 upvotes and 5 replies it reads "赞 3 · 评论 5".
		holder.count.setText("赞 " + message.upvoteNumber + " · 评论 " + message.replyNumber);
		return convertView;
	}

	static class ViewHolder {
		TextView time;
		TextView content;
		ImageView img;
		TextView count;
	}
}
