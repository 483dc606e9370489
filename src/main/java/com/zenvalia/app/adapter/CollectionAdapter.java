package com.zenvalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.entity.Collecltiondata;
import com.zenvalia.app.utils.HttpUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Rows of the user's collected items (picture and title). In edit mode (showCheck) each row shows
 * a check box whose state is kept in the shared selection map, by row index.
 */
public class CollectionAdapter extends BaseAdapter {
	public static boolean showCheck = false;
	private static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	private List<Collecltiondata> list;
	private Context context;
	// the check box shown for each row index
	private HashMap<Integer, View> checkBoxs = new HashMap<Integer, View>();

	public CollectionAdapter(List<Collecltiondata> list, Context context) {
		this.list = list;
		this.context = context;
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> selected) {
		isSelected = selected;
	}

	public HashMap<Integer, View> getCheckBoxs() {
		return checkBoxs;
	}

	/** Checks or unchecks a row and records it in the selection map. */
	public void setBack(int position, boolean checked) {
		isSelected.put(position, checked);
		View box = checkBoxs.get(position);
		if (box != null) {
			((CheckBox) box).setChecked(checked);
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.collectionadapter_item, parent, false);
			holder = new ViewHolder();
			holder.check = (CheckBox) convertView.findViewById(R.id.collectionadapter_check);
			holder.img = (ImageView) convertView.findViewById(R.id.collectionadapter_img);
			holder.title = (TextView) convertView.findViewById(R.id.collectionadapter_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Collecltiondata data = list.get(position);
		holder.title.setText(data.title);
		HttpUtil.LoadImage(data.img, holder.img);
		holder.check.setVisibility(showCheck ? View.VISIBLE : View.GONE);
		Boolean selected = isSelected.get(position);
		holder.check.setChecked(selected != null && selected);
		// a recycled box no longer stands for its old row
		checkBoxs.values().remove(holder.check);
		checkBoxs.put(position, holder.check);
		return convertView;
	}

	static class ViewHolder {
		CheckBox check;
		ImageView img;
		TextView title;
	}
}
