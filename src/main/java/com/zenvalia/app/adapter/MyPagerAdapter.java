package com.zenvalia.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenvalia.app.activity.RunDetailDataActivity;
import com.zenvalia.app.custom.XListView;
import com.zenvalia.app.entity.FriendMoments;
import com.zenvalia.app.entity.UhutNotifyEntity;
import com.zenvalia.app.fragment.FriendsMomentsFragment;
import com.zenvalia.app.refreshview.RefreshLoadMoreLayout;

import java.util.List;

/**
 * Pages of a ViewPager, one per fragment of the given list (kept by reference), plus ways to hand
 * fresh data to a page.
 */
public class MyPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;

	public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	/** Gives a run-detail page its new record. */
	public void update(int position, Object data) {
		Fragment fragment = fragments.get(position);
		if (fragment instanceof RunDetailDataActivity.refreshData) {
			((RunDetailDataActivity.refreshData) fragment).refresh(data);
		}
	}

	/**
	 * A moment changed (type 0: replaced in place) or was removed (any other type) on a moments
	 * page.
	 */
	public void updateFriendFragment(int position, FriendMoments.Data.Message data, int type) {
		Fragment fragment = fragments.get(position);
		if (!(fragment instanceof FriendsMomentsFragment)) {
			return;
		}
		FriendsMomentsFragment friend = (FriendsMomentsFragment) fragment;
		List<FriendMoments.Data.Message> list = friend.getRefreshData();
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).id.equals(data.id)) {
				list.remove(i);
				if (type == 0) {
					list.add(i, data);
				}
				break;
			}
		}
		friend.setRefreshData(list);
	}

	/** A new moment notice arrived: the page reloads from the top. */
	public void updateFriendFragment(int position, UhutNotifyEntity data, int type) {
		Fragment fragment = fragments.get(position);
		if (fragment instanceof RefreshLoadMoreLayout.CallBack) {
			((RefreshLoadMoreLayout.CallBack) fragment).onRefresh();
		} else if (fragment instanceof XListView.IXListViewListener) {
			((XListView.IXListViewListener) fragment).onRefresh();
		}
	}
}
