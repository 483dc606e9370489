package com.zenvalia.app.Invitefriend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvalia.app.R;

import java.util.List;

/**
 * Contact rows. Type 1 is the list of contacts already registered (nickname and name, "查看");
 * type 2 the whole phone book sorted by index letter, with the letter shown over the first
 * contact of each letter and "邀请" for contacts not yet registered.
 */
public class SortAdapter extends BaseAdapter {
	private List<SortModel> list;
	private Context mContext;
	private int type;

	public SortAdapter(Context mContext, List<SortModel> list, int type) {
		this.mContext = mContext;
		this.list = list;
		this.type = type;
	}

	/** Shows another list (the filtered contacts). */
	public void updateListView(List<SortModel> list) {
		this.list = list;
		notifyDataSetChanged();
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.sortadapter_item, parent, false);
			holder = new ViewHolder();
			holder.catalog = (TextView) view.findViewById(R.id.sortadapter_catalog);
			holder.name = (TextView) view.findViewById(R.id.sortadapter_name);
			holder.sub = (TextView) view.findViewById(R.id.sortadapter_sub);
			holder.action = (TextView) view.findViewById(R.id.sortadapter_action);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		SortModel model = list.get(position);
		boolean registered = "1".equals(model.getType());
		if (type == 2 && position == getPositionForSection(model.getSortLetters().charAt(0))) {
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalog.setText(model.getSortLetters());
		} else {
			holder.catalog.setVisibility(View.GONE);
		}
		if (registered) {
			holder.name.setText(model.getNickName());
			holder.sub.setText(model.getName());
			holder.action.setText("查看");
		} else {
			holder.name.setText(model.getName());
			holder.sub.setText(model.getNumber());
			holder.action.setText("邀请");
		}
		return view;
	}

	/** The first position whose index letter is the given one, or -1. */
	public int getPositionForSection(char section) {
		for (int i = 0; i < getCount(); i++) {
			if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	static class ViewHolder {
		TextView catalog;
		TextView name;
		TextView sub;
		TextView action;
	}
}
