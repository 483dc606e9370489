/*
 * Shows a three-tab screen: message, contact and club fragments sit in a swipeable pager that
 * stays in sync with a radio group of tab buttons and one underline image per tab. Checking a
 * button moves the pager without animation and shows that tab's underline. Swiping the pager
 * checks the matching button, which runs onCheckedChanged and so updates the underline. initView
 * must run before initFrgment, because the adapter is attached to the pager that initView looks
 * up.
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
import com.zenvalia.app.custom.AddPopWindow;
import com.zenvalia.app.custom.MyViewPager;
import com.zenvalia.app.fragment.Fragment_Club;
import com.zenvalia.app.fragment.Fragment_Contact;
import com.zenvalia.app.fragment.Fragment_Message;

import java.util.ArrayList;
import java.util.List;

public class ContactsActivity extends BaseFragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
    private RadioGroup radioGroup;
    private ImageView rk_id_tab_line_iv1, rk_id_tab_line_iv2, rk_id_tab_line_iv3;
    /**
     * List order sets the page index: message 0, contact 1, club 2, which every switch in this
     * class relies on.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private RadioButton contacts_message, contacts_myfriend, contacts_myclub;
    private MyViewPager my_view_pager = null;
    private MyPagerAdapter adapter = null;
    /**
     * Index of the page on screen, from 0 to 2, written by both the radio listener and the page
     * listener.
     */
    private int currentPage = 0;

    private Fragment_Message fragment_message = null;
    private Fragment_Contact fragment_Contact = null;
    private Fragment_Club fragment_Club = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contactsactivity);
        initView();
        initFrgment();
    }

    public void initView() {
        findViewById(R.id.contacts_add).setOnClickListener(this);
        findViewById(R.id.contacts_back).setOnClickListener(this);
        findViewById(R.id.contacts_back).setVisibility(View.VISIBLE);
        radioGroup = ((RadioGroup) findViewById(R.id.radioGroup));
        radioGroup.setOnCheckedChangeListener(this);

        rk_id_tab_line_iv1 = ((ImageView) findViewById(R.id.rk_id_tab_line_iv1));
        rk_id_tab_line_iv2 = (ImageView) findViewById(R.id.rk_id_tab_line_iv2);
        rk_id_tab_line_iv3 = (ImageView) findViewById(R.id.rk_id_tab_line_iv3);

        my_view_pager = ((MyViewPager) findViewById(R.id.my_view_pager_home));
        contacts_message = ((RadioButton) findViewById(R.id.contacts_message));
        contacts_myfriend = ((RadioButton) findViewById(R.id.contacts_myfriend));
        contacts_myclub = (RadioButton) findViewById(R.id.contacts_myclub);
        // The check listener is already registered here, so this can run onCheckedChanged, which
        // moves the pager to page 0 and shows the first underline while the pager still has no
        // adapter.
        contacts_message.setChecked(true);

        contacts_message.setText("消息");
        contacts_myfriend.setText("联系人");
        contacts_myclub.setText("社团");

        my_view_pager.setCurrentItem(0);
        // With only three pages, a limit of 3 keeps every fragment alive when it is swiped off
        // screen.
        my_view_pager.setOffscreenPageLimit(3);
        my_view_pager.setOnPageChangeListener(this);
        my_view_pager.setCanScroll(true);
        my_view_pager.setWillIntercept(true);
    }

    public void initFrgment() {
        fragment_message = new Fragment_Message();
        fragment_Contact = new Fragment_Contact();
        fragment_Club = new Fragment_Club();
        fragments.add(fragment_message);
        fragments.add(fragment_Contact);
        fragments.add(fragment_Club);
        // The adapter gets the support fragment manager and the ordered fragment list built just
        // above.
        adapter = new MyPagerAdapter(getSupportFragmentManager(), fragments);
        my_view_pager.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contacts_back:
                finish();
                break;
            case R.id.contacts_add:
                // A new popup is created on every tap and anchored to the tapped add button.
                AddPopWindow addPopWindow = new AddPopWindow(ContactsActivity.this);
                addPopWindow.showPopupWindow(v);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.contacts_message:
                currentPage = 0;
                // Passing false jumps straight to the page with no scroll animation; the pager
                // then calls onPageSelected, which checks the button that is already checked.
                my_view_pager.setCurrentItem(currentPage, false);
                break;
            case R.id.contacts_myfriend:
                currentPage = 1;
                my_view_pager.setCurrentItem(currentPage, false);
                break;
            case R.id.contacts_myclub:
                currentPage = 2;
                my_view_pager.setCurrentItem(currentPage, false);
                break;
        }
        // For an unknown id, currentPage keeps its old value and the underline is redrawn for that
        // page.
        setLine(currentPage);
    }


    /**
     * Empty bodies are required by ViewPager.OnPageChangeListener; only page selection is handled.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Each swipe lands here: page 0 sets the static HomePage.isScroll to true and pages 1 and
        // 2 set it to false. The button is then checked, which runs onCheckedChanged and updates
        // the underline.
        this.currentPage = position;
        switch (currentPage) {
            case 0:
                HomePage.isScroll = true;
                contacts_message.setChecked(true);
                break;
            case 1:
                HomePage.isScroll = false;
                contacts_myfriend.setChecked(true);
                break;
            case 2:
                HomePage.isScroll = false;
                contacts_myclub.setChecked(true);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Exactly one of the three underline images is made visible, the others are made invisible; a
     * value outside 0 to 2 changes nothing.
     */
    public void setLine(int currentPage) {
        switch (currentPage) {
            case 0:
                rk_id_tab_line_iv1.setVisibility(View.VISIBLE);
                rk_id_tab_line_iv2.setVisibility(View.INVISIBLE);
                rk_id_tab_line_iv3.setVisibility(View.INVISIBLE);
                break;
            case 1:
                rk_id_tab_line_iv1.setVisibility(View.INVISIBLE);
                rk_id_tab_line_iv2.setVisibility(View.VISIBLE);
                rk_id_tab_line_iv3.setVisibility(View.INVISIBLE);
                break;
            case 2:
                rk_id_tab_line_iv1.setVisibility(View.INVISIBLE);
                rk_id_tab_line_iv2.setVisibility(View.INVISIBLE);
                rk_id_tab_line_iv3.setVisibility(View.VISIBLE);
                break;
        }
    }
}
