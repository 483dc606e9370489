/*
 * Supplies a fixed set of eight share-target cells built in code: a coloured round badge carrying
 * the first character of the target's name, with the name below it. Position is the only link to
 * the action, so an entry's index in NAMES is the index the popup acts on.
 */
package com.zenvalia.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The share targets of SharePopupWindow, in the order its share(position) expects: friends in the
 * app, WeChat moments, WeChat friend, QQ, QQ zone, Weibo, copy link, collect. Each cell is a round
 * badge with the target's first character over its name.
 */
public class ShareAdapter extends BaseAdapter {
	/**
	 * NAMES and COLORS are read at the same position and must stay the same length and order;
	 * getCount uses NAMES alone.
	 */
	private static final String[] NAMES = {"U运动好友", "朋友圈", "微信好友", "QQ", "QQ空间", "新浪微博", "复制链接", "收藏"};
	private static final String[] COLORS = {"#4cd964", "#51c332", "#2dc100", "#12b7f5", "#fbc02d", "#e6162d", "#8e8e93", "#ff9500"};

	private Context context;

	public ShareAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return NAMES.length;
	}

	@Override
	public Object getItem(int position) {
		return NAMES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is built on every call and convertView is ignored, so nothing from a recycled
		// cell carries over.
		float density = context.getResources().getDisplayMetrics().density;
		LinearLayout cell = new LinearLayout(context);
		cell.setOrientation(LinearLayout.VERTICAL);
		cell.setGravity(Gravity.CENTER_HORIZONTAL);
		cell.setPadding(0, (int) (10 * density), 0, (int) (10 * density));

		TextView badge = new TextView(context);
		GradientDrawable circle = new GradientDrawable();
		circle.setShape(GradientDrawable.OVAL);
		circle.setColor(Color.parseColor(COLORS[position]));
		badge.setBackground(circle);
		badge.setGravity(Gravity.CENTER);
		badge.setTextColor(Color.WHITE);
		badge.setTextSize(18);
		badge.setText(NAMES[position].substring(0, 1));
		// Sizes are in dp scaled by density; at density 3.0 the badge is 144 px square.
		int size = (int) (48 * density);
		cell.addView(badge, new LinearLayout.LayoutParams(size, size));

		TextView name = new TextView(context);
		name.setText(NAMES[position]);
		name.setTextSize(12);
		name.setTextColor(Color.parseColor("#666666"));
		name.setPadding(0, (int) (6 * density), 0, 0);
		cell.addView(name);
		return cell;
	}
}
