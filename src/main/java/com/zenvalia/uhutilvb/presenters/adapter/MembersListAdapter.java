/*
 * Adapts a list of MemberInfo into avatar cells for an AdapterView. It has two modes, chosen by
 * constructor. The first takes a HorizontalListView, leaves type at 0 and shows at most 200
 * members. The second sets type from item_level. When that is 1, it shows at most 9 square cells
 * sized from the device width, and the ninth cell shows a "more" drawable instead of an avatar. A
 * per-member badge is shown or hidden from the certification name.
 */
package com.zenvalia.uhutilvb.presenters.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvalia.app.R;
import com.zenvalia.app.custom.HorizontalListView;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.app.utils.Utils;
import com.zenvalia.uhutilvb.presenters.model.MemberInfo;

import java.util.List;

public class MembersListAdapter extends BaseAdapter {
	private final int MAXLISTSIZE = 200;
	private List<MemberInfo> memberInfoList;
	private Context mContext;
	private HorizontalListView mlistview;
	private int type = 0;
	private int deviceWidth;
	/**
	 * Nine is both the cell limit and the divisor for cell width in type 1.
	 */
	public static final int size = 9;

	public MembersListAdapter(Context context, List<MemberInfo> objects,
			HorizontalListView listview) {
		mContext = context;
		memberInfoList = objects;
		mlistview = listview;
	}

	public MembersListAdapter(Context context, List<MemberInfo> objects,
			int item_level, int deviceWidth) {
		mContext = context;
		memberInfoList = objects;
		type = item_level;
		this.deviceWidth = deviceWidth;
	}

	/**
	 * Example: in type 1, 15 members give 9 cells. In any other type, 250 members give 200.
	 */
	@Override
	public int getCount() {
		int size = 0;

		if (type == 1) {
			if (memberInfoList.size() > MembersListAdapter.size) {
				size = MembersListAdapter.size;

			} else {
				size = memberInfoList.size();
			}

		} else {
			if (memberInfoList.size() > MAXLISTSIZE) {
				size = MAXLISTSIZE;
			} else {
				size = memberInfoList.size();
			}
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		return memberInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		final ViewHolder holder;
		// A fresh row is inflated only when no recycled view is given. Otherwise the holder comes
		// back from the view's tag.
		if (converView == null) {
			converView = LayoutInflater.from(mContext).inflate(
					R.layout.members_item_lay, null);
			holder = new ViewHolder();
			holder.headImage = (ImageView) converView
					.findViewById(R.id.members_headImg);
			holder.train_v_img = (ImageView) converView
					.findViewById(R.id.train_v_img);

			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}
		// Any exception while binding is printed, and the view is returned with whatever it
		// already showed.
		try {
			MemberInfo data = (MemberInfo) this.getItem(position);
			if (type == 1) {
				// Width is the device width, less 24 dp, split into nine. Example: 1080 px wide
				// and 72 px for 24 dp gives (1080 - 72) / 9 = 112 px square.
				int w = (deviceWidth - RunUtils.dip2px(mContext, 24))
						/ MembersListAdapter.size;

				LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
						w, w);
				holder.headImage.setLayoutParams(linearParams);

			}

			// A null avatar leaves the recycled image in place. The tag holds the last loaded
			// avatar URL, which avoids reloading the same one.
			if (data.getAvatar() != null
					&& !data.getAvatar().equals(holder.headImage.getTag())) {
				// Position 8 is the ninth and last cell in type 1.
				if (type == 1 && position == 8) {
					holder.headImage
							.setImageResource(R.drawable.xunlianke_btn_more);
				} else {

					HttpUtil.LoadRoundImage(
							Utils.getSpliceURL(data.getAvatar()),
							holder.headImage);

				}
				holder.headImage.setTag(data.getAvatar());

			}
			// INVISIBLE hides the badge but keeps its space. The "more" cell leaves the badge as
			// it was.
			if (!(type == 1 && position == 8)) {
				if (memberInfoList.get(position).getCertificationName().equals("0")) {
					holder.train_v_img.setVisibility(View.INVISIBLE);
				} else {

					holder.train_v_img.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return converView;

	}

	public final class ViewHolder {
		public ImageView headImage;
		public ImageView train_v_img;
	}

}
