/*
 * Shows weekly and all-time contribution rankings as two pager pages. The pages are switched by
 * two radio buttons, and an underline image sits under each button. Checking a button jumps the
 * pager without animation and shows the matching underline through setLine. A swipe calls
 * onPageSelected, which checks the matching button; that triggers onCheckedChanged, so the
 * underline follows swipes as well.
 */
package com.zenvalia.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenvalia.app.R;
import com.zenvalia.app.adapter.MyPagerAdapter;
import com.zenvalia.app.custom.MyViewPager;
import com.zenvalia.app.fragment.Fragment_All;
import com.zenvalia.app.fragment.Fragment_week;

import java.util.ArrayList;
import java.util.List;

public class ContributionTopActivity extends BaseFragmentActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener{
	private ImageView img_bacck;
	private List<Fragment> fragments = new ArrayList<>();
	private MyViewPager my_view_pager = null;
	private MyPagerAdapter adapter = null;
	/**0是周 1是总*/
	private int	currentPage=0;

	private String userId;

	private RadioGroup week_all_top;
	private RadioButton week_top,all_top;
	private ImageView rk_id_tab_line_iv1,rk_id_tab_line_iv2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contribution_top);
		initView();
	}
	public void initView(){
		img_bacck = (ImageView)findViewById(R.id.top_back);
		img_bacck.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rk_id_tab_line_iv1=(ImageView)findViewById(R.id.rk_id_tab_line_iv1);
		rk_id_tab_line_iv2=(ImageView)findViewById(R.id.rk_id_tab_line_iv2);
		week_all_top = (RadioGroup) findViewById(R.id.week_all_top);
		week_all_top.setOnCheckedChangeListener(this);
		my_view_pager = (MyViewPager) findViewById(R.id.my_view_pager_home);
		week_top = (RadioButton) findViewById(R.id.week_top);
		all_top = (RadioButton) findViewById(R.id.all_top);
		// The group listener is already registered, so this check runs onCheckedChanged once and
		// shows the week underline at start.
		week_top.setChecked(true);
		my_view_pager.setCurrentItem(0);
		my_view_pager.setOffscreenPageLimit(2);
		my_view_pager.setOnPageChangeListener(this);
		my_view_pager.setCanScroll(true);
		my_view_pager.setWillIntercept(true);
		initFrgment();

	}
	public void getUserId_2(){
		userId = getIntent().getStringExtra("userId");
	}
	public void initFrgment(){
		fragments.clear();
		fragments.add(new Fragment_week());
		fragments.add(new Fragment_All());
		adapter = new MyPagerAdapter(getSupportFragmentManager(),fragments);
		my_view_pager.setAdapter(adapter);
	}
	@Override
	public void onClick(View v) {

	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.week_top:
				currentPage = 0;
				// Passing false skips the smooth scroll, so the pager jumps straight to the page.
				my_view_pager.setCurrentItem(currentPage,false);
				break;
			case R.id.all_top:
				currentPage = 1;
				my_view_pager.setCurrentItem(currentPage,false);
				break;
			default:
				break;
		}
		// setLine runs for any checked id; for an unknown id currentPage keeps its earlier value,
		// and the underline stays as it was.
		setLine(currentPage);
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}
	@Override
	public void onPageSelected(int arg0) {
		currentPage = arg0;
		switch (currentPage) {
			case 0:
				week_top.setChecked(true);
				break;
			case 1:
				all_top.setChecked(true);
				break;
			default:
				break;
		}
	}
	/**
	 * The parameter hides the field of the same name; any value other than 0 or 1 leaves both
	 * underlines as they are.
	 */
	public void setLine(int currentPage){
		switch (currentPage) {
			case 0:
				rk_id_tab_line_iv1.setVisibility(View.VISIBLE);
				rk_id_tab_line_iv2.setVisibility(View.INVISIBLE);
				break;
			case 1:
				rk_id_tab_line_iv1.setVisibility(View.INVISIBLE);
				rk_id_tab_line_iv2.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}
}
