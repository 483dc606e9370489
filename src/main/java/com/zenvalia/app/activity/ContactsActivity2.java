/*
 * Hosts two pages, contacts and clubs, in a swipeable pager under a two-tab bar. The back button
 * closes the screen, and the add button opens a popup anchored to it. Tabs and pager stay in step:
 * onTabSelect moves the pager, and onPageSelected moves the tab. initView runs before initFrgment
 * because initFrgment sets the adapter on the pager that initView looks up.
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
import com.zenvalia.app.custom.AddPopWindow;
import com.zenvalia.app.custom.MyViewPager;
import com.zenvalia.app.entity.TabEntity;
import com.zenvalia.app.fragment.Fragment_Club;
import com.zenvalia.app.fragment.Fragment_Contact;

import java.util.ArrayList;
import java.util.List;

public class ContactsActivity2 extends BaseFragmentActivity implements View.OnClickListener,OnTabSelectListener, ViewPager.OnPageChangeListener{

    private CommonTabLayout tabLayout;
	private List<Fragment> fragments = new ArrayList<>();
	private MyViewPager my_view_pager = null;
	private MyPagerAdapter adapter = null;
	private int	currentPage=0;
	private Fragment_Contact fragment_Contact = null;
	private Fragment_Club fragment_Club = null;

	 // 标题
    private String[] mTitles = {"联系人", "社团"};
    /**
     * One tab entity is built per title, with the same icon used for both the selected and the
     * unselected state.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contactsactivity2);
	    initView();
	    initFrgment();
    }
	 public void initView(){
		 findViewById(R.id.contacts_add).setOnClickListener(this);
		 findViewById(R.id.contacts_back).setOnClickListener(this);
		 findViewById(R.id.contacts_back).setVisibility(View.VISIBLE);

		 my_view_pager = (MyViewPager) findViewById(R.id.my_view_pager_home);
		 my_view_pager.setCurrentItem(0);
		 // With only two pages, a limit of 2 keeps both pages alive while switching.
		 my_view_pager.setOffscreenPageLimit(2);
		 my_view_pager.setOnPageChangeListener(this);
		 my_view_pager.setCanScroll(true);
		 my_view_pager.setWillIntercept(true);
        tabLayout = (CommonTabLayout) findViewById(R.id.tl_1);
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], R.drawable.ic_launcher, R.drawable.ic_launcher));
        }
        tabLayout.setOnTabSelectListener(this);
        tabLayout.setTabData(mTabEntities);
    }
	 public void initFrgment(){
		 fragment_Contact =new Fragment_Contact();
		 fragment_Club = new Fragment_Club();
		 fragments.add(fragment_Contact);
		 fragments.add(fragment_Club);
		 adapter = new MyPagerAdapter(getSupportFragmentManager(),fragments);
		 my_view_pager.setAdapter(adapter);
	 }
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.contacts_back:
				finish();
				break;
			case R.id.contacts_add:
				// A new popup is built on every tap and anchored to the add button.
				AddPopWindow addPopWindow = new AddPopWindow(this);
                addPopWindow.showPopupWindow(v);
				break;
		}
	}
	@Override
	public void onPageSelected(int arg0) {
		currentPage = arg0;
		// Tab index equals page index because the titles and the fragments are both in
		// contacts-then-clubs order.
		tabLayout.setCurrentTab(arg0);
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}
	public void onTabSelect(int position) {
		my_view_pager.setCurrentItem(position);
	}
    @Override
    public void onTabReselect(int position) {
    }
}
