/*
 * Fills list rows for anchor entries with nickname, play count, fan count and a round avatar, plus
 * either a follow button or a followed icon. Once the list has three or more entries, the row
 * count comes from the count field. Follow taps go, with this adapter's type and the row position,
 * to the click handler held by ListenerManager.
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
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.entity.AnchorList;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.utils.HttpUtil;

import java.util.List;

public class AnchorAdapter extends BaseAdapter {
	private List<AnchorList> list;
	private Context context;
	/**
	 * Not used for display; passed unchanged to the follow click handler together with the row
	 * position.
	 */
	private int type=0;
	/**
	 * Row limit applied by getCount when the list has at least three entries; callers raise it
	 * with setCount.
	 */
	private int count=3;
	public AnchorAdapter(List<AnchorList> list, Context context) {
		super();
		this.list = list;
		this.context = context;
	}
	public AnchorAdapter(List<AnchorList> list, Context context,int type) {
		super();
		this.list = list;
		this.context = context;
		this.type=type;
	}
	
	
	public void setCount(int count) {
		this.count = count;
	}
	@Override
	public int getCount() {
		// With three or more entries the result is count, whatever the size; with fewer, the real
		// size. For example, 10 entries and the default count give 3 rows, setCount(10) gives 10,
		// and 2 entries give 2.
		if(list.size()>=3){
			return count;
		}
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and looks up child views only for a new row; a recycled row gets its holder
		// back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.anchor_listview_layout_item, null);
			holder = new ViewHolder();
			holder.headImageView = (ImageView) convertView
					.findViewById(R.id.headImageView);
			holder.image_btn = (ImageView) convertView
					.findViewById(R.id.image_btn);
			holder.tv_guanzhu = (TextView) convertView
					.findViewById(R.id.btn_guanzhu);
			holder.nikeName = (TextView) convertView.findViewById(R.id.nikeName);
			holder.text1 = (TextView) convertView.findViewById(R.id.text1);
			holder.text2 = (TextView) convertView.findViewById(R.id.text2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.nikeName.setText(list.get(position).getHostUsername());
		holder.text1.setText(list.get(position).getPlayTimes());
		holder.text2.setText(list.get(position).getFansMember());
		//异步加载网络图片
		HttpUtil.LoadRoundImage(list.get(position).getHostImg(), holder.headImageView);
		
		// An isFollow of "0" means not yet followed; any other value shows the followed icon. The
		// user's own entry also shows the icon instead of a follow button.
		if(list.get(position).getIsFollow().equals("0")){
			if(list.get(position).getHostUid().equals(UserInfo.getInstance().getUserId())){
				holder.tv_guanzhu.setVisibility(View.GONE);
				holder.image_btn.setVisibility(View.VISIBLE);
			}else{
				holder.tv_guanzhu.setVisibility(View.VISIBLE);
				holder.image_btn.setVisibility(View.GONE);
				// The listener is set again on every bind, so it captures this call's position
				// rather than the one from when the row was first made.
				holder.tv_guanzhu.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ListenerManager.getInstance().getOnClick().onClick(type,position);
					}
				});
			}
		}else{
			holder.tv_guanzhu.setVisibility(View.GONE);
			holder.image_btn.setVisibility(View.VISIBLE);
		}
		return convertView;
	
	}

	class ViewHolder {
		/**
		 * 主播头像
		 */
		ImageView headImageView;
		/**
		 * 已关注
		 */
		ImageView image_btn;
		/**
		 * 关注按钮
		 */
		TextView tv_guanzhu;
		/**
		 * 主播昵称
		 */
		TextView nikeName;
		/**
		 * 直播带操次数
		 */
		TextView text1;
		/**
		 * 粉丝数
		 */
		TextView text2;
	}
}
