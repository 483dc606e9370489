/*
 * Shows three ranking pages (all, friends, club) in a ViewPager under a tab row, with a sliding
 * indicator line and three period buttons. onCreate wires the views, adapter, page listener and
 * indicator width, then fills the shared fragment list and notifies the adapter. Each page keeps
 * its own chosen period code (1–3) in quanType, frienfType or clubType. Page changes relabel the
 * period buttons and restore that page's selection, while swichDays updates the code and
 * broadcasts the matching type string under a per-page action name.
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

public class RankingActivity2 extends BaseFragmentActivity {

	TextView rk_quan,rk_friend,rk_club;
	private ImageView mTabLineIv;
	private ViewPager mPageVp;
	private FragmentAdapter mFragmentAdapter;
	/**
	 * Shared with the adapter created in initView; it is empty until initList adds the three
	 * fragments, whose order fixes tab indexes 0, 1 and 2.
	 */
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	View view;
	private ImageView head_back;
	private TextView head_title;
	/**
	 * Layout params of the indicator line, read once in initView, changed in place by
	 * onPageScrolled and reapplied after each change.
	 */
	LinearLayout.LayoutParams lp;
	/**
	 * Page index last reported by onPageSelected; onPageScrolled compares it with the scroll
	 * position to tell the swipe direction.
	 */
	private int currentIndex;
	/**
	 * Set in initTabLineWidth and zero before that call.
	 */
	private int screenWidth;
	TextView rk_table1,rk_table2,rk_table3;
	/**
	 * Period code per page: 1, 2 or 3 means the first, second or third period button. All start at
	 * 1, matching setDefaltSelect and the day, day, week types given in initList.
	 */
	int quanType=1,frienfType=1,clubType=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rankingactivity2);
		// Order matters: later steps use the views and adapter from initView, initTabLineWidth
		// fills screenWidth for the scroll handler, and initList runs last to fill the list of the
		// adapter that setAapter already attached.
		initView();
		initTitle();
		setDefaltSelect();
		setAapter();
		PageChageListener();
		initTabLineWidth();
		initList();
	}
	
	public void initView()
	{
		view=findViewById(R.id.rk_head);
		rk_quan=(TextView) findViewById(R.id.rk_quan);
		rk_friend=(TextView) findViewById(R.id.rk_friend);
		rk_club=(TextView) findViewById(R.id.rk_club);
		mTabLineIv = (ImageView) RankingActivity2.this.findViewById(R.id.rk_id_tab_line_iv);
		mPageVp = (ViewPager) findViewById(R.id.rk_data);
		lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
		
		rk_table1=(TextView) findViewById(R.id.rk_table1);
		rk_table2=(TextView) findViewById(R.id.rk_table2);
		rk_table3=(TextView) findViewById(R.id.rk_table3);
		
		// The adapter gets the list while it is still empty; initList later adds to this same
		// list.
		mFragmentAdapter = new FragmentAdapter(this.getSupportFragmentManager(),mFragmentList);
	}
	
	public void initTitle()
	{
		head_title=(TextView) view.findViewById(R.id.head_title);
		head_back=(ImageView) findViewById(R.id.head_back);
		head_back.setVisibility(View.VISIBLE);
		head_title.setText("排行榜");
		
		head_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public void setAapter()
	{
		mPageVp.setAdapter(mFragmentAdapter);
		mPageVp.setCurrentItem(0);
        // A limit of 3 keeps all three ranking pages alive while switching between them.
        mPageVp.setOffscreenPageLimit(3);
	}
	
	public void PageChageListener()
	{
		mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				 // All tab titles go back to black, then the selected one is grayed; the period
				 // labels and selection are rebuilt from that page's stored code.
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
                // The club page uses a shifted period set, so its first button matches the week
                // type sent by swichDays.
                case 2:                	
                	rk_club.setTextColor(Color.GRAY);
                	rk_table1.setText("本周");
					rk_table2.setText("本月");
					rk_table3.setText("总计");
					checkSelectType(clubType);
					break;

				default:
					break;
				}
				 // Stored after the switch so later scroll callbacks compare against the settled
				 // page.
				 currentIndex=position;
			}
			
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				// Each tab cell is screenWidth/3 wide and the line moves from currentIndex*cell by
				// offset*cell. position equals currentIndex when moving right and currentIndex-1
				// when moving left. E.g. width 1080, 0->1 at offset 0.5: 0.5*360 + 0 = 180.
				if ((currentIndex == 0) && (position == 0)) // 0->1
	            {
	                lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 3) + currentIndex
	                        * (screenWidth / 3));
	                // Adding screenWidth/12 centers the line, which is screenWidth/6 wide, in its
	                // cell: (360 - 180)/2 = 90 for width 1080, giving 270.
	                lp.leftMargin=lp.leftMargin+screenWidth/12;
	            }
	            else if ((currentIndex == 1) && (position == 0)) // 1->0
	            {
	                // Moving left, (1 - offset) is the distance still to go. E.g. width 1080 from
	                // page 1 at offset 0.75: -0.25*360 + 360 = 270, plus 90 gives 360.
	                lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / 3) + currentIndex
	                        * (screenWidth / 3));
	                lp.leftMargin=lp.leftMargin+screenWidth/12;
	            } 
	            else if ((currentIndex == 1) && (position == 1)) // 1->2
	            {
	                lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 3) + currentIndex	                        
	                        * (screenWidth / 3));
	                lp.leftMargin=lp.leftMargin+screenWidth/12;
	            } 
	            else if ((currentIndex == 2) && (position == 1)) // 2->1
	            {
	                lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / 3) + currentIndex
	                        * (screenWidth / 3));
	                lp.leftMargin=lp.leftMargin+screenWidth/12;
	            }	             
	            // Any other pair of currentIndex and position leaves lp as it was, and it is
	            // reapplied unchanged.
	            mTabLineIv.setLayoutParams(lp);
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	private void initTabLineWidth()
    {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        RankingActivity2.this.getWindow().getWindowManager().getDefaultDisplay()
                .getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;        
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
        // Half of one third of the screen; on a 1080-pixel screen the line is 180 wide.
        lp.width = screenWidth / 3/2;
        mTabLineIv.setLayoutParams(lp);

    }
	
	/**
	 * Runs before the selected title is grayed, so only one title stays gray.
	 */
	private void resetTextView()
	{
		rk_quan.setTextColor(Color.BLACK);	
		rk_friend.setTextColor(Color.BLACK);
		rk_club.setTextColor(Color.BLACK);
	}
	
	/**
	 * Maps a stored period code to the highlighted button; a code outside 1–3 leaves the current
	 * highlight as it is.
	 */
	public void checkSelectType(int existType)
	{
		switch (existType) {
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
	 * Maps a clicked tab container to its page. setCurrentItem then drives onPageSelected and the
	 * scroll callbacks, which relabel the buttons and move the line.
	 */
	public void myshow(View v){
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
	/**
	 * Each fragment's starting type matches code 1 for its page: day, day and week.
	 */
	public void initList()
	{
		mFragmentList.add(new Fragment_AllRanking("day"));
		mFragmentList.add(new Fragment_FriendRanking("day"));
		mFragmentList.add(new Fragment_RankingClub("week"));		
		mFragmentAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Same highlight as checkSelectType(1), the starting state shown with page 0.
	 */
	public void setDefaltSelect()
	{
		rk_table1.setSelected(true);
		rk_table2.setSelected(false);
		rk_table3.setSelected(false);
	}
	
	/**
	 * The outer switch picks the clicked period button and the inner one picks the visible page. A
	 * broadcast goes out only when that page's stored code changes, so tapping the button that is
	 * already selected sends nothing, but the highlight is set every time. The all and friend
	 * pages send day, week or month for buttons 1–3; the club page sends week, month or all.
	 */
	public void swichDays(View view)
	{	
		switch (view.getId()) {
		case R.id.rk_table1:
			switch (mPageVp.getCurrentItem()) {
			case 0:
				if(quanType!=1)
				{
				   quanType=1;
				   Bundle b=new Bundle();
				   b.putString("type", "day");
				   // The bundle's type string carries the chosen period to receivers of this
				   // page's action name.
				   Utils.sendSystemBrodcast("UHUT_RK_QUAN", this.context, b);
				}
				
				break;
			case 1:
				if(frienfType!=1)
				{
					frienfType=1;
					 Bundle b=new Bundle();
					   b.putString("type", "day");
					   Utils.sendSystemBrodcast("UHUT_RK_FRIEND", context, b);
				}
				break;
			case 2:
				if(clubType!=1)
				{
					Bundle b=new Bundle();
					b.putString("type", "week");
					Utils.sendSystemBrodcast("UHUT_RK_CLUB", context, b); 
					clubType=1;
				}
				break;
			default:
				break;
			}
			rk_table1.setSelected(true);
			rk_table2.setSelected(false);
			rk_table3.setSelected(false);
			break;
		case R.id.rk_table2:
			switch (mPageVp.getCurrentItem()) {
			case 0:
				if(quanType!=2)
				{
					Bundle b=new Bundle();
					b.putString("type", "week");
					Utils.sendSystemBrodcast("UHUT_RK_QUAN", context, b); 
					quanType=2;
				}
				
				break;
			case 1:
				if(frienfType!=2)
				{
					Bundle b=new Bundle();
					b.putString("type", "week");
					Utils.sendSystemBrodcast("UHUT_RK_FRIEND", context, b); 
					frienfType=2;
				}
				break;
			case 2:
				if(clubType!=2)
				{
					clubType=2;
					Bundle b=new Bundle();
					b.putString("type", "month");
					Utils.sendSystemBrodcast("UHUT_RK_CLUB", context, b); 
				}
				break;
			default:
				break;
			}
			rk_table1.setSelected(false);
			rk_table2.setSelected(true);
			rk_table3.setSelected(false);
			break;
		case R.id.rk_table3:
			switch (mPageVp.getCurrentItem()) {
			case 0:
				if(quanType!=3)
				{
					Bundle b=new Bundle();
					b.putString("type", "month");
					Utils.sendSystemBrodcast("UHUT_RK_QUAN", context, b);
					quanType=3;
				}
				
				break;
			case 1:
				if(frienfType!=3)
				{
					Bundle b=new Bundle();
					b.putString("type", "month");
					Utils.sendSystemBrodcast("UHUT_RK_FRIEND", context, b); 
					frienfType=3;
				}
				break;
			case 2:
				if(clubType!=3)
				{
					Bundle b=new Bundle();
					// Club button 3 sends all instead of month.
					b.putString("type", "all");
					Utils.sendSystemBrodcast("UHUT_RK_CLUB", context, b); 
					clubType=3;
				}
				break;
			default:
				break;
			}
			rk_table1.setSelected(false);
			rk_table2.setSelected(false);
			rk_table3.setSelected(true);
			break;

		default:
			break;
		}
	}
}
