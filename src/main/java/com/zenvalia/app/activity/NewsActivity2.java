/*
 * Loads news categories and shows up to five of them as tabs, each backed by a
 * Fragment_newsActivity built with that category's id and paged through a ViewPager. onCreate
 * finds the views and creates the pager adapter, data source and loading dialog, sets the header,
 * then requests categories with the dialog shown. The callback fills catalogs and mFragmentList
 * together and only then attaches the adapter to the pager and tab strip. The dialog is dismissed
 * after a "faild" response, a non-1000 code or a JSONException.
 */
package com.zenvalia.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.custom.CategoryTabStrip;
import com.zenvalia.app.custom.IssLoadingDialog;
import com.zenvalia.app.data.NewsData;
import com.zenvalia.app.entity.NewsType;
import com.zenvalia.app.fragment.Fragment_newsActivity;
import com.zenvalia.app.utils.DialogUtil;
import com.zenvalia.app.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity2 extends BaseFragmentActivity{
	View head;
	TextView title;
	ImageView back;
	private ViewPager mPageVp;//ViewPager
	private MyPagerAdapter adapter;
	RelativeLayout category_layout;
	/**
	 * Kept index-aligned with catalogs: position i holds the fragment for the category titled
	 * catalogs.get(i).
	 */
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private final List<String> catalogs = new ArrayList<String>();
	private CategoryTabStrip tabs ;
	NewsData data;
	private IssLoadingDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newsactivity2);
		initView();
		initTitle();
		getNewsClassInfo();
	}
	public void initView(){
		head = findViewById(R.id.newsHead);
		mPageVp = (ViewPager) findViewById(R.id.news_page_vp);
		adapter = new MyPagerAdapter(getSupportFragmentManager());
		tabs = (CategoryTabStrip) findViewById(R.id.category_strip);
		// Made visible only after categories load successfully.
		category_layout = (RelativeLayout)findViewById(R.id.category_layout);
		data = new NewsData();
		initDialog();
	}
	public void initDialog(){
		dialog = DialogUtil.addLoadingDialog(this);
	}
	public void initTitle(){
		back = (ImageView)head.findViewById(R.id.head_back);
		title = (TextView)head.findViewById(R.id.head_title);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setText("我的资讯");
	}
	/**
	 * Run only after both lists are filled, and the strip is bound after the pager has its adapter
	 * so it can read the page titles.
	 */
	public void setAapter(){
		mPageVp.setAdapter(adapter);
		tabs.setViewPager(mPageVp);
	}
	public void getNewsClassInfo(){
		dialog.show();
		data.getNewsClassInfo(new NewsData.CallJSON() {
			
			@Override
			public void callJSON(String json) {
				if (!json.equals("faild")) {
					try {
						JSONObject object = new JSONObject(json);
						switch (Integer.parseInt(object.getString("code"))) {
						case 1000:
							category_layout.setVisibility(View.VISIBLE);
							NewsType newsType = JsonUtils.getEntityByJson(json, NewsType.class);
							// 最多显示前5个分类
							for (int i = 0; i < 5 && i < newsType.data.size(); i++) {
								catalogs.add(newsType.data.get(i).name);
								mFragmentList.add(new Fragment_newsActivity(newsType.data.get(i).id));
							}
							setAapter();
							break;

						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Reached on every path that does not throw, so the loading dialog does not stay
				// on screen.
				dialog.dismiss();
			}
		});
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
	 * Reads the outer activity's lists: getCount uses catalogs while getItem uses mFragmentList,
	 * so both must have the same size.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return catalogs.get(position);
		}

		@Override
		public int getCount() {
			return catalogs.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt fragment for that position instead of creating a new one.
			return mFragmentList.get(position);
		}

	}
}
