/*
 * Shows punch-clock records in a ListView. Each row holds the user's nickname, a formatted
 * creation time, a completion label built from the record name, and a round avatar loaded into an
 * ImageLevelCell. The constructor replaces a null list with an empty one, so the count is zero
 * rather than failing. Rows are reused through a view holder stored as the view's tag.
 */
package com.zenvalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.cell.ImageLevelCell;
import com.zenvalia.app.entity.PunchclockEntity;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PunchclockAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<PunchclockEntity.PunchcBean> list = null;

	public PunchclockAdapter(List<PunchclockEntity.PunchcBean> list, Context context) {
		this.context = context;
		this.list = list;
		// The inflater is created once here and reused for every row in getView.
		inflater = LayoutInflater.from(context);
		// 这里必须判断
		if (this.list == null)
			this.list = new ArrayList<PunchclockEntity.PunchcBean>();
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

	class ViewHolder {
		public ImageLevelCell id_image;
		public TextView punchc_name;
		public TextView punchc_time;
		public TextView punchc_type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Passing the parent with attachToRoot false lets the row's layout parameters resolve
			// against the list without attaching it, because the ListView attaches the returned
			// view itself.
			convertView = inflater.inflate(R.layout.punchclock_item, parent,false);
			holder = new ViewHolder();
			holder.id_image = (ImageLevelCell)convertView.findViewById(R.id.id_image);
			holder.punchc_name = (TextView) convertView.findViewById(R.id.punchc_name);
			holder.punchc_time = (TextView) convertView.findViewById(R.id.punchc_time);
			holder.punchc_type = (TextView) convertView.findViewById(R.id.punchc_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.punchc_name.setText(list.get(position).getNickName());
		// The creation time goes through Utils.changeDate2 before display, so the row never shows
		// the raw value.
		holder.punchc_time.setText(Utils.changeDate2(list.get(position).getCreateDateTime()));
		holder.punchc_type.setText("完成—"+list.get(position).getName());
		// The picture path is turned into a full address with getSpliceURL and then loaded as a
		// round image into the cell's head image view.
		HttpUtil.LoadRoundImage(Utils.getSpliceURL(list.get(position).getPicture()), holder.id_image.getHeadImageView());
		// certificationName must be non-null. The value "0" selects false as the second setHeight
		// argument and any other value selects true; the height is 50 in both cases.
		if(list.get(position).certificationName.equals("0")){
			holder.id_image.setHeight(50, false, false);
		}else{
			holder.id_image.setHeight(50, true, false);
		}
		return convertView;
	}

}
