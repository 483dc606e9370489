/*
 * Turns filter choices into single-line, centred text cells for a grid, reusing recycled
 * TextViews. The type given at construction decides which name of each Condition is shown, and
 * each choice's own selected flag decides its colour, so a redraw after the flags change shows the
 * new selection.
 */
package com.zenvalia.app.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.entity.Condition;

import java.util.List;

/**
 * Choices of the themed-run filter popup as grid cells: type 0 shows the theme names, any other
 * type the city names. The selected choice is drawn in the highlight colour.
 */
public class ThemeOptionAdapter extends BaseAdapter {
	private int type;
	private List<Condition> list;
	private Context context;

	public ThemeOptionAdapter(int type, List<Condition> list, Context context) {
		this.type = type;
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
		TextView cell = (TextView) convertView;
		if (cell == null) {
			cell = new TextView(context);
			int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
			cell.setPadding(0, padding, 0, padding);
			cell.setGravity(Gravity.CENTER);
			cell.setTextSize(14);
			cell.setSingleLine(true);
			// Grid children need AbsListView layout params; the cell spans its column and wraps
			// the height of its text.
			cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
		}
		Condition condition = list.get(position);
		// Text and colour are set on every bind, so a recycled cell never keeps the previous
		// choice's look.
		cell.setText(type == 0 ? condition.getName() : condition.getProvinceName());
		cell.setTextColor(context.getResources().getColor(condition.isSelect()
				? R.color.theme_options_true : R.color.run_typeface));
		return cell;
	}
}
