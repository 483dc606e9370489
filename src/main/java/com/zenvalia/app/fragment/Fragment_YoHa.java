package com.zenvalia.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.zenvalia.app.R;
import com.zenvalia.app.activity.FriendsMessageNewActivity;
import com.zenvalia.app.activity.ShareActivity;
import com.zenvalia.app.adapter.MyPagerAdapter;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.callback.NetWork;
import com.zenvalia.app.callback.refreshFriendMoments;
import com.zenvalia.app.custom.MyViewPager;
import com.zenvalia.app.entity.FriendMoments;
import com.zenvalia.app.entity.TabEntity;
import com.zenvalia.app.entity.UhutNotifyEntity;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.selectphotos.SelectPhotoActivity;
import com.zenvalia.app.utils.DBUtils;
import com.zenvalia.app.utils.UpLocation;
import com.zenvalia.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * Hosts three pages in a swipeable pager, kept in step with a CommonTabLayout: recommended,
 * followed ("0") and latest ("1"). It registers with ListenerManager for network-status and
 * moment-refresh callbacks.
 */
public class Fragment_YoHa extends MyBaseFragment implements
		View.OnClickListener,
		ViewPager.OnPageChangeListener,
		refreshFriendMoments,
		View.OnLongClickListener, NetWork, OnTabSelectListener {
	private List<Fragment> fragments = new ArrayList<Fragment>();

	private LinearLayout LinearFriendsMoments;
	private TextView friendsMoments_tv;
	private MyViewPager my_view_pager = null;
	private MyPagerAdapter adapter = null;
	private int currentPage = 0;
	private View view = null;
	private RelativeLayout rl;
	private TextView tv_message_count;

	private CommonTabLayout tabLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.yoha_fragment_layout, container, false);
		initView();
		initFrgment();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ListenerManager.getInstance().setNetWork(this);
		recieveBrodcastToUpdataDynaNum();
		new UpLocation();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only page 0 (Fragment_Recommend) is forwarded activity results; the other two pages
		// never see them.
		Fragment f = fragments.get(0);
		f.onActivityResult(requestCode, resultCode, data);
	}

	public void initView() {
		view.findViewById(R.id.contacts_add).setOnClickListener(this);// 编辑
		view.findViewById(R.id.contacts_add).setOnLongClickListener(this);
		view.findViewById(R.id.contacts_back).setOnClickListener(this);
		tv_message_count = (TextView) view.findViewById(R.id.tv_message_count);
		rl = (RelativeLayout) view
				.findViewById(R.id.ralative_no_network);
		LinearFriendsMoments = (LinearLayout) view.findViewById(R.id.LinearFriendsMoments);
		LinearFriendsMoments.setOnClickListener(this);
		friendsMoments_tv = (TextView) view
				.findViewById(R.id.friendsMoments_tv);
		friendsMoments_tv.setOnClickListener(this);

		my_view_pager = (MyViewPager) view
				.findViewById(R.id.my_view_pager_home);
		my_view_pager.setCurrentItem(0);
		// With three pages and a limit of 3, every page stays within the offscreen range, so none
		// is destroyed on switching.
		my_view_pager.setOffscreenPageLimit(3);
		my_view_pager.setOnPageChangeListener(this);
		my_view_pager.setCanScroll(true);
		my_view_pager.setWillIntercept(true);

		tabLayout = (CommonTabLayout) view.findViewById(R.id.tl_1);
		// mTitles and mTabEntities are field initializers, so they are already set when this runs
		// even though declared below. The list is not cleared, so each call appends three more
		// entries.
		for (int i = 0; i < mTitles.length; i++) {
			mTabEntities.add(new TabEntity(mTitles[i], R.drawable.ic_launcher,
					R.drawable.ic_launcher));
		}
		tabLayout.setOnTabSelectListener(this);
		tabLayout.setTabData(mTabEntities);
	}

	private String[] mTitles = { "推荐", "关注", "最新" };
	private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<CustomTabEntity>();

	public void initFrgment() {
		ListenerManager.getInstance().setRefreshFriendMoments(this);
		// Page order is fixed: 0 recommend, 1 followed, 2 latest. onActivityResult, refresh and
		// the broadcast handler address pages by these indices.
		fragments.clear();
		fragments.add(new Fragment_Recommend());
		fragments.add(new FriendsMomentsFragment("0", ""));
		fragments.add(new FriendsMomentsFragment("1", ""));
		adapter = new MyPagerAdapter(getChildFragmentManager(), fragments);
		my_view_pager.setAdapter(adapter);
		// Must run after initView, because it writes to LinearFriendsMoments and
		// friendsMoments_tv.
		readDbMessageNum();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contacts_add:
			Intent intent2 = new Intent(getActivity(),
					SelectPhotoActivity.class);
			intent2.putExtra("isCreate", 0);
			intent2.setAction("share");
			startActivity(intent2);
			break;
		case R.id.LinearFriendsMoments:
		case R.id.friendsMoments_tv:
			Intent intent = new Intent(getActivity(),
					FriendsMessageNewActivity.class);
			intent.putExtra("fromType", 1);
			startActivity(intent);
			// Hides the unread banner once opened; readDbMessageNum or a type-0 broadcast shows it
			// again.
			LinearFriendsMoments.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		// Swipes move the tab indicator here; onTabSelect moves the pager the other way.
		tabLayout.setCurrentTab(position);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {// 当前fragemnt是否可见 这个对于其上级单位的fragemnt切换也有效
		super.onHiddenChanged(hidden);
		if (hidden)// 不在最前端显示 相当于调用了onPause();
		{
		} else {
			if (currentPage == 0) {
			}
			// 在最前端显示 相当于调用了onResume();
		}

	}

	@Override
	public void refresh(int type, FriendMoments.Data.Message data) {// 刷新关注moments
		// The same update goes to pages 1 and 2. An exception on page 1 is logged and skips page
		// 2.
		if (adapter != null) {
			try {
				adapter.updateFriendFragment(1, data, type);
				adapter.updateFriendFragment(2, data, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.contacts_add:
			Intent intent = new Intent(getActivity(), ShareActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
		// Returning false leaves the long press unconsumed, so lifting the finger also delivers
		// onClick for the same view.
		return false;
	}

	/**
	 * 注册广播
	 */
	public void recieveBrodcastToUpdataDynaNum() {
		Utils.recieveSystemBrodcast("UHUT_UPDATADYNANUM", getActivity(),
				new Utils.CallBrodcast() {
					@Override
					public void callBrodcast(Intent intent) {

						try {
							// Type 0 re-reads unread rows from the database; type 1 carries the
							// entity in the "data" extra. Any other type does nothing.
							switch (intent.getExtras().getInt("type")) {
							case 0:
								// Shown before the query. If no unread rows are found, the banner
								// stays visible with its previous text.
								LinearFriendsMoments.setVisibility(View.VISIBLE);
								List<UhutNotifyEntity> lsitDb = DBUtils
										.getInstence()
										.getDB()
										.selector(UhutNotifyEntity.class)
										.where("userId", "=", UserInfo.getInstance().getUserId())
										.and("pushType", "=", "friend_message_moment")
										.and("isReaded", "=", 0).findAll();
								UhutNotifyEntity data = null;
								if (lsitDb != null && lsitDb.size() > 0) {
									// The last row returned is passed on. The text shows the row
									// count, e.g. 4 rows gives "有4条动态消息".
									data = lsitDb.get(lsitDb.size() - 1);
									friendsMoments_tv.setText("有"
											+ lsitDb.size() + "条动态消息");
								}
								if (adapter != null && data != null) {
									try {
										adapter.updateFriendFragment(0, data, 2);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								break;
							case 1:
								UhutNotifyEntity data2 = (UhutNotifyEntity) intent.getSerializableExtra("data");
								if (adapter != null) {
									try {
										adapter.updateFriendFragment(0, data2, 2);
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
								break;
							}
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Counts unread "friend_message_moment" rows for the current user. A null or empty result
	 * hides the banner.
	 */
	public void readDbMessageNum() {
		DbManager db = DBUtils.getInstence().getDB();
		try {
			List<UhutNotifyEntity> lsitDb = db.selector(UhutNotifyEntity.class)
					.where("userId", "=",
							UserInfo.getInstance().getUserId())
					.and("pushType", "=", "friend_message_moment").and("isReaded", "=", 0).findAll();

			if (lsitDb!=null && lsitDb.size() != 0) {
				LinearFriendsMoments.setVisibility(View.VISIBLE);
				friendsMoments_tv.setText("有" + lsitDb.size() + "条动态消息");
			} else {
				LinearFriendsMoments.setVisibility(View.GONE);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void getNetWork(int status) {
		switch (status) {
		// Status 0 and 1 hide the no-network bar; every other value shows it.
		case 0:
		case 1:
			rl.setVisibility(View.GONE);
			break;
		default:
			rl.setVisibility(View.VISIBLE);
			break;
		}
	}

	public void setSwichGuanzhu() {
		// Switches to page 1 after 500 ms. The runnable runs on the looper of the thread that
		// constructed this fragment, because the handler was created without an explicit looper.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Fragment_YoHa.this.my_view_pager.setCurrentItem(1);
			}
		}, 500);

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	public void onTabSelect(int position) {
		my_view_pager.setCurrentItem(position);
	}

	@Override
	public void onTabReselect(int position) {

	}
}
