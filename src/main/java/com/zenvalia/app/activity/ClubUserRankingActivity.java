/*
 * Shows a group's member ranking as three swipeable pages, for day, week and history. All three
 * pages are the same fragment type, and each is given the group id read from the launching intent.
 * The radio group and the pager mirror each other: onCheckedChanged moves the pager to the page
 * for the checked button, and onPageSelected checks the button for the page swiped to. currentPage
 * holds the last index set by either path. onCreate reads the intent before building the
 * fragments, so the id is already known when they are made.
 */
package com.zenvalia.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.adapter.MyPagerAdapter;
import com.zenvalia.app.custom.MyViewPager;
import com.zenvalia.app.fragment.Fragment_ClubUSerActivuty2;

import java.util.ArrayList;
import java.util.List;

public class ClubUserRankingActivity extends BaseFragmentActivity implements
		RadioGroup.OnCheckedChangeListener,ViewPager.OnPageChangeListener{
	MyViewPager pager;
	private int currentPage = 0;
	private ImageView head_back;
	private TextView head_title;
	private List<Fragment> fragments = new ArrayList<>();
	private MyPagerAdapter adapter;
	String groupId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clubuserrankingactivity);
		// This must run before initFragment; otherwise groupId is still null when it is passed to
		// each page.
		getIntentData();
		initView();
		// A failure while building the pages is printed and swallowed, which leaves the pager
		// without an adapter instead of ending the activity.
		try {
			initFragment();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initTitle(){
		head_back = (ImageView) findViewById(R.id.head_back);
		head_back.setVisibility(View.VISIBLE);
		head_title = (TextView)findViewById(R.id.head_title);
		head_title.setText("成员排名");
		head_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClubUserRankingActivity.this.finish();
			}
		});
	}

	private  void getIntentData(){
		groupId = getIntent().getStringExtra("groupId");
	}
	public void initView() {
		pager = (MyViewPager)findViewById(R.id.clubuser_pager);
		initTitle();
		// With three pages, a limit of 3 covers every neighbour of any page, so no page is torn
		// down while switching.
		pager.setOffscreenPageLimit(3);
		pager.setOnPageChangeListener(this);
		pager.setCanScroll(true);
		pager.setWillIntercept(true);
		RadioGroup rg = (RadioGroup)findViewById(R.id.clubuser_radioGroup);
		rg.setOnCheckedChangeListener(this);
	}
	public void initFragment() throws Exception{
		// Clearing first means a repeated call replaces the three pages instead of adding three
		// more.
		fragments.clear();
		fragments.add(new Fragment_ClubUSerActivuty2("day",groupId));
		fragments.add(new Fragment_ClubUSerActivuty2("week",groupId));
		fragments.add(new Fragment_ClubUSerActivuty2("history",groupId));
		adapter = new MyPagerAdapter(getSupportFragmentManager(),fragments);
		pager.setAdapter(adapter);
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		// Checking a button here fires onCheckedChanged, which sets the pager to the index it is
		// already on.
		currentPage = arg0;
		// Indexes 0, 1 and 2 follow the order the pages were added in initFragment: day, week,
		// history.
		switch (currentPage) {
			case 0:
				((RadioButton) findViewById(R.id.clubuser_today)).setChecked(true);
				break;

			case 1:
				((RadioButton) findViewById(R.id.clubuser_thisWeek)).setChecked(true);
				break;

			case 2:
				((RadioButton) findViewById(R.id.clubuser_total)).setChecked(true);
				break;

			default:
				break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.clubuser_today:
				currentPage = 0;
				pager.setCurrentItem(currentPage);
				break;
			case R.id.clubuser_thisWeek:
				currentPage = 1;
				pager.setCurrentItem(currentPage);
				break;
			case R.id.clubuser_total:
				currentPage = 2;
				pager.setCurrentItem(currentPage);
				break;
			default:
				break;
		}
	}
}
