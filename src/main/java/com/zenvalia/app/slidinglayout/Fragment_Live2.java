/*
 * Hosts a pager of live-category list pages under one shared header (banner, rank ticker, tabs)
 * that slides up as the current page scrolls. onCreateView starts three requests (carousels, live
 * types, rank top), and onViewCreated starts a thread that reads the last saved JSON of each from
 * cache files. Both paths post to the main handler with the same codes (2, 1, 3), where the JSON
 * is saved and applied to the views. A types message rebuilds the page fragments, adapter and
 * tabs. Pages then report their scroll through ScrollTabHolder, and this fragment moves the header
 * to match.
 */
package com.zenvalia.app.slidinglayout;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.flyco.tablayout.SlidingTabLayout;
import com.nineoldandroids.view.ViewHelper;
import com.zenvalia.app.Constant;
import com.zenvalia.app.R;
import com.zenvalia.app.cell.ListCell;
import com.zenvalia.app.cell.TipView;
import com.zenvalia.app.data.AdModule;
import com.zenvalia.app.data.UhutHttpHelper;
import com.zenvalia.app.entity.LiveAd;
import com.zenvalia.app.entity.LiveRankUsers;
import com.zenvalia.app.entity.LiveSort;
import com.zenvalia.app.fragment.MyBaseFragment;
import com.zenvalia.app.utils.FileUtils;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Live2 extends MyBaseFragment implements ViewPager.OnPageChangeListener, ScrollTabHolder {

	/**
	 * Below Honeycomb the header is moved with layout() calls and its offset is kept in headerTop;
	 * otherwise it is moved with translationY through ViewHelper.
	 */
	public static final boolean NEED_RELAYOUT = Integer.valueOf(Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB;
	private SlidingPagerAdapter adapter;
	private ViewPager viewPager;
	View mView;
	ArrayList<Fragment> fragmentList;
	SlidingTabLayout tabLayout;
	TipView    tipView;
	View       bannerView;
	/**
	 * File names under Constant.XUTILSCHECHPATH, written on each non-empty response and read back
	 * by fillCache.
	 */
	public final String cache1 = "JsonCarousels";
	public final String cache2 = "JsonliveType";
	public final String cache3 = "JsonRankTop";

	/**
	 * Bound to the looper of the thread that constructs the fragment, so network callbacks and the
	 * cache thread hand their JSON here rather than touching views themselves.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				String json = (String) msg.obj;
				// Closes the loading dialog opened in getAdModules; only a types message, cached
				// or fresh, does this.
				dismissDialog();
				if (!TextUtils.isEmpty(json)) {
					FileUtils.saveCacheDataToFile(Constant.XUTILSCHECHPATH, cache2, json);
					List<LiveSort> liveSorts = JsonUtils.fromJsonArray(json, LiveSort.class);
					// Inserts a recommended entry with type "0" at index 0; the same list then
					// drives the fragments, adapter and titles, which keeps page i and tab i
					// aligned.
					liveSorts = liveTypeAddRec(liveSorts);
					initFragmentList(liveSorts);
					setupPager(liveSorts);
					setupTabs(liveSorts);
				}
			}  if (msg.what == 2) {
				String json = (String) msg.obj;
				if (!TextUtils.isEmpty(json)) {
					FileUtils.saveCacheDataToFile(Constant.XUTILSCHECHPATH, cache1, json);
					List<LiveAd> data = JsonUtils.fromJsonArray(json, LiveAd.class);
					if (data != null) {
						onFinshLoadAdDetailData(data);
					}
				}
			}if (msg.what == 3) {
				String json = (String) msg.obj;
				if (!TextUtils.isEmpty(json)) {
					FileUtils.saveCacheDataToFile(Constant.XUTILSCHECHPATH, cache3, json);
					List<LiveRankUsers> liveRankUserses = JsonUtils.fromJsonArray(json, LiveRankUsers.class);
					setRankData(liveRankUserses);
				}
			}
		}
	};

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_live2, container, false);
		// Header sizes are read before any page can report a scroll, and views are found before
		// the requests start, so the handler sees them set.
		getHeaderHeight();
		findViews();
		getAdModules();
		liveType();
		liveRankTop();
		return mView;
	}

	private void findViews() {
		tabLayout =(SlidingTabLayout)mView.findViewById(R.id.tablayout);
		viewPager = (ViewPager)mView.findViewById(R.id.pager);
		header = (LinearLayout)mView.findViewById(R.id.header);
		tipView = (TipView)mView.findViewById(R.id.lunboview);
		bannerView = mView.findViewById(R.id.banner_parent);
	}

	/**
	 * Clears and refills the same list when types arrive a second time (cache, then network), with
	 * one page per type in type order.
	 */
	void initFragmentList(List<LiveSort> liveSorts){
		if(fragmentList == null){
			fragmentList = new ArrayList<>();
		}
		fragmentList.clear();
		for (int i = 0; i < liveSorts.size(); i++) {
			fragmentList.add(Tab1ListFragment.newInstance(liveSorts.get(i).getType()));
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// fillCache does file reads, so it runs off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				fillCache();
			}
		}).start();
	}

	public void getAdModules() {
		showLoadingDialog();
		AdModule adData = new AdModule();
		adData.getCarousels(new AdModule.CallJson() {
			@Override
			public void callJson(String json) {
				Message msg = new Message();
				msg.obj = json;
				msg.what = 2;
				handler.sendMessage(msg);
			}
		});
	}

	void liveType() {
		UhutHttpHelper.getInstance().liveType(new HttpHelper.CallResult() {
			@Override
			public void callString(String json) {
				Message message = handler.obtainMessage();
				message.what = 1;
				message.obj = json;
				handler.sendMessage(message);
			}
		});
	}


	private void onFinshLoadAdDetailData(List<LiveAd> data) {
		setBannerData(data);
	}

	public void liveRankTop() {
		UhutHttpHelper.getInstance().liveRankTop(new HttpHelper.CallResult() {
			@Override
			public void callString(String json) {
				Message message = handler.obtainMessage();
				message.what = 3;
				message.obj = json;
				handler.sendMessage(message);
			}
		});
	}


	/**
	 * Changes and returns the passed list; an empty list is returned unchanged, which leaves no
	 * pages or tabs.
	 */
	public List<LiveSort> liveTypeAddRec(List<LiveSort> liveSorts) {
		if (!liveSorts.isEmpty()) {
			LiveSort liveSort = new LiveSort();
			liveSort.setName("推荐");
			liveSort.setType("0");
			liveSorts.add(0, liveSort);
		}
		return liveSorts;
	}

	public void setBannerData(List<LiveAd> data) {
		((ListCell)bannerView).setData(data, 0, null);
	}

	public void setRankData(List<LiveRankUsers> mDatas) {
		tipView.setTipList(mDatas);
	}

	private void getHeaderHeight() {
		headerHeight = getResources().getDimensionPixelSize(R.dimen.max_header_height);
		// Stored negated: this is the lowest offset the header may reach, used as the floor in
		// onScroll.
		headerTranslationDis = -getResources().getDimensionPixelSize(R.dimen.header_offset_dis);
	}
	private int headerHeight;
	private int headerTranslationDis;

	private void setupPager(List<LiveSort> liveSorts) {
		// A new adapter is built each time types arrive; it hands this fragment to every page as
		// its ScrollTabHolder.
		adapter = new SlidingPagerAdapter(getFragmentManager(), getActivity(), liveSorts, fragmentList);
		adapter.setTabHolderScrollingListener(this);
		// The offscreen limit equals the page count, so every page stays created and keeps its
		// list position across tab switches.
		viewPager.setOffscreenPageLimit(adapter.getCacheCount());
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
	}

	private void setupTabs(List<LiveSort> liveSorts) {
		String[] mTitles = new String[liveSorts.size()];
		for (int i = 0; i < liveSorts.size(); i++) {
			mTitles[i] = liveSorts.get(i).getName();
		}
		tabLayout.setViewPager(viewPager, mTitles);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {
		// Marks a page switch so the next onScroll from an unmoved list can be ignored.
		reLocation = true;
		SparseArrayCompat<ScrollTabHolder> scrollTabHolders = adapter.getScrollTabHolders();
		// Passes the header's visible bottom to the new page so its list lines up under it; e.g.
		// height 500 with translation -300 gives 200.
		ScrollTabHolder currentHolder = scrollTabHolders.valueAt(position);
		if (NEED_RELAYOUT)
			currentHolder.adjustScroll(header.getHeight() + headerTop);
		else
			currentHolder.adjustScroll((int) (header.getHeight() + ViewHelper.getTranslationY(header)));
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void adjustScroll(int scrollHeight) {}

	private int headerScrollSize = 0;
	private boolean reLocation = false;
	private int headerTop = 0;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
		if (viewPager.getCurrentItem() != pagePosition) {}
		// 当刚切换界面后，一般view 为初始状态，也就是不会超过 滑动处理的if 调节(-header的y)，导致处理后移动头部会出现跳动现象。故加些判断。
		if (headerScrollSize == 0 && reLocation) {
			// Cleared here and below, so only the first callback after a switch is skipped.
			reLocation = false;
			return;
		}
		reLocation = false;
		// The offset is minus the list's scroll distance, clamped at headerTranslationDis; e.g. a
		// scroll of 730 with a floor of -300 gives -300.
		int scrollY = Math.max(-getScrollY(view), headerTranslationDis);
		if (NEED_RELAYOUT) {
			headerTop = scrollY;
			// Posted so that layout runs after the current pass and reads headerTop at that time.
			header.post(new Runnable() {
				@Override
				public void run() {
					header.layout(0, headerTop, header.getWidth(), headerTop + header.getHeight());
				}
			});
		} else {
			ViewHelper.setTranslationY(header, scrollY);
		}

	}

    /**
     * Estimates how far the list has scrolled from the first visible child's top and height,
     * treating earlier rows as that child's height.
     */
    public int getScrollY(AbsListView view) {
		int y = 0;
		View c = view.getChildAt(0);
		if (c != null) {
			int firstVisiblePosition = view.getFirstVisiblePosition();
			int top = c.getTop();
			//listView往下滑了headerScrollSize距离
			if (firstVisiblePosition == 0) {
				// Position 0 adds headerScrollSize, the pull offset last reported through
				// onHeaderScroll.
				y = -top + headerScrollSize;
			} else if (firstVisiblePosition == 1) {
				y = -top;
			} else {
				// E.g. position 4, top -30, child height 100 and headerHeight 500 give 30 + 200 +
				// 500 = 730.
				y = -top + (firstVisiblePosition - 2) * c.getHeight() + headerHeight;
			}
		}
		return y;
	}


	@Override
	public void onHeaderScroll(boolean isRefreashing, int value, int pagePosition) {
		if (viewPager.getCurrentItem() != pagePosition) {}
		// Stored for getScrollY; the header is also moved up by the same value so it follows the
		// pull.
		headerScrollSize = value;
		if (NEED_RELAYOUT)
			header.post(new Runnable() {
				@Override
				public void run() {
					header.layout(0, -headerScrollSize, header.getWidth(), -headerScrollSize + header.getHeight());
				}
			});
		else
			ViewHelper.setTranslationY(header, -value);
	}
	private LinearLayout header;

	/**
	 * Absent or empty files post nothing, so those parts are left to the network results.
	 */
	public void fillCache() {
		String contentString = FileUtils.getStringFromFile(Constant.XUTILSCHECHPATH, cache1);
		String contentString2 = FileUtils.getStringFromFile(Constant.XUTILSCHECHPATH, cache2);
		String contentString3 = FileUtils.getStringFromFile(Constant.XUTILSCHECHPATH, cache3);
		if (contentString != null && contentString.length() != 0) {
			Message message = handler.obtainMessage();
			message.what = 2;
			message.obj = contentString;
			handler.sendMessage(message);
		}
		if (contentString2 != null && contentString2.length() != 0) {
			Message message = handler.obtainMessage();
			message.what = 1;
			message.obj = contentString2;
			message.arg1 = 1;
			handler.sendMessage(message);
		}
		if (contentString3 != null && contentString3.length() != 0) {
			Message message = handler.obtainMessage();
			message.what = 3;
			message.obj = contentString3;
			handler.sendMessage(message);
		}
	}

}
