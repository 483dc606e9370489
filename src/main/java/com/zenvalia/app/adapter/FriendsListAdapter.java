/*
 * Backs a ListView of user rows in one of two modes chosen by the constructor. One mode shows
 * group members from a Group7DaysActiveRand list (type "-1"); the other shows FriendDTO users with
 * type "0", "1" or "3". Only the list for the chosen mode is set and the other stays null, so
 * getCount, getItem, getItemViewType and getView all branch on type before touching a list.
 * getView reuses rows through a ViewHolder kept as the row's tag, resets shared views, then fills
 * the head image, name and mode-specific text.
 */
package com.zenvalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.Constant;
import com.zenvalia.app.R;
import com.zenvalia.app.cell.ImageLevelCell;
import com.zenvalia.app.entity.FriendDTO;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.model.GroupDetailData;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.app.utils.Utils;

import java.util.List;

public class FriendsListAdapter extends BaseAdapter {

	private List<GroupDetailData.Group7DaysActiveRand> usersList2;

	private Context context;

	private List<FriendDTO.User> usersList;

	/**
	 * Defaults to "-1" for the group-member constructor; the user constructor must be given a
	 * non-null type, since every method calls equals on it.
	 */
	private String type = "-1";

	public FriendsListAdapter(
			List<GroupDetailData.Group7DaysActiveRand> usersList2,
			Context context) {
		this.usersList2 = usersList2;
		this.context = context;
	}

	public FriendsListAdapter(List<FriendDTO.User> usersList, Context context,
			String type) {
		this.usersList = usersList;
		this.context = context;
		this.type = type;

	}

	@Override
	public int getCount() {
		return type.equals("-1") ? usersList2.size() : usersList.size();
	}

	@Override
	public Object getItem(int position) {
		return type.equals("-1") ? usersList2.get(position) : usersList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Returns 0 only for the signed-in user's own row in type "0", and 1 otherwise; for other
		// types the && stops before usersList is read, so a null usersList in mode "-1" is never
		// touched.
		return type.equals("0")
				&& usersList.get(position).userId.equals(UserInfo.getInstance()
						.getUserId()) ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup paeren) {
		ViewHolder viewholder;
		if (convertView == null) {
			// Inflated without a parent, so layout_* attributes on the layout's root are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ranking_list_lay2, null, false);
			viewholder = new ViewHolder();

			viewholder.headImg = (ImageLevelCell) convertView
					.findViewById(R.id.ranking_head);
			viewholder.nickName = (TextView) convertView
					.findViewById(R.id.ranking_nikeName);
			viewholder.totalDistance = (TextView) convertView
					.findViewById(R.id.rankingNum_licheng);
			viewholder.ranking_rankingNum = (TextView) convertView
					.findViewById(R.id.ranking_rankingNum);// 排名
			viewholder.sex = (ImageView) convertView.findViewById(R.id.sex);
			viewholder.rankingNum_licheng2 = (TextView) convertView
					.findViewById(R.id.rankingNum_licheng2);
			viewholder.ranking_right = (ImageView) convertView
					.findViewById(R.id.ranking_right);
			viewholder.nowDs = (TextView) convertView
					.findViewById(R.id.ranking_paimingtv);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
			// A reused row may come from an official-account row in type "0" or "3", which set
			// totalDistance to GONE, so it is shown again here.
			viewholder.totalDistance.setVisibility(View.VISIBLE);
		}
		// Rank number and right arrow are hidden on every row in every mode.
		viewholder.ranking_rankingNum.setVisibility(View.GONE);
		viewholder.ranking_right.setVisibility(View.GONE);
		// Group-member rows ("-1") carry only picture, nickName and distance in metres.
		if (type.equals("-1")) {
			HttpUtil.LoadRoundImage(Utils.getSpliceURL(usersList2.get(position).getPicture()), viewholder.headImg.getHeadImageView());
			viewholder.nickName.setText(usersList2.get(position).getNickName());
			viewholder.nowDs.setText("里程 " + Utils.mTokm(usersList2.get(position).getDistance()) + " km");
			return convertView;
		}
		final String imageUrl = Utils
				.getSpliceURL(usersList.get(position).picture);
		HttpUtil.LoadRoundImage(imageUrl, viewholder.headImg.getHeadImageView());
		viewholder.nickName.setText(usersList.get(position).nickName);
		// A null certificationName skips setHeight, so a reused row keeps the previous row's
		// state; "0" passes false as the second argument and any other value passes true.
		if (usersList.get(position).certificationName != null) {
			if (!usersList.get(position).certificationName.equals("0")) {
				viewholder.headImg.setHeight(50, true, false);
			} else {
				viewholder.headImg.setHeight(50, false, false);

			}
		}
		// Only gender "0" gets the boy icon; null or any other value gets the girl icon.
		if (usersList.get(position).gender != null
				&& usersList.get(position).gender.equals("0")) {
			viewholder.sex.setImageResource(R.drawable.icon_boy);
		} else {
			viewholder.sex.setImageResource(R.drawable.icon_girl);
		}
		// Type "1" puts the distance string in nowDs and the age text, unchanged, in
		// totalDistance.
		if (type.equals("1")) {
			viewholder.sex.setVisibility(View.VISIBLE);
			viewholder.rankingNum_licheng2.setVisibility(View.GONE);
			convertView.findViewById(R.id.ranking_rl).setVisibility(
					View.VISIBLE);
			viewholder.nowDs.setVisibility(View.VISIBLE);
			viewholder.nowDs.setText(usersList.get(position).distance);
			viewholder.totalDistance.setText(usersList.get(position).age);

		} else if (type.equals("0")) {
			// Rows for Constant.OFFICEUSERID hide the sex/age background and the mileage text,
			// drop the name's compound drawables and remove totalDistance; other rows show the age
			// converted by RunUtils.HowOld.
			if (!usersList.get(position).userId.equals(Constant.OFFICEUSERID)) {
				if (usersList.get(position).age != null) {
					viewholder.totalDistance
							.setText(""
									+ RunUtils
											.HowOld(usersList.get(position).age));
				}
				viewholder.nowDs.setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.sexAndageBg).setVisibility(
						View.VISIBLE);
				viewholder.sex.setVisibility(View.VISIBLE);
			} else {
				convertView.findViewById(R.id.sexAndageBg).setVisibility(
						View.INVISIBLE);
				viewholder.nowDs.setVisibility(View.INVISIBLE);
				viewholder.nickName.setCompoundDrawables(null, null, null, null);
				viewholder.totalDistance.setVisibility(View.GONE);
			}
			// A null totalDistance gives a fixed zero-mileage text instead of calling Utils.mTokm.
			final String paimingStr =

			(usersList.get(position).totalDistance != null ? "里程 "
					+ Utils.mTokm(usersList.get(position).totalDistance) + " km"
					: "里程 0.00km");
			convertView.findViewById(R.id.ranking_rl).setVisibility(
					View.VISIBLE);
			viewholder.nowDs.setText(paimingStr);
		} else if (type.equals("3")) {
			if (!usersList.get(position).userId.equals(Constant.OFFICEUSERID)) {
				if (usersList.get(position).age != null) {
					viewholder.totalDistance
							.setText("" + (usersList.get(position).age));
				}
				viewholder.nowDs.setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.sexAndageBg).setVisibility(
						View.VISIBLE);
				viewholder.sex.setVisibility(View.VISIBLE);
			} else {
				convertView.findViewById(R.id.sexAndageBg).setVisibility(
						View.INVISIBLE);
				viewholder.nowDs.setVisibility(View.INVISIBLE);
				viewholder.nickName.setCompoundDrawables(null, null, null, null);
				viewholder.totalDistance.setVisibility(View.GONE);
			}
			final String paimingStr =

			(usersList.get(position).totalDistance != null ? "里程 "
					+ Utils.mTokm(usersList.get(position).totalDistance) + " km"
					: "里程 0.00km");
			convertView.findViewById(R.id.ranking_rl).setVisibility(
					View.VISIBLE);
			viewholder.nowDs.setText(paimingStr);
		}
		// Any other type returns after the head image, name, certification and gender are set.
		return convertView;
	}

	class ViewHolder {
		ImageLevelCell headImg;

		TextView nickName, nowDs;

		TextView ranking_rankingNum;

		TextView rankingNum_licheng2;

		ImageView ranking_right;

		ImageView sex;

		TextView totalDistance;

	}
}
