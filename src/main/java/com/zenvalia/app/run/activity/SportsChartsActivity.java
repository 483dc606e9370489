/*
 * Holds two ranking fragments, for running and for training, in a swipeable pager with a tab bar
 * kept in step. An int extra named "table" chooses the first page: a value of 1 opens the second
 * page, and any other value opens the first. Paging fires onPageSelected, which moves the tab bar
 * and records currentPage. Tapping a tab fires onTabSelect, which jumps the pager without
 * animation. onCreate must call initData before initView, because initFrgment reads currentPage
 * when it picks the starting page.
 */
package com.zenvalia.app.run.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.zenvalia.app.R;
import com.zenvalia.app.activity.BaseFragmentActivity;
import com.zenvalia.app.adapter.MyPagerAdapter;
import com.zenvalia.app.custom.MyViewPager;
import com.zenvalia.app.entity.TabEntity;
import com.zenvalia.app.run.fragment.Fragment_RunRanking;
import com.zenvalia.app.run.fragment.Fragment_TrainRanking;

import java.util.ArrayList;
import java.util.List;

public class SportsChartsActivity extends BaseFragmentActivity implements OnTabSelectListener,ViewPager.OnPageChangeListener{
	private List<Fragment> fragments = new ArrayList<Fragment>(); 
	private MyViewPager view_pager_record = null;
	private MyPagerAdapter adapter = null;
	/**
	 * Starts as the "table" extra, then tracks the page selected most recently.
	 */
	private int currentPage = 0;
	private CommonTabLayout tabLayout;
	private String[] mTitles = { "跑步榜", "训练榜" };
	private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<CustomTabEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_record_activity_layout);
		initData();
		initView();

	}

	private void initData() {
		currentPage = getIntent().getIntExtra("table", 0);
	}

	public void initView() {
		findViewById(R.id.image_btn_back).setOnClickListener(this);
		tabLayout = (CommonTabLayout) findViewById(R.id.tl_sport_charts);
		// Each tab gets the same launcher icon for its selected and unselected states. Tab order
		// matches the fragment order in initFrgment.
		for (int i = 0; i < mTitles.length; i++) {
			mTabEntities.add(new TabEntity(mTitles[i], R.drawable.ic_launcher,
					R.drawable.ic_launcher));
		}
		tabLayout.setOnTabSelectListener(this);
		tabLayout.setTabData(mTabEntities);
		view_pager_record = (MyViewPager) findViewById(R.id.view_pager_record);
		// A limit of 2 covers both pages, so neither fragment is destroyed when it goes off
		// screen.
		view_pager_record.setOffscreenPageLimit(2);
		view_pager_record.setOnPageChangeListener(this);
		view_pager_record.setCanScroll(true);
		view_pager_record.setWillIntercept(true);
		initFrgment();
	}

	public void initFrgment() {
		// Clearing the list first means a second call replaces the two fragments instead of adding
		// more.
		fragments.clear();
		fragments.add(new Fragment_RunRanking());
		fragments.add(new Fragment_TrainRanking());
		adapter = new MyPagerAdapter(getSupportFragmentManager(), fragments);
		view_pager_record.setAdapter(adapter);
		// Any value other than 1, including 0 or an unexpected value, falls back to page 0.
		if (currentPage == 1) {
			view_pager_record.setCurrentItem(1);
		} else {
			view_pager_record.setCurrentItem(0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_btn_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		tabLayout.setCurrentTab(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onTabSelect(int position) {
		// Passing false switches pages without a scroll animation. The change still fires
		// onPageSelected, which sets the tab that is already current.
		view_pager_record.setCurrentItem(position, false);
	}

	@Override
	public void onTabReselect(int position) {
	}
}
