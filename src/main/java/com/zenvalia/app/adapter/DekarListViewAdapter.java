/*
 * Binds Dekar entries to rows showing name, points, participant count, time and an avatar. The
 * avatar's source depends on whether the entry is a club or a personal one. Its URL is built by
 * prefixing a host string from saved service preferences to a path taken from the entry's
 * initiator.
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
import com.zenvalia.app.entity.Dekar;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.utils.HttpUtil;

import java.util.List;

public class DekarListViewAdapter extends BaseAdapter {

	private Context context;
	private List<Dekar.Data.Dlist> resList;

	public DekarListViewAdapter(List<Dekar.Data.Dlist> resList, Context context) {
		this.context = context;
		this.resList = resList;
	}

	@Override
	public int getCount() {
		return resList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		// The holder kept in the row's tag lets a recycled row skip inflation and lookups; every
		// field below is rewritten on each bind so no earlier entry's data survives reuse.
		if (arg1 == null) {
			arg1 = LayoutInflater.from(context).inflate(
					R.layout.dekarlistview_lay, null);
			viewHolder = new ViewHolder();
			viewHolder.dekar_head = (ImageView) arg1
					.findViewById(R.id.dekar_head);
			viewHolder.dekar_nikeType = (TextView) arg1
					.findViewById(R.id.dekar_nikeType);
			viewHolder.dekar_nikeName = (TextView) arg1
					.findViewById(R.id.dekar_nikeName);
			viewHolder.dekar_jifen = (TextView) arg1
					.findViewById(R.id.dekar_jifen);
			viewHolder.dekar_count = (TextView) arg1
					.findViewById(R.id.dekar_count);
			viewHolder.dekar_time = (TextView) arg1.findViewById(R.id.dekar_time);
			arg1.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) arg1.getTag();
		}
		viewHolder.dekar_nikeName.setText(resList.get(arg0).dekarName);
		// Points and head count get unit suffixes appended, e.g. inteGral 120 and num 8 show as
		// "120积分" and "8人".
		viewHolder.dekar_jifen.setText(resList.get(arg0).inteGral+"积分");
		viewHolder.dekar_count.setText(resList.get(arg0).num+"人");
		viewHolder.dekar_time.setText(resList.get(arg0).timeInfo);
		// type "1" marks a club entry, labelled and given the group image under the "host" prefix;
		// type must be non-null, and here initName must be too, since groupImg is read without a
		// check.
		if(resList.get(arg0).type.equals("1")){
			viewHolder.dekar_nikeType.setText("社团");
			// 加载头像图片
			HttpUtil.downLoadImg(context,
					ServiceSPHelper.ReadUser(context).get("host")
							+ resList.get(arg0).initName.groupImg, viewHolder.dekar_head,
					R.drawable.rc_default_portrait_uhut);
		}else{
			// Any other type is personal and uses the "userHost" prefix plus the initiator's
			// picture. With no initiator it falls back to the default portrait, so a recycled row
			// doesn't keep an earlier avatar.
			viewHolder.dekar_nikeType.setText("个人");
			// 从偏好设置文件中获取头像地址
			if(resList.get(arg0).initName != null)
				HttpUtil.downLoadImg(context,
						ServiceSPHelper.ReadUser(context).get("userHost")
								+ resList.get(arg0).initName.picture, viewHolder.dekar_head,
						R.drawable.rc_default_portrait_uhut);
			else
				viewHolder.dekar_head.setImageResource(R.drawable.rc_default_portrait_uhut);
		} 
		
		
		return arg1;
	}

	class ViewHolder {
		ImageView dekar_head;
		TextView dekar_nikeType;
		TextView dekar_nikeName;
		TextView dekar_jifen;
		TextView dekar_count;
		TextView dekar_time;
	}
}
