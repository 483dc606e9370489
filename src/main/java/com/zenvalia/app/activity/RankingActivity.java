/*
 * Shows three ranking pages (global, friends, club) in a swipeable pager, with a tab strip, a
 * sliding underline and three period buttons that all pages share. onCreate finds the views,
 * selects the first period button, attaches the adapter and page listener, and sizes the underline
 * from the screen width. Only after that does it fill the fragment list and notify the adapter.
 * Each page keeps its own chosen period (1, 2 or 3) in quanType, frienfType or clubType. Switching
 * pages relabels the shared buttons and restores that page's selection, and a period tap sends a
 * broadcast only when the choice changes.
 */
package com.zenvalia.app.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.adapter.FragmentAdapter;
import com.zenvalia.app.fragment.Fragment_AllRanking;
import com.zenvalia.app.fragment.Fragment_FriendRanking;
import com.zenvalia.app.fragment.Fragment_RankingClub;
import com.zenvalia.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class RankingActivity extends BaseFragmentActivity {

	private TextView head_title;
	private ImageView head_back;
	View view;
	/*
	 * 数据显示部分
	 */
	/** ViewPager */
	private ViewPager mPageVp;
	TextView rk_quan, rk_friend, rk_club;
	private ImageView mTabLineIv;
	/** Fragment集合 */
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	/** Fragment的适配器 */
	private FragmentAdapter mFragmentAdapter;
	/** 屏幕宽度 */
	private int screenWidth;
	/** 当前页的位置 */
	private int currentIndex;
	/**
	 * Layout params of the underline, held from initView; onPageScrolled and myshow both change
	 * leftMargin on this one object and apply it again.
	 */
	LinearLayout.LayoutParams lp;

	TextView rk_table1, rk_table2, rk_table3;
	// 区分全局：日、周、月
	int quanType = 1;
	// 区分好友：日、周、月
	int frienfType = 1;
	// 区分团队：周、月、全部1，2，3
	int clubType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rankingactivity2);
		// initView must run first because every later step uses the views it finds; it also builds
		// the adapter around mFragmentList while that list is still empty.
		initView();
		initTitle();
		setDefaltSelect();
		setAapter();
		PageChageListener();
		initTabLineWidth();
		// initList runs last and calls notifyDataSetChanged, so the pager picks up the three
		// fragments added after setAdapter.
		initList();
	}

	public void initView() {
		view = findViewById(R.id.rk_head);
		rk_quan = (TextView) findViewById(R.id.rk_quan);
		rk_friend = (TextView) findViewById(R.id.rk_friend);
		rk_club = (TextView) findViewById(R.id.rk_club);
		mTabLineIv = (ImageView) findViewById(R.id.rk_id_tab_line_iv);
		mPageVp = (ViewPager) findViewById(R.id.rk_data);
		lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
		rk_table1 = (TextView) findViewById(R.id.rk_table1);
		rk_table2 = (TextView) findViewById(R.id.rk_table2);
		rk_table3 = (TextView) findViewById(R.id.rk_table3);
		mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),
				mFragmentList);
	}

	public void initTitle() {
		head_title = (TextView) view.findViewById(R.id.head_title);
		head_back = (ImageView) findViewById(R.id.head_back);
		head_back.setVisibility(View.VISIBLE);
		head_title.setText("排行榜");
		head_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void setAapter() {
		mPageVp.setAdapter(mFragmentAdapter);
		mPageVp.setCurrentItem(0);
		// A limit of three pages on each side covers all three pages, so none is torn down when
		// the user switches tabs.
		mPageVp.setOffscreenPageLimit(3);
	}

	public void PageChageListener() {
		mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// All tab titles go back to black first, then the selected one turns gray, so
				// exactly one title differs.
				resetTextView();
				switch (position) {
				case 0:
					rk_quan.setTextColor(Color.GRAY);
					rk_table1.setText("今日");
					rk_table2.setText("本周");
					rk_table3.setText("本月");
					checkSelectType(quanType);
					break;
				case 1:
					rk_friend.setTextColor(Color.GRAY);
					checkSelectType(frienfType);
					rk_table1.setText("今日");
					rk_table2.setText("本周");
					rk_table3.setText("本月");
					break;
				case 2:
					rk_club.setTextColor(Color.GRAY);
					// The club page uses week / month / total labels, matching the "week", "month"
					// and "all" strings that swichDays sends for it.
					rk_table1.setText("本周");
					rk_table2.setText("本月");
					rk_table3.setText("总计");
					checkSelectType(clubType);
					break;
				}
				// currentIndex is updated only after the page is chosen; onPageScrolled reads it
				// as the page the swipe started from.
				currentIndex = position;
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				// Each tab is screenWidth/3 wide and the underline is screenWidth/6, so adding
				// screenWidth/12 centres it in a tab. With 1080 px, a swipe from page 0 at offset
				// 0.5 gives 0.5*360 + 0 + 90 = 270. A swipe back from page 1 (position 0, offset
				// 0.5) gives -0.5*360 + 360 + 90 = 270. Other index/position pairs keep the old
				// margin, but it is still applied again.
				if (currentIndex == 0 && position == 0) {
					lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 3) + currentIndex
							* (screenWidth / 3));
					lp.leftMargin = lp.leftMargin + screenWidth / 12;
				} else if (currentIndex == 1 && position == 0) {
					lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / 3) + currentIndex
							* (screenWidth / 3));
					lp.leftMargin = lp.leftMargin + screenWidth / 12;
				} else if (currentIndex == 1 && position == 1) {
					lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 3) + currentIndex
							* (screenWidth / 3));
					lp.leftMargin = lp.leftMargin + screenWidth / 12;
				} else if (currentIndex == 2 && position == 1) {
					lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / 3) + currentIndex
							* (screenWidth / 3));
					lp.leftMargin = lp.leftMargin + screenWidth / 12;
				}
				mTabLineIv.setLayoutParams(lp);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void initTabLineWidth() {
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(dpMetrics);
		screenWidth = dpMetrics.widthPixels;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv
				.getLayoutParams();
		// The underline is half a tab wide; the screenWidth/12 margin added in onPageScrolled
		// depends on this width.
		lp.width = screenWidth / 6;
		mTabLineIv.setLayoutParams(lp);
	}

	/**
	 * 重置颜色
	 */
	private void resetTextView() {
		rk_quan.setTextColor(Color.BLACK);
		rk_friend.setTextColor(Color.BLACK);
		rk_club.setTextColor(Color.BLACK);
	}

	/**
	 * 当前选中给时间设置颜色
	 */
	public void checkSelectType(int type) {
		// A type outside 1 to 3 leaves the current button selection unchanged.
		switch (type) {
		case 1:
			rk_table1.setSelected(true);
			rk_table2.setSelected(false);
			rk_table3.setSelected(false);
			break;
		case 2:
			rk_table1.setSelected(false);
			rk_table2.setSelected(true);
			rk_table3.setSelected(false);
			break;
		case 3:
			rk_table1.setSelected(false);
			rk_table2.setSelected(false);
			rk_table3.setSelected(true);
			break;
		}
	}

	/**
	 * Moves the pager to the tapped tab; the page listener then updates colours, labels and the
	 * underline as the page changes.
	 */
	public void myshow(View v) {
		switch (v.getId()) {
		case R.id.rk_quan_ll:
			mPageVp.setCurrentItem(0);
			break;
		case R.id.rk_friend_ll:
			mPageVp.setCurrentItem(1);
			break;
		case R.id.rk_club_ll:
			mPageVp.setCurrentItem(2);
			break;
		}
		mTabLineIv.setLayoutParams(lp);
	}

	public void initList() {
		// The order must match tab positions 0, 1, 2 used by the page listener and swichDays; each
		// initial argument matches period type 1 for that page.
		mFragmentList.add(new Fragment_AllRanking("day"));
		mFragmentList.add(new Fragment_FriendRanking("day"));
		mFragmentList.add(new Fragment_RankingClub("week"));
		mFragmentAdapter.notifyDataSetChanged();
	}

	public void setDefaltSelect() {
		rk_table1.setSelected(true);
		rk_table2.setSelected(false);
		rk_table3.setSelected(false);
	}

	/**
	 * For the current page, compares the tapped button with that page's stored type and, only if
	 * they differ, stores the new type and broadcasts a Bundle whose "type" is the period string
	 * under that page's action. Global and friends map 1/2/3 to day/week/month, and the club page
	 * maps them to week/month/all. For example, on the club page with clubType 1, tapping
	 * rk_table3 sends "all" and sets clubType to 3; a second tap sends nothing. The button
	 * highlight is updated in every case.
	 */
	public void swichDays(View view) {
		switch (view.getId()) {
		case R.id.rk_table1:
			// b is declared once in the block of the outer switch and is assigned a fresh Bundle
			// in each branch that uses it.
			Bundle b = null;
			switch (mPageVp.getCurrentItem()) {
			case 0:
				if (quanType != 1) {
					quanType = 1;
					b = new Bundle();
					b.putString("type", "day");
					Utils.sendSystemBrodcast("UHUT_RK_QUAN", this, b);
				}
				break;
			case 1:
				if (frienfType != 1) {
					frienfType = 1;
					b = new Bundle();
					b.putString("type", "day");
					Utils.sendSystemBrodcast("UHUT_RK_FRIEND", this, b);
				}
				break;
			case 2:
				if (clubType != 1) {
					b = new Bundle();
					b.putString("type", "week");
					Utils.sendSystemBrodcast("UHUT_RK_CLUB", this, b);
					clubType = 1;
				}
				break;
			}
			rk_table1.setSelected(true);
			rk_table2.setSelected(false);
			rk_table3.setSelected(false);
			break;
		case R.id.rk_table2:
			switch (mPageVp.getCurrentItem()) {
			case 0:
				if (quanType != 2) {
					b = new Bundle();
					b.putString("type", "week");
					Utils.sendSystemBrodcast("UHUT_RK_QUAN", this, b);
					quanType = 2;
				}
				break;
			case 1:
				if (frienfType != 2) {
					b = new Bundle();
					b.putString("type", "week");
					Utils.sendSystemBrodcast("UHUT_RK_FRIEND", this, b);
					frienfType = 2;
				}
				break;
			case 2:
				if (clubType != 2) {
					clubType = 2;
					b = new Bundle();
					b.putString("type", "month");
					Utils.sendSystemBrodcast("UHUT_RK_CLUB", this, b);
				}
				break;
			}
			rk_table1.setSelected(false);
			rk_table2.setSelected(true);
			rk_table3.setSelected(false);
			break;
		case R.id.rk_table3:
			switch (mPageVp.getCurrentItem()) {
			case 0:
				if (quanType != 3) {
					b = new Bundle();
					b.putString("type", "month");
					Utils.sendSystemBrodcast("UHUT_RK_QUAN", this, b);
					quanType = 3;
				}
				break;
			case 1:
				if (frienfType != 3) {
					b = new Bundle();
					b.putString("type", "month");
					Utils.sendSystemBrodcast("UHUT_RK_FRIEND", this, b);
					frienfType = 3;
				}
				break;
			case 2:
				if (clubType != 3) {
					b = new Bundle();
					b.putString("type", "all");
					Utils.sendSystemBrodcast("UHUT_RK_CLUB", this, b);
					clubType = 3;
				}
				break;
			}
			rk_table1.setSelected(false);
			rk_table2.setSelected(false);
			rk_table3.setSelected(true);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
