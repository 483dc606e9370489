/*
 * Shows the user's friend list under a header that holds follow and fan counts and entries for the
 * watchlist and fans screens. Friends stored in the local database are shown first, and the first
 * successful network reply replaces them. After that, pull-to-refresh puts newer friends at the
 * top and load-more appends older ones, each keyed by the id of the first or last row. A broadcast
 * with action "uhut.Contract" empties the list and reloads it from the start.
 */
package com.zenvalia.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.activity.MyFansActivity;
import com.zenvalia.app.activity.MyWatchlistActivity;
import com.zenvalia.app.adapter.FriendsListAdapter;
import com.zenvalia.app.custom.XListView;
import com.zenvalia.app.data.GetUsingData;
import com.zenvalia.app.db.FriendDao;
import com.zenvalia.app.entity.FriendDTO;
import com.zenvalia.app.logic.ContractLogic;
import com.zenvalia.app.model.FriendModel;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人
 */
public class Fragment_Contact extends Fragment implements
		XListView.IXListViewListener {
	/**
	 * True only while the rows in usersList came from the local database; the next successful
	 * network reply clears them before adding its own and resets the flag.
	 */
	boolean isDefalt = false;
	GetUsingData data;
	XListView mlv;
	List<FriendDTO.User> usersList;
	ImageView head_back;
	FriendsListAdapter adapter;
	RelativeLayout contactsActivity_friend_club,
			contactsActivity_friend_myFocus;
	TextView followNumber, followedNumber, isHasFriends;
	View v;
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_rankingclub, null);
		// initView has to run first because it creates usersList, the adapter and the header views
		// that setDefaultUser and getUserFriends write to.
		initView();
		mlv.setPullLoadEnable(true);
		mlv.setPullRefreshEnable(true);
		mlv.setXListViewListener(this);
		mlv.setDivider(null);
		intData();
		setDefaultUser();
		// Both arguments "0" ask for the list from the start, and a director of "0" makes the
		// reply go to the top of the list.
		getUserFriends("0", "0");
		addListViewClickListener();
		setClickListener();
		getBrodCastTorefresh();
		return v;
	}

	public void getBrodCastTorefresh() {
		Utils.recieveSystemBrodcast("uhut.Contract", getActivity(),
				new Utils.CallBrodcast() {

					@Override
					public void callBrodcast(Intent intent) {
						// Clearing before the "0","0" request lets the list be rebuilt from the
						// reply; isDefalt is not touched here, so the success handler adds without
						// clearing again.
						usersList.clear();
						adapter.notifyDataSetChanged();
						getUserFriends("0", "0");
					}
				});
	}

	public void initView() {
		View headview = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_contact, null);
		contactsActivity_friend_club = (RelativeLayout) headview
				.findViewById(R.id.contactsActivity_friend_club1);
		contactsActivity_friend_myFocus = (RelativeLayout) headview
				.findViewById(R.id.contactsActivity_friend_myFocus1);
		mlv = (XListView) v.findViewById(R.id.rankingClub_MyclubxLv);
		// Passing false makes the header unselectable, but it still takes list positions, which is
		// why item clicks subtract an offset.
		mlv.addHeaderView(headview, null, false);
		usersList = new ArrayList<FriendDTO.User>();
		followNumber = (TextView) headview.findViewById(R.id.followNumber1);
		followedNumber = (TextView) headview.findViewById(R.id.followedNumber1);
		isHasFriends = (TextView) headview.findViewById(R.id.rkchild_title2);
		isHasFriends.setText("好友");
		// Stays hidden until a load decides whether there are friends; from then on it is VISIBLE
		// when rows exist and GONE when none do.
		isHasFriends.setVisibility(View.INVISIBLE);
		initAdapter();
	}

	public void initAdapter() {
		adapter = new FriendsListAdapter(usersList, getActivity(), "0");
		mlv.setAdapter(adapter);
	}

	private void onLoad() {
		mlv.onLoad();
	}

	public void intData() {
		data = new GetUsingData();
	}

	public void setDefaultUser() {
		FriendDTO model = new FriendDTO();
		model.users = new ArrayList<FriendDTO.User>();
		try {
			// Reads at most 10 stored friends, passing "0" both as the start id and as the last
			// argument.
			List<FriendModel> list = FriendDao.getIntance().getListByStartId(
					"0", 10, "0");
			if (list != null) {
				for (FriendModel m : list) {
					// User is an inner class of FriendDTO, so each instance is created through the
					// model object.
					FriendDTO.User user = model.new User();
					// Database values become strings to match the network entity: the row id goes
					// into id, which refresh and load-more use as the paging cursor, and the
					// friend id goes into userId, which opens the profile.
					user.id = String.valueOf(m.getId());
					user.nickName = m.getNickName();
					user.userId = String.valueOf(m.getFriendId());
					user.totalDistance = String.valueOf(m.getDistance());
					user.picture = m.getPicture();
					user.age = m.getAge();
					user.gender = m.getGender();
					model.users.add(user);
				}
			}
			// Set even when nothing was stored, so the first network success still clears the
			// list.
			isDefalt = true;
			if (model != null && model.users.size() > 0) {
				usersList.addAll(0, model.users);
				adapter.notifyDataSetChanged();
			}
			if (usersList.size() > 0) {
				isHasFriends.setVisibility(View.VISIBLE);
			} else {
				isHasFriends.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getUserFriends(final String startId, final String director) {
		ContractLogic.getUserFriends(startId, director,
				new HttpHelper.ExecResult<FriendDTO>() {

					@Override
					public void success(FriendDTO obj) {
						if (isDefalt) {
							usersList.clear();
						}
						isDefalt = false;
						if (obj != null && obj.users.size() > 0) {
							// A director of "0" marks a refresh: new users go to the top, and they
							// are skipped entirely when the list already contains every one of
							// them, so a repeated refresh adds no duplicate rows. Any other
							// director is a load-more, and its users are appended.
							if (director.equals("0")) {
								if (!usersList.containsAll(obj.users))
									usersList.addAll(0, obj.users);
							} else {
								usersList.addAll(obj.users);
							}

						}
						if (usersList.size() > 0) {
							isHasFriends.setVisibility(View.VISIBLE);
						} else {
							isHasFriends.setVisibility(View.GONE);
						}
						// Both counts come from the same reply as the friends, so the header
						// updates together with the list.
						followNumber.setText(obj.followNumber);
						followedNumber.setText(obj.followedNumber);
						LogUhut.e("传过来打印", usersList.toString());
						adapter.notifyDataSetChanged();
						// Success, fail and error all end with onLoad, so the list leaves its
						// refresh or load state on every outcome.
						onLoad();
					}

					@Override
					public void fail(int code, String msg) {
						// Only code 20007 shows the "暂无数据" (no data) toast; other failure codes
						// only end the loading state.
						if (code == 20007) {
							ToastUtil.showShort("暂无数据");
						}
						onLoad();
					}

					@Override
					public void error(int code, String msg) {
						onLoad();
					}
				});
	}

	public void addBackListener() {
		head_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}

	public void addListViewClickListener() {
		mlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions include the rows above the friends: position 2 maps to usersList index
				// 0, and position 3 maps to index 1.
				IntentUtils.jumpToPersonView(getActivity(),
						usersList.get(position - 2).userId);
			}
		});
	}

	public void setClickListener() {
		// The myFocus entry opens MyWatchlistActivity, and the club entry opens MyFansActivity.
		contactsActivity_friend_myFocus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						MyWatchlistActivity.class);
				startActivity(intent);
			}
		});
		contactsActivity_friend_club.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent2 = new Intent(getActivity(), MyFansActivity.class);
				startActivity(intent2);
			}
		});
	}

	@Override
	public void onRefresh() {
		if (usersList.size() != 0) {
			// Sends the top row's id with director "0" to ask for entries newer than it; with an
			// empty list it falls back to a full load.
			getUserFriends(usersList.get(0).id, "0");
		} else {
			getUserFriends("0", "0");
		}
	}

	@Override
	public void onLoadMore() {
		if (usersList.size() != 0) {
			// Sends the last row's id with "1" to append what follows it; with no rows there is no
			// cursor, so it only ends the loading state.
			getUserFriends(usersList.get(usersList.size() - 1).id, "1");
		} else {
			onLoad();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd under the same page name in onPause, so Umeng times each visit to
		// this screen.
		MobclickAgent.onPageStart("联系人"); // 统计页面
	}
		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPageEnd("联系人");
		}
}
