/*
 * Shows friend recommendations in a RecyclerView where each row is a RecmentFriendLayout cell that
 * renders its own content. The adapter only inflates the row. It then hands the cell the list
 * entry, its position and the adapter itself through ListCell.setData. setData swaps the whole
 * list and redraws every row.
 */
package com.zenvalia.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvalia.app.R;
import com.zenvalia.app.cell.ListCell;
import com.zenvalia.app.cell.RecmentFriendLayout;
import com.zenvalia.app.entity.RecomentFriend;

import java.util.List;

/**
 * 推荐朋友提示界面~
 */
public class FriendRecomentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	LayoutInflater mInflater;
	Context mContext;
	List<RecomentFriend> recomentFriendList;

	public FriendRecomentAdapter(List<RecomentFriend> recomentFriendList,
			Context context) {
		super();
		this.recomentFriendList = recomentFriendList;
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		// Inflated without a parent, so layout_* attributes on the layout's root are not applied.
		View view = mInflater.inflate(R.layout.recomentfriendlayout, null,
				false);
		return new RecomentFriendHolder(
				view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		RecomentFriendHolder recomentFriendHolder = (RecomentFriendHolder) holder;
		ListCell listCell = recomentFriendHolder.train_layout;
		listCell.setData(recomentFriendList.get(position), position, this);

	}

	@Override
	public int getItemCount() {
		return recomentFriendList.size();
	}

	/**
	 * Replaces the reference rather than editing the old list, then redraws every row.
	 */
	public void setData(List<RecomentFriend> recomentFriendList) {
		this.recomentFriendList = recomentFriendList;
		notifyDataSetChanged();
	}

	public class RecomentFriendHolder extends RecyclerView.ViewHolder {

		public RecomentFriendHolder(View itemView) {
			super(itemView);
			// The train_layout view in this layout must be a RecmentFriendLayout or the cast
			// fails.
			train_layout = (RecmentFriendLayout) itemView
					.findViewById(R.id.train_layout);

		}

		RecmentFriendLayout train_layout;
	}

}
