/*
 * Shows the avatars of users who upvoted a moment, with the list drawn in reverse so its last
 * element comes first. Each bind reads the logged-in user's id and attaches a click listener to
 * the avatar. Depending on the type given at construction, a tap opens the user's own dynamics
 * page, another user's detail page, or finishes the current activity.
 */
package com.zenvalia.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenvalia.app.R;
import com.zenvalia.app.activity.DetailedInformationActivity;
import com.zenvalia.app.activity.DynamicDetailActivity;
import com.zenvalia.app.activity.FriendDynamicActivity;
import com.zenvalia.app.entity.FriendMoments;
import com.zenvalia.app.sphelper.LoginSPHelper;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.utils.HttpUtil;

import java.util.List;

public class DynamicZanAdapter extends BaseAdapter {
	private List<FriendMoments.Data.Message.UpvoteUserName> list;
	private Activity context;
	/**
	 * 1 or 2 picks the click behaviour in addUploadListener; with any other value taps do nothing.
	 */
	private int type;
	/**
	 * Refreshed from login preferences on every getView call and read later by the click
	 * listeners, so it holds the id current at the most recent bind.
	 */
	private String userId;

	public DynamicZanAdapter(List<FriendMoments.Data.Message.UpvoteUserName> list, Activity context,
			int type) {
		super();
		this.list = list;
		this.context = context;
		this.type = type;
	}

	@Override
	public int getCount() {
		return list.size();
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
		userId = LoginSPHelper.ReadUser(context).get("_userId");
		ViewHolder viewHolder = null;
		if (arg1 == null) {
			arg1 = LayoutInflater.from(context).inflate(
					R.layout.friendzanadapter, null, false);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) arg1.findViewById(R.id.zam_img);
			arg1.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) arg1.getTag();
		}
		// Positions are mirrored onto the list: with five entries, position 0 shows list index 4
		// and position 4 shows index 0. The click listener uses the same mapping, so the tapped
		// avatar and the opened user match.
		HttpUtil.downLoadImg(context,
				ServiceSPHelper.ReadUser(context).get("userHost")
						+ list.get(list.size() - 1 - arg0).picture,
				viewHolder.img, R.drawable.rc_default_portrait_uhut);
		// A new listener is set on every bind, replacing the one left on a recycled view, so the
		// captured position matches what is shown.
		addUploadListener(viewHolder.img, arg0);

		return arg1;
	}

	class ViewHolder {
		ImageView img;
	}

	public void addUploadListener(ImageView tv, final int i) {
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				switch (type) {
				// Tapping your own avatar opens FriendDynamicActivity and anyone else's opens
				// DetailedInformationActivity, each given the tapped user's id.
				case 1:
					if (userId.equals(list.get(list.size() - 1 - i).userId)) {
						Intent intent = new Intent(context,
								FriendDynamicActivity.class);
						intent.putExtra("userId",
								list.get(list.size() - 1 - i).userId);
						context.startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.setClass(context,
								DetailedInformationActivity.class);
						intent.putExtra("userId",
								list.get(list.size() - 1 - i).userId);
						context.startActivity(intent);
					}
					break;
				case 2:
					// If the tapped user is the one held in DynamicDetailActivity.thisUSerId, the
					// current activity is finished whether or not that user is the logged-in one.
					if (DynamicDetailActivity.thisUSerId
							.equals(list.get(list.size() - 1 - i).userId)) {
						// 判断点击的人是否是自己
						if (userId.equals(list.get(list.size() - 1 - i).userId)) {
							context.finish();
						} else {
							context.finish();
						}
					} else {
						// Any other tapped user is handled as in type 1.
						if (userId.equals(list.get(list.size() - 1 - i).userId)) {
							Intent intent = new Intent(context,
									FriendDynamicActivity.class);
							intent.putExtra("userId", list.get(list.size() - 1
									- i).userId);
							context.startActivity(intent);
						} else {
							Intent intent = new Intent();
							intent.setClass(context,
									DetailedInformationActivity.class);
							intent.putExtra("userId", list.get(list.size() - 1
									- i).userId);
							context.startActivity(intent);
						}
					}
					break;

				}
			}
		});
	}
}
