/*
 * Two-tab record screen that keeps a CommonTabLayout and a MyViewPager in step. A tab tap moves
 * the pager without animation, and a page change moves the tab highlight. The tab entries are
 * built from mTitles, using the launcher icon for both the selected and the unselected state. The
 * pages come from a fragment list filled in the same order, so tab i and page i must stay aligned
 * whenever either is edited.
 */
package com.zenvalia.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.zenvalia.app.R;
import com.zenvalia.app.adapter.MyPagerAdapter;
import com.zenvalia.app.custom.MyViewPager;
import com.zenvalia.app.entity.TabEntity;
import com.zenvalia.app.fragment.RecordDataFragment;
import com.zenvalia.app.fragment.RunningDataFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 运动记录：跑步记录（RunningDataFragment）和训练记录（RecordDataFragment）两个标签
 */
public class MyRecordActivity extends BaseFragmentActivity implements OnTabSelectListener, ViewPager.OnPageChangeListener {
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private MyViewPager view_pager_record = null;
	private CommonTabLayout tabLayout;
	/**
	 * 顺序与 fragments 一致：0 跑步，1 训练
	 */
	private String[] mTitles = { "跑步", "训练" };
	/**
	 * One entry per title, built in initView before setTabData receives the list.
	 */
	private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<CustomTabEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_record_activity_layout);
		initView();
	}

	public void initView() {
		findViewById(R.id.image_btn_back).setOnClickListener(this);
		tabLayout = (CommonTabLayout) findViewById(R.id.tl_sport_charts);
		for (int i = 0; i < mTitles.length; i++) {
			mTabEntities.add(new TabEntity(mTitles[i], R.drawable.ic_launcher, R.drawable.ic_launcher));
		}
		tabLayout.setOnTabSelectListener(this);
		tabLayout.setTabData(mTabEntities);
		view_pager_record = (MyViewPager) findViewById(R.id.view_pager_record);
		// With two pages, a limit of 2 keeps both fragments' views alive, so switching tabs
		// rebuilds neither.
		view_pager_record.setOffscreenPageLimit(2);
		// setOnPageChangeListener sets one listener rather than adding to a list. Of its three
		// callbacks, only onPageSelected does any work here.
		view_pager_record.setOnPageChangeListener(this);
		view_pager_record.setCanScroll(true);
		view_pager_record.setWillIntercept(true);
		fragments.add(new RunningDataFragment());
		fragments.add(new RecordDataFragment());
		view_pager_record.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragments));
	}

	@Override
	protected void onClickView(View v) {
		super.onClickView(v);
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
		// Keeps the tab highlight on the page reached by swiping.
		tabLayout.setCurrentTab(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onTabSelect(int position) {
		// Passing false jumps straight to the page without the scroll animation.
		view_pager_record.setCurrentItem(position, false);
	}

	@Override
	public void onTabReselect(int position) {
	}
}
