/*
 * Fills a fixed strip of up to six avatar slots inside a given parent view with the users in a
 * list, plus a "more" image that opens ZanActivity for the message id. It is not a list adapter:
 * the constructor stores its inputs and calls findViews. findViews looks up the slots, hides them
 * all, then calls setData to reveal and load one slot per entry. Slots are filled from the end of
 * the list backwards, and each slot's click handler uses the same mapping to open that user's
 * person view. reSetData reruns setData with a new list on the views found at construction.
 */
package com.zenvalia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.zenvalia.app.R;
import com.zenvalia.app.activity.ZanActivity;
import com.zenvalia.app.entity.FriendMoments;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.app.utils.Utils;

import java.util.List;

public class FriendZanAdapter {

	ImageView zam_img1;

	ImageView zam_img2;

	ImageView zam_img3;

	ImageView zam_img4;

	ImageView zam_img5;

	ImageView zam_img6;

	ImageView zam_img7;

	View zam_rl1;

	View zam_rl2;

	View zam_rl3;

	View zam_rl4;

	View zam_rl5;

	View zam_rl6;

	private List<FriendMoments.Data.Message.UpvoteUserName> list;

	private Context context;

	View parentView;

	String messageId;
	String userId;
	/**
	 * Count passed in by the caller; it can exceed the list size and only decides whether the
	 * "more" image shows.
	 */
	int zanCount;

	public FriendZanAdapter(int zanCount,
			List<FriendMoments.Data.Message.UpvoteUserName> list,
			Context context, View parentView, String messageId) {
		this.list = list;
		this.context = context;
		this.parentView = parentView;
		this.messageId = messageId;
		this.zanCount = zanCount;
		findViews();
	}

	void findViews() {
		// With a null parent no views are found and setData is not called.
		if (parentView != null) {
			zam_img1 = (ImageView) parentView.findViewById(R.id.zam_img1);
			zam_img2 = (ImageView) parentView.findViewById(R.id.zam_img2);
			zam_img3 = (ImageView) parentView.findViewById(R.id.zam_img3);
			zam_img4 = (ImageView) parentView.findViewById(R.id.zam_img4);
			zam_img5 = (ImageView) parentView.findViewById(R.id.zam_img5);
			zam_img6 = (ImageView) parentView.findViewById(R.id.zam_img6);
			zam_img7 = (ImageView) parentView.findViewById(R.id.zam_img7);

			zam_rl1 = parentView.findViewById(R.id.zam_rl1);
			zam_rl2 = parentView.findViewById(R.id.zam_rl2);
			zam_rl3 = parentView.findViewById(R.id.zam_rl3);
			zam_rl4 = parentView.findViewById(R.id.zam_rl4);
			zam_rl5 = parentView.findViewById(R.id.zam_rl5);
			zam_rl6 = parentView.findViewById(R.id.zam_rl6);

			zam_rl1.setVisibility(View.GONE);
			zam_rl2.setVisibility(View.GONE);
			zam_rl3.setVisibility(View.GONE);
			zam_rl4.setVisibility(View.GONE);
			zam_rl5.setVisibility(View.GONE);
			zam_rl6.setVisibility(View.GONE);
			zam_img7.setVisibility(View.GONE);

			setData();
		}
	}

	public void setData() {

		// A null or empty list leaves every slot as it was, which right after findViews means all
		// hidden.
		if (list == null || list.size() == 0) {
			return;
		}
		if (list.size() > 0) {
			// Slot n shows entry size - n, e.g. a list [A, B, C] puts C in slot 1, B in slot 2 and
			// A in slot 3; each nested check reveals the next slot only when the list is that
			// long.
			setImageAndTag(zam_rl1, zam_img1, 0);
			HttpUtil.LoadImage60Backgrund(
					Utils.getSpliceURL(list.get(list.size() - 1).picture),
					zam_img1);
			if (list.size() > 1) {
				setImageAndTag(zam_rl2, zam_img2, 1);
				HttpUtil.LoadImage60Backgrund(
						Utils.getSpliceURL(list.get(list.size() - 2).picture),
						zam_img2);

				if (list.size() > 2) {
					setImageAndTag(zam_rl3, zam_img3, 2);
					HttpUtil.LoadImage60Backgrund(Utils
							.getSpliceURL(list.get(list.size() - 3).picture),
							zam_img3);
					if (list.size() > 3) {
						setImageAndTag(zam_rl4, zam_img4, 3);
						HttpUtil.LoadImage60Backgrund(Utils
								.getSpliceURL(list.get(list.size() - 4).picture),
								zam_img4);
						if (list.size() > 4) {
							setImageAndTag(zam_rl5, zam_img5, 4);
							HttpUtil.LoadImage60Backgrund(Utils
									.getSpliceURL(list.get(list.size() - 5).picture),
									zam_img5);
							if (list.size() > 5) {
								setImageAndTag(zam_rl6, zam_img6, 5);
								HttpUtil.LoadImage60Backgrund(Utils
										.getSpliceURL(list.get(list.size() - 6).picture),
										zam_img6);
								// Reached only with at least six entries, so a list of 6 with
								// zanCount 9 shows the "more" image while a list of 5 with
								// zanCount 9 does not.
								if (list.size() > 6 || this.zanCount > 6) {
									zam_img7.setVisibility(View.VISIBLE);

									try {
										zam_img7.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View paramView) {
												Intent intent = new Intent(
														context,
														ZanActivity.class);
												intent.putExtra("messageId",
														messageId);
												context.startActivity(intent);
											}
										});
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				}

			}
		}

	}

	private void setImageAndTag(View parent, ImageView img, int pos) {
		parent.setVisibility(View.VISIBLE);
		addUploadListener(img, pos);
	}

	public void reSetData(List<FriendMoments.Data.Message.UpvoteUserName> list) {
		this.list = list;
		setData();
	}

	public void addUploadListener(ImageView img, final int position) {
		userId = UserInfo.getInstance().getUserId();

		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				// The list is read when tapped, so after reSetData a slot opens the user now at
				// that index; position 0 maps to the last entry, as in setData.
				if (position < 6 && position < list.size()) {
					IntentUtils
							.jumpToPersonView(
									context,
									list.get(list.size() - position - 1).userId);
				}
			}
		});
	}

}
