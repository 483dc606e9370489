package com.zenvalia.app.slidinglayout;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;

import com.zenvalia.app.entity.LiveSort;

import java.util.List;

/**
 * Serves pre-built page fragments in a fixed order and records each one handed out as a
 * ScrollTabHolder under its position.
 */
public class SlidingPagerAdapter extends FragmentPagerAdapter{
	
	protected final Context context;
	private ScrollTabHolder mListener;

	List<LiveSort> liveSorts;
	List<Fragment> fragmentList;
	private SparseArrayCompat<ScrollTabHolder> mScrollTabHolders;
	protected final ScrollTabHolderFragment[] fragments;


	public SlidingPagerAdapter(FragmentManager fm, Context context, List<LiveSort> liveSorts, List<Fragment> fragmentList) {
		super(fm);
		// Every element of fragmentList must be a ScrollTabHolderFragment, or the cast in init
		// fails at construction.
		fragments =new ScrollTabHolderFragment[fragmentList.size()];
		this.context = context;
		mScrollTabHolders = new SparseArrayCompat<ScrollTabHolder>();
		this.liveSorts = liveSorts;
		this.fragmentList = fragmentList;
		init();
	}

	private void init(){
		for (int i = 0; i < fragmentList.size(); i++) {
			fragments[i] = (ScrollTabHolderFragment) fragmentList.get(i);
		}
	}

	public void setTabHolderScrollingListener(ScrollTabHolder listener) {
		mListener = listener;
	}

	@Override
	public ScrollTabHolderFragment getItem(int pos) {
		ScrollTabHolderFragment fragment = fragments[pos];
		// The listener is attached only to pages created after setTabHolderScrollingListener. It
		// must therefore be set before the adapter reaches the pager.
		mScrollTabHolders.put(pos, fragment);
		if (mListener != null) {
			fragment.setScrollTabHolder(mListener);
		}

		return fragment;
	}

	/**
	 * Each page fragment has its own id. When the pages are built again (cached, then fresh
	 * types), the pager then takes this adapter's fragments instead of the old ones under the
	 * same tag, so every page reaches getItem and is recorded.
	 */
	@Override
	public long getItemId(int position) {
		return System.identityHashCode(fragments[position]);
	}

	public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
		return mScrollTabHolders;
	}

	/**
	 * Used as the offscreen limit so that no page is ever destroyed.
	 */
	public int getCacheCount() {
		return fragmentList.size();
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}

	/**
	 * liveSorts must be at least as long as fragmentList.
	 */
	@Override
	public CharSequence getPageTitle(int position) {
		return liveSorts.get(position).getName();
	}

}
