/*
 * Adapts a list of place search entities to a ListView, filling each row's two text views with the
 * entry's name and address. Inflated rows are reused by storing their view holder as the row's
 * tag.
 */
package com.zenvalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.entity.PlaceSearchEntity;

import java.util.ArrayList;
import java.util.List;

public class PlaceSearchListAdapter extends BaseAdapter {
	List<PlaceSearchEntity> peList = new ArrayList<PlaceSearchEntity>();
	Context context;

	class ViewHolder {
		TextView place_search_name;
		TextView place_search_addes;
	}

	/**
	 * The list is kept by reference and replaces the default empty list, so it must be non-null
	 * because getCount calls size on it.
	 */
	public PlaceSearchListAdapter(List<PlaceSearchEntity> list,Context con) {
		this.peList = list;
		this.context = con;
	}

	@Override
	public int getCount() {
		return peList.size();
	}

	@Override
	public Object getItem(int position) {
		return peList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the row's position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.place_search_listview_itme, null);

			holder = new ViewHolder();
			holder.place_search_name = (TextView) convertView
					.findViewById(R.id.place_search_name);
			holder.place_search_addes = (TextView) convertView
					.findViewById(R.id.place_search_addes);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PlaceSearchEntity placeEntity=peList.get(position);
		// A null entry skips both setText calls, so a reused row keeps whatever text it showed
		// before.
		if(placeEntity!=null){
			// String concatenation turns a null name or address into the text null instead of
			// passing null to setText.
			holder.place_search_name.setText(""+placeEntity.getName());
			holder.place_search_addes.setText(""+placeEntity.getAdd());
		}
		return convertView;
	}

}
