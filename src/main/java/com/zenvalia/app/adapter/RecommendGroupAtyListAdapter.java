/*
 * Lists group activities in a ListView. Each row shows a status label colored by status text, the
 * bracketed activity name, the address, a formatted start time and a banner image. The image
 * address is the host value from ServiceSPHelper.ReadUser followed by the activity's image path.
 * On every bind, the address width and banner height are recomputed from the screen width.
 */
package com.zenvalia.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.entity.GroupAct;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.Utils;

import java.util.List;

public class RecommendGroupAtyListAdapter extends BaseAdapter {
	private List<GroupAct.Data.Glist> list;
	private Activity context;

	/**
	 * The list must be non-null because getCount reads its size directly.
	 */
	public RecommendGroupAtyListAdapter(List<GroupAct.Data.Glist> list, Activity content) {
		this.list = list;
		this.context = content;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * getItem returns null and getItemId returns 0 for every row, so callers need to read the list
	 * itself to find an activity.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class ViewHolder {
		public TextView recommendlistLay_type;
		public TextView recommendlistLay_actName;
		public TextView recommendlistLay_address;
		public TextView recommendlistLay_startTime;
		public ImageView recommendlistLay_bj;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_recommendgroupaty, null);

			holder = new ViewHolder();
			holder.recommendlistLay_type = (TextView) convertView.findViewById(R.id.recommendlistLay_type);
			holder.recommendlistLay_actName = (TextView) convertView.findViewById(R.id.recommendlistLay_actName);
			holder.recommendlistLay_address = (TextView) convertView.findViewById(R.id.recommendlistLay_address);
			holder.recommendlistLay_bj = (ImageView) convertView.findViewById(R.id.recommendlistLay_bj);
			holder.recommendlistLay_startTime = (TextView) convertView.findViewById(R.id.recommendlistLay_startTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// status must be non-null. The first status gets grey and the other three get the same
		// green. Any other text leaves the background a reused row already had.
		if (list.get(position).status.equals("已结束")) {
			holder.recommendlistLay_type.setBackgroundColor(0xff838383);
		} else if (list.get(position).status.equals("报名中")) {
			holder.recommendlistLay_type.setBackgroundColor(0xff8cc63d);
		} else if (list.get(position).status.equals("未开始")) {
			holder.recommendlistLay_type.setBackgroundColor(0xff8cc63d);
		} else if (list.get(position).status.equals("进行中")) {
			holder.recommendlistLay_type.setBackgroundColor(0xff8cc63d);
		}
		holder.recommendlistLay_type.setText(list.get(position).status);
		// The activity name is wrapped in the bracket characters shown here.
		holder.recommendlistLay_actName.setText("【" + list.get(position).actName + "】");
		holder.recommendlistLay_address.setText("地址 : " + list.get(position).address);
		holder.recommendlistLay_startTime.setText(Utils.upDataTime(list.get(position).startTime));
		// The address is limited to half the screen width; for example, a width of 1080 gives 540.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utils.getScreenWith(context) / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
		holder.recommendlistLay_address.setLayoutParams(params);
		// The host value read from stored user data is placed directly in front of the image path,
		// with no separator added.
		HttpUtil.LoadImage(ServiceSPHelper.ReadUser(context).get("host") + list.get(position).actImg, holder.recommendlistLay_bj);
		// Multiplying before dividing keeps integer precision: a width of 1080 gives 1080 * 14 /
		// 25 = 604.
		holder.recommendlistLay_bj.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getScreenWith(context) * 14 / 25));

		return convertView;
	}
}
