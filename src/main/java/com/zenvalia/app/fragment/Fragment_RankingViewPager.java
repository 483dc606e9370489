/*
 * Hosts a ViewPager whose pages are the fragments passed to the constructor, using MyPagerAdapter
 * with the child fragment manager so the pages are nested fragments. A new view is inflated on
 * each onCreateView call.
 */
package com.zenvalia.app.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvalia.app.R;
import com.zenvalia.app.adapter.MyPagerAdapter;

import java.util.List;

/**
 * 排行页面
 */
@SuppressLint("ValidFragment")
public class Fragment_RankingViewPager extends Fragment {

	// 变量
	View view;
	ViewPager pager;
	private List<Fragment>	list;

	// 构造方法
	public Fragment_RankingViewPager() {
		super();
	}

	@SuppressLint("ValidFragment")
	public Fragment_RankingViewPager(List<Fragment> list) {
		super();
		this.list = list;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_rankingviewpager, null);
		initView(); // 初始化视图
		addPagerAdaper();
		return view;
	}

	// 初始化视图
	public void initView() {
		pager = (ViewPager) view.findViewById(R.id.Ranking_data1);
	}
	
	public void addPagerAdaper(){
		// With the no-arg constructor, list stays null and the pager gets no adapter.
		if (list!=null) {
			pager.setAdapter(new MyPagerAdapter(getChildFragmentManager(), list));
		}
	}

}
