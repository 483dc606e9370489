/*
 * Ranking screen whose tabs are built only after a server call returns the list of ranking boards.
 * For each board, the callback collects the board's name as a tab title and adds a
 * Fragment_LiveRank for it. It then sets up the pager, the tab strip and the starting page, in
 * that order. The offscreen limit is set to the fragment count, so every board's fragment is kept
 * alive. Until the reply arrives the pager has no adapter and the tab strip is empty.
 */
package com.zenvalia.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.zenvalia.app.R;
import com.zenvalia.app.adapter.MyPagerAdapter;
import com.zenvalia.app.data.UhutHttpHelper;
import com.zenvalia.app.entity.LiveRankUsers;
import com.zenvalia.app.fragment.Fragment_LiveRank;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播排行榜：标签与首页轮播（TipView）的榜单一一对应，顺序相同，第 i 个标签是 liveRank 的 type i+1。
 * "pagerPos" 是轮播里被点的那个榜单的位置。
 */
public class LiveRankActivity extends BaseFragmentActivity {

	private SlidingTabLayout liveRank_tab;
	private ViewPager liveRank_pager;
	/**
	 * Filled once in the callback and handed to MyPagerAdapter. Its order is the tab order.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_rank);
		initView();
		getRankNames();
	}

	private void initView() {
		findViewById(R.id.head_back).setOnClickListener(this);
		((TextView) findViewById(R.id.head_title)).setText("排行榜");
		liveRank_tab = (SlidingTabLayout) findViewById(R.id.liveRank_tab);
		liveRank_pager = (ViewPager) findViewById(R.id.liveRank_pager);
	}

	/**
	 * 榜单名与首页轮播取自同一接口
	 */
	private void getRankNames() {
		showLoadingDialog();
		UhutHttpHelper.getInstance().liveRankTop(new HttpHelper.CallResult() {
			@Override
			public void callString(String json) {
				dismissDialog();
				if (TextUtils.isEmpty(json)) {
					ToastUtil.showShort("获取数据失败");
					return;
				}
				List<LiveRankUsers> ranks = JsonUtils.fromJsonArray(json, LiveRankUsers.class);
				// A parse failure or an empty array leaves the screen with no tabs and shows no
				// message.
				if (ranks == null || ranks.isEmpty()) {
					return;
				}
				String[] titles = new String[ranks.size()];
				for (int i = 0; i < ranks.size(); i++) {
					titles[i] = ranks.get(i).getName();
					// The titles array and the fragment list are filled in the same loop, so title
					// i and page i always belong to the same board.
					fragments.add(Fragment_LiveRank.newInstance(i + 1));
				}
				liveRank_pager.setOffscreenPageLimit(fragments.size());
				liveRank_pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragments));
				// The tab strip reads its page count from the pager's adapter, so the adapter must
				// already be set. The titles count must match that page count, which the shared
				// loop guarantees.
				liveRank_tab.setViewPager(liveRank_pager, titles);
				// The start page is set last so the tab strip follows the jump. ViewPager clamps
				// an index past the last board.
				liveRank_pager.setCurrentItem(getIntent().getIntExtra("pagerPos", 0));
			}
		});
	}

	@Override
	protected void onClickView(View v) {
		super.onClickView(v);
		switch (v.getId()) {
		case R.id.head_back:
			finish();
			break;
		default:
			break;
		}
	}
}
