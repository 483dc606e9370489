/*
 * Shows recommended users in a RecyclerView, one row per entry of the list given to the
 * constructor, with a round head image, a certification badge and the nickname. onCreateViewHolder
 * inflates a row and stores its views in the holder once. onBindViewHolder then fills those views
 * from the list entry at the position. It also wires the row so a tap opens that user's person
 * view through IntentUtils. The list is read directly on every bind and count, so it must be
 * non-null.
 */
package com.zenvalia.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.entity.RecomentUser;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.app.utils.Utils;

import java.util.List;

public class Fragment_Recom_FriendAdapter extends
		RecyclerView.Adapter<Fragment_Recom_FriendAdapter.ViewHolder> {

	private List<RecomentUser> mRecomentUserList = null;

	private Context context;

	public Fragment_Recom_FriendAdapter(Context context,
			List<RecomentUser> recomentUserList) {
		this.context = context;
		this.mRecomentUserList = recomentUserList;
	}

	// 创建新View，被LayoutManager所调用
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.recomentfriend_item, parent, false);
		ViewHolder viewHolder = new ViewHolder(view);
		viewHolder.img = (ImageView) view.findViewById(R.id.recoment_headImage);
		viewHolder.nickName = (TextView) view
				.findViewById(R.id.recoment_nickName);
		viewHolder.rootView = view.findViewById(R.id.recment_rootview);
		viewHolder.emptyView = view.findViewById(R.id.emptyView);
		viewHolder.v_img = (ImageView) view.findViewById(R.id.v_img);
		return viewHolder;
	}

	// 将数据与界面进行绑定的操作
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {

		// Captured as final so the click listener below opens the user bound here.
		final RecomentUser item = mRecomentUserList.get(position);
		// The image tag holds the picture path last loaded into this holder, so a recycled holder
		// showing the same picture skips the reload. An empty picture is loaded as an empty URI,
		// which clears the image the holder had.
		if (TextUtils.isEmpty(item.getPicture())
				|| !item.getPicture().equals(holder.img.getTag())) {
			HttpUtil.LoadImageRoundBackgrund(
					Utils.getSpliceURL(item.getPicture()), holder.img);

			holder.img.setTag(item.getPicture());
		}
		// The badge is set on every bind, whatever the picture.
		if (!mRecomentUserList.get(position).certificationName
				.equals("0")) {
			holder.v_img.setVisibility(View.VISIBLE);
		} else {
			holder.v_img.setVisibility(View.INVISIBLE);
		}

		holder.nickName.setText(item.getNickName());
		// Only the first row shows the spacer view, e.g. position 0 gets VISIBLE and position 3
		// gets GONE; the else branch resets a recycled holder that was last bound at position 0.
		if (position == 0) {
			holder.emptyView.setVisibility(View.VISIBLE);
		} else {
			holder.emptyView.setVisibility(View.GONE);
		}
		// The listener is replaced on every bind, so a recycled row never keeps the previous
		// user's click target.
		holder.rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				IntentUtils.jumpToPersonView(context, item.getUserId());
			}
		});

	}

	@Override
	public int getItemCount() {
		return mRecomentUserList.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		public ImageView img, v_img;
		TextView nickName;
		View rootView, emptyView;

		public ViewHolder(View arg0) {
			super(arg0);
		}

	}

}
