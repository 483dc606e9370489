/*
 * Runs a two-page swipeable screen: page 0 holds a Fragment_ThemeOption and page 1 a
 * Fragment_ThemeTop. The pager stays in step with a two-button radio group and two underline
 * images. Tapping a button moves the pager and calls setLine. Swiping checks the matching button,
 * which fires onCheckedChanged, so both paths reach setLine there. A static field exposes the
 * running instance to other classes. Before the views are built, shared province data in
 * GetAddessInfoLogic is loaded if its map is still null.
 */
package com.zenvalia.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.adapter.MyPagerAdapter;
import com.zenvalia.app.custom.MyViewPager;
import com.zenvalia.app.fragment.Fragment_ThemeOption;
import com.zenvalia.app.fragment.Fragment_ThemeTop;
import com.zenvalia.app.logic.GetAddessInfoLogic;

import java.util.ArrayList;
import java.util.List;

public class ThemeRunActivity extends BaseFragmentActivity implements View.OnClickListener,ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {
    private LinearLayout contacts_back;
    private TextView rule;// 规则
    private RadioGroup radioGroup;
    /**
     * The position in this list is the page index that onCheckedChanged, setLine and
     * onPageSelected rely on: 0 for the options fragment, 1 for the top fragment.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();// 碎片集合
    private ImageView id_tab_line_iv1,id_tab_line_iv2;
    private RadioButton runtheme_options,runtheme_top;
    private MyViewPager theme_viewPager = null;
    private MyPagerAdapter adapter = null;
    /**
     * Index of the shown page, 0 or 1, written by both the radio listener and the page listener.
     */
    private int currentPage = 0;
    private Fragment_ThemeOption fragment_ThemeOption=null;
    private Fragment_ThemeTop fragment_ThemeTop=null;
    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while an instance is alive.
     */
    public static ThemeRunActivity themeRunActivity=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_runtheme);
        themeRunActivity=this;
        // The province load runs only while the static map is null, so later instances reuse the
        // data already loaded.
        if(GetAddessInfoLogic.mZipcodeDatasMap2==null) {
            GetAddessInfoLogic.initProvinceDatas(null);
        }
        // initView must come first because initFragment sets the adapter on theme_viewPager, which
        // initView looks up; the reverse order would call setAdapter on null.
        initView();
        initFragment();
    }

    private void initFragment() {
        fragment_ThemeOption=new Fragment_ThemeOption();
        fragment_ThemeTop=new Fragment_ThemeTop();
        fragments.add(fragment_ThemeOption);
        fragments.add(fragment_ThemeTop);
        adapter = new MyPagerAdapter(getSupportFragmentManager(), fragments);
        theme_viewPager.setAdapter(adapter);
    }

    private void initView() {
        contacts_back = (LinearLayout) findViewById(R.id.contacts_back);
        contacts_back.setOnClickListener(this);
        rule = (TextView) findViewById(R.id.rule);
        rule.setOnClickListener(this);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        id_tab_line_iv1 = (ImageView) findViewById(R.id.id_tab_line_iv1);
        id_tab_line_iv2 = (ImageView) findViewById(R.id.id_tab_line_iv2);
        theme_viewPager = (MyViewPager) findViewById(R.id.theme_viewPager);
        runtheme_options = (RadioButton) findViewById(R.id.runtheme_options);
        runtheme_top= (RadioButton) findViewById(R.id.runtheme_top);
        // The group listener is already registered here, so if this button was not checked yet,
        // onCheckedChanged runs with page 0 and the first underline is shown.
        runtheme_options.setChecked(true);
        runtheme_options.setText("图案跑");
        runtheme_top.setText("图案榜");
        // 设置默认页
        theme_viewPager.setCurrentItem(0);
        // 预加载页面上下的两页
        theme_viewPager.setOffscreenPageLimit(2);
        theme_viewPager.setOnPageChangeListener(this);
        theme_viewPager.setCanScroll(true);
        theme_viewPager.setWillIntercept(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contacts_back:
               finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.runtheme_options:
                currentPage = 0;
                // Passing false skips the smooth-scroll animation, so a tab tap jumps straight to
                // the page.
                theme_viewPager.setCurrentItem(currentPage, false);
                break;
            case R.id.runtheme_top:
                currentPage = 1;
                theme_viewPager.setCurrentItem(currentPage, false);
                break;
        }
        // Runs for any checkedId; an id outside the two cases leaves currentPage at its last value
        // and redraws the same underline.
        setLine(currentPage);
    }
    private void setLine(int currentPage) {
        switch (currentPage) {
            case 0:
                id_tab_line_iv1.setVisibility(View.VISIBLE);
                id_tab_line_iv2.setVisibility(View.INVISIBLE);
                break;
            case 1:
                id_tab_line_iv1.setVisibility(View.INVISIBLE);
                id_tab_line_iv2.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // The underline is not set here but through the radio group. For example, swiping to page
        // 1 checks runtheme_top, onCheckedChanged sets currentPage to 1, calls setCurrentItem(1,
        // false) on the page already shown, and setLine(1) shows the second underline.
        currentPage = arg0;
        currentPage = arg0;
        switch (arg0) {
            case 0:
                runtheme_options.setChecked(true);
                break;
            case 1:
                runtheme_top.setChecked(true);
                break;
        }
    }
    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reference is cleared only if it still points at this instance, so a newer instance's
        // reference survives when an older one is destroyed later.
        if(themeRunActivity==this) {
            themeRunActivity=null;
        }
    }
}
