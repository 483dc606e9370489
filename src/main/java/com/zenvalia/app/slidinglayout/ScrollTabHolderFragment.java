package com.zenvalia.app.slidinglayout;

import android.widget.AbsListView;

import com.zenvalia.app.fragment.MyBaseFragment;

/**
 * A page under the shared header of Fragment_Live2: it reports its list scrolling to the host
 * (scrollTabHolder, set by SlidingPagerAdapter) and is moved by it through adjustScroll.
 */
public abstract class ScrollTabHolderFragment extends MyBaseFragment implements ScrollTabHolder {

	protected ScrollTabHolder scrollTabHolder;

	public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
		this.scrollTabHolder = scrollTabHolder;
	}

	/** The page's position in the pager (FragmentPagerAdapter tags a page "...:position"). */
	public int getFragmentId() {
		String tag = getTag();
		if (tag == null || tag.lastIndexOf(':') < 0) {
			return 0;
		}
		return Integer.parseInt(tag.substring(tag.lastIndexOf(':') + 1));
	}

	/** Only the host acts on the scrolling of its pages. */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount,
			int pagePosition) {
	}

	@Override
	public void onHeaderScroll(boolean isRefreashing, int y, int pagerPosition) {
	}
}
