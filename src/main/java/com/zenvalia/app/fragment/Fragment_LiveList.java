/*
 * Hosts the live section: a two-tab bar above a swipeable pager that holds the hot list and the
 * followed page, plus buttons that open live search and start a broadcast. Tab taps move the pager
 * without animation, and page swipes move the tab highlight, so both stay on the same index. Each
 * time this fragment is shown again after being hidden, the hot list reloads its first page.
 */
package com.zenvalia.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.zenvalia.app.R;
import com.zenvalia.app.activity.LiveSearchActivity;
import com.zenvalia.app.adapter.MyPagerAdapter;
import com.zenvalia.app.custom.MyViewPager;
import com.zenvalia.app.entity.TabEntity;
import com.zenvalia.uhutilvb.presenters.view.PublishLiveActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐直播
 */
public class Fragment_LiveList extends MyBaseFragment implements
		View.OnClickListener,OnTabSelectListener, ViewPager.OnPageChangeListener {
	Fragment_HotLive fragment_hotlive;
	private List<Fragment> fragments=new ArrayList<>();
	private MyViewPager my_view_pager=null;
	private MyPagerAdapter adapter = null;
	private int currentPage = 0;
	private View view = null;
	private CommonTabLayout tabLayout;
	/**
	 * The order must match the pages added in initFrgment: index 0 is the hot list and index 1 is
	 * the followed page.
	 */
	private String[] mTitles = {"热播", "关注"};
	private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.fragment_live_list_layout, container, false);
		initView();
		return view;
	}

	public void initView() {
		view.findViewById(R.id.iv_live_serach).setOnClickListener(this);
		view.findViewById(R.id.button_Live).setOnClickListener(this);
		my_view_pager=(MyViewPager)view.findViewById(R.id.my_view_pager_home);
		my_view_pager.setCurrentItem(0);
		// A limit of 3 is above the page count of two, so neither page is destroyed when it is
		// swiped away.
		my_view_pager.setOffscreenPageLimit(3);
		my_view_pager.setOnPageChangeListener(this);
		my_view_pager.setCanScroll(true);
		my_view_pager.setWillIntercept(true);
		tabLayout=(CommonTabLayout)view.findViewById(R.id.tl_1);
		for (int i = 0; i < mTitles.length; i++) {
			// Both states use the same drawable, so only the title marks the current tab.
			mTabEntities.add(new TabEntity(mTitles[i], R.drawable.ic_launcher, R.drawable.ic_launcher));
		}
		tabLayout.setOnTabSelectListener(this);
		tabLayout.setTabData(mTabEntities);
		initFrgment();
	}

	public void initFrgment(){
		fragments.clear();
		// Kept in a field so onHiddenChanged can ask it to refresh.
		fragment_hotlive=new Fragment_HotLive();
		fragments.add(fragment_hotlive);
		fragments.add(new Frament_Watch(my_view_pager));
		// The child fragment manager ties the pages' lifecycle to this fragment rather than to the
		// activity.
		adapter = new MyPagerAdapter(getChildFragmentManager(),fragments);
		my_view_pager.setAdapter(adapter);
		my_view_pager.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_live_serach:// 跳转直播搜索
			Intent intent = new Intent(getActivity(), LiveSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.button_Live:// 进入视频直播
			Intent intent2 = new Intent(getActivity(),
					PublishLiveActivity.class);
			startActivity(intent2);
			break;
		}
	}
	@Override
	public void onPageSelected(int position) {
		// Keeps the tab highlight on the page reached by swiping.
		this.currentPage = position;
		tabLayout.setCurrentTab(currentPage);
	}

	@Override
	public void onPageScrollStateChanged(int state) {// 滑动状态改变

	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {// 当前页面滑动比例

	}

	@Override
	public void onVisibleToUserChanged(boolean isVisibleToUser,
			boolean invokeInResumeOrPause) {
		super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// onHiddenChanged runs when a transaction shows or hides this fragment, not at first
		// creation; on becoming visible, only the hot stream list is fetched again from page 1.
		if(!hidden){
			try {
				fragment_hotlive.onRefreshData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onTabSelect(int position) {
		// Passing false jumps to the page without smooth scrolling.
		my_view_pager.setCurrentItem(position, false);
	}

	@Override
	public void onTabReselect(int position) {

	}
}
