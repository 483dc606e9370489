/*
 * Displays a ranking of users by bean total. Each row shows a rank badge or number, the user id,
 * nickname, total and round avatar, plus either a follow button or a followed marker. Tapping
 * follow does not act here: the row position is handed to the position-click callback held by
 * ListenerManager, which does the follow work.
 */
package com.zenvalia.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.cell.ImageLevelCell;
import com.zenvalia.app.entity.RankHBeanEntity;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class HBeanListAdapter extends BaseAdapter {
	private List<RankHBeanEntity.RankHBean> list = null;
	private Context context;
	private LayoutInflater inflater;

	public HBeanListAdapter(List<RankHBeanEntity.RankHBean> list, Context context) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		// A null list becomes empty so the row count is 0.
		if (this.list == null) {
			this.list = new ArrayList<RankHBeanEntity.RankHBean>();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_hbeanlist, null);
			holder = new ViewHolder();
			holder.top_number = (TextView) convertView
					.findViewById(R.id.top_num);
			holder.top_name = (TextView) convertView.findViewById(R.id.top_name);
			holder.top_hbean = (TextView) convertView
					.findViewById(R.id.hbean_number);
			// top_img is the head cell the live ranking list shares; this list shows its image only
			holder.top_img = ((ImageLevelCell) convertView.findViewById(R.id.top_img)).getHeadImageView();
			holder.top_detail = (ImageView) convertView
					.findViewById(R.id.already_guanzhu);
			holder.top_guanzhu = (TextView) convertView
					.findViewById(R.id.btn_guanzhu);
			holder.top_userId = (TextView) convertView.findViewById(R.id.top_userid);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Ranks are compared as strings. "1", "2" and "3" get medal backgrounds with blank text.
		if (list.get(position).getRanking().equals("1")) {
			holder.top_number.setBackgroundResource(R.drawable.icon_no1);
			holder.top_number.setText("");
		} else if (list.get(position).getRanking().equals("2")) {
			holder.top_number.setBackgroundResource(R.drawable.icon_no2);
			holder.top_number.setText("");
		} else if (list.get(position).getRanking().equals("3")) {
			holder.top_number.setBackgroundResource(R.drawable.icon_no3);
			holder.top_number.setText("");
		} else {
			// Rows past third reset to a white background and plain number text, which overwrites
			// any medal left on a recycled row.
			holder.top_number.setBackgroundColor(Color.WHITE);
			holder.top_number.setText(list.get(position).getRanking());
		}
		holder.top_userId.setText(list.get(position).getUserId());
		// The follow button is hidden when the row is the signed-in user or isFollow equals "1".
		// The followed marker shows instead.
		if (list.get(position).getUserId()
				.equals(UserInfo.getInstance().getUserId())
				|| list.get(position).getIsFollow().equals("1")) {
			holder.top_guanzhu.setVisibility(View.GONE);
			holder.top_detail.setVisibility(View.VISIBLE);

		} else {
			holder.top_guanzhu.setVisibility(View.VISIBLE);
			holder.top_detail.setVisibility(View.GONE);

			// A fresh listener is set on each bind, replacing the recycled row's listener, so the
			// captured position always matches the displayed row.
			holder.top_guanzhu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only the row index is passed on. The receiver registered in ListenerManager
					// resolves which user to follow from it.
					ListenerManager.getInstance().getPositionClick()
							.onPositionClick(position);
				}
			});
		}
		holder.top_name.setText(list.get(position).getNickName());
		// Prefixes the sum with the bean label, so a sum of "120" shows as 哈豆120.
		holder.top_hbean.setText("哈豆" + list.get(position).getHbeanSum());
		// The picture path goes through getSpliceURL before being loaded as a round image into the
		// head cell.
		HttpUtil.LoadRoundImage(
				Utils.getSpliceURL(list.get(position).getPicture()),
				holder.top_img);
		return convertView;
	}

	class ViewHolder {
		TextView top_number;
		ImageView top_img; // 用户头像
		TextView top_hbean; // 哈豆总数
		TextView top_name; // 用户昵称
		ImageView top_detail;
		TextView top_guanzhu;
		TextView top_userId;
	}

}
