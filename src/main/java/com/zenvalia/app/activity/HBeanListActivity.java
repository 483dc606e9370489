/*
 * Shows a contribution ranking for the user id passed in the launching intent, with pull-down
 * refresh, pull-up paging and a follow action on a row. The activity registers itself as
 * ListenerManager's position-click target in onCreate and onResume, and clears that slot in
 * onDestroy only while it still holds it, so onPositionClick reaches concernFriend. Initial load,
 * refresh and the "uhut.Contract" broadcast all reset pageNo to 1 and call getHbeanDetail. Its
 * callback replaces the rows on page 1 and appends them on later pages. revertPage moves pageNo
 * back when a later page fails or returns an unknown code.
 */
package com.zenvalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.adapter.HBeanListAdapter;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.callback.adapterViewClick;
import com.zenvalia.app.custom.XListView;
import com.zenvalia.app.data.ContributionData;
import com.zenvalia.app.entity.RankHBeanEntity;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;
import com.zenvalia.uhutilvb.presenters.LiveHttpHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HBeanListActivity extends BaseFragmentActivity implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener, adapterViewClick {

	private ContributionData contData = null;
	private List<RankHBeanEntity.RankHBean> list;
	private HBeanListAdapter adapter;
	private XListView hbean_listView;
	private TextView head_title;
	private ImageView detailed_back;
	/**
	 * Set to the same instance as list in concernFriend, so changes made through it alter the rows
	 * the adapter shows.
	 */
	private List<RankHBeanEntity.RankHBean> rank_list;
	/**
	 * Id of the user whose ranking is shown, taken from the "userId" intent extra; it is passed
	 * unchanged to every request.
	 */
	private String hotUserId;
	private RelativeLayout null_nomal;
	/**
	 * One-based page last requested. Refresh, load-more and the broadcast all share it, and
	 * revertPage rolls it back.
	 */
	private int pageNo = 1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hadoudetailed_activity);
		ListenerManager.getInstance().setPositionClick(this);
		getUserId_2();
		initView();
		hbean_listView.setPullLoadEnable(true);
		hbean_listView.setPullRefreshEnable(true);
		hbean_listView.setXListViewListener(this);
		initData();
		getBrodCastTorefresh();
		setAdapter();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Takes the slot back from a contribution list opened above this one and since closed.
		ListenerManager.getInstance().setPositionClick(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Clears the slot only if this instance still holds it, so a screen that registered later
		// keeps its registration.
		if (ListenerManager.getInstance().getPositionClick() == this) {
			ListenerManager.getInstance().setPositionClick(null);
		}
		super.onDestroy();
	}

	/**
	 * 功		能	:	初始化视图
	 */
	private void initView() {
		list = new ArrayList<RankHBeanEntity.RankHBean>();
		hbean_listView = (XListView) findViewById(R.id.hadou_list);
		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setVisibility(View.VISIBLE);
		head_title.setText("贡献榜");
		null_nomal = (RelativeLayout) findViewById(R.id.null_nomal);
		detailed_back = (ImageView) findViewById(R.id.head_back);
		detailed_back.setVisibility(View.VISIBLE);
		detailed_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		hbean_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is treated as a non-data leading row, so the list index is position
				// minus one.
				String userId = list.get(position-1).getUserId();
			    IntentUtils.jumpToPersonView(HBeanListActivity.this,userId);
			}
		});
	}

	public void getUserId_2() {
		hotUserId = getIntent().getStringExtra("userId");

	}
	
	public void getBrodCastTorefresh(){
		//动态添加广播，收到后刷新列表
		Utils.recieveSystemBrodcast("uhut.Contract",HBeanListActivity.this,new Utils.CallBrodcast() {
			
			@Override
			public void callBrodcast(Intent intent) {
				
				    // The rows stay until the response arrives; the page-1 branch clears the list
				    // before adding.
				    pageNo = 1;
				    getHbeanDetail(hotUserId, pageNo);
				   

				
			}
		});

	}

	/**
	 * 功		能:	初始化数据
	 */
	public void initData() {
		contData = new ContributionData();
		showLoadingDialog();
		getHbeanDetail(hotUserId, pageNo);
	}

	/**
	 * 功		能	:	设置适配器
	 */
	private void setAdapter() {
		adapter = new HBeanListAdapter(list, HBeanListActivity.this);
		hbean_listView.setAdapter(adapter);
	}

	/**
	 * The final pageNo parameter shadows the field. revertPage compares the two to tell whether
	 * the field has moved on since this request.
	 */
	public void getHbeanDetail(String hotUserId, final int pageNo) {
		ContributionData contData = new ContributionData();

		contData.getRecordHBeanList(hotUserId, pageNo, new ContributionData.CallJson() {
			@Override
			public void callJson(Object _json) {
				if (_json.equals("faild")) {
					revertPage(pageNo);
					dismissDialog();
					ToastUtil.showShort(R.string.fmt_iap_err);
				} else {
					try {
						JSONObject company_json = new JSONObject(_json.toString());
						String code = company_json.getString("code");

						switch (Integer.parseInt(code)) {
						case 61009:
							if (pageNo == 1) {
								null_nomal.setVisibility(View.VISIBLE);
							}
							break;
						case 61010:
							if (pageNo == 1) {
								null_nomal.setVisibility(View.VISIBLE);
							}
							break;
						case 1000:
							RankHBeanEntity rankEntity = JsonUtils.getEntityByJson(_json.toString(),RankHBeanEntity.class);
							// An empty reply leaves the current rows in place, even on page 1. The
							// empty panel then depends only on whether the list ended up empty.
							if(rankEntity.getData() !=null && rankEntity.getData().size() !=0){
								if (pageNo == 1) {
									// Clearing before adding makes a page-1 reply replace the rows
									// instead of duplicating them after a refresh or broadcast.
									list.clear();
									list.addAll(rankEntity.getData());
								}else{
									list.addAll(list.size(), rankEntity.getData());
								}
								adapter.notifyDataSetChanged();
							}
							
							if(list.size()==0){
								null_nomal.setVisibility(View.VISIBLE);
							}else{
								null_nomal.setVisibility(View.INVISIBLE);
							}
							break;

						case 900:
							if (pageNo == 1) {
								null_nomal.setVisibility(View.VISIBLE);
							}
							break;

						default:
							// An unrecognised code counts as a failure, so the page is rolled back
							// for a retry.
							revertPage(pageNo);
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
						// A parse or conversion error also rolls the page back. The callback then
						// still falls through to stop loading and close the dialog.
						revertPage(pageNo);
					}
				}
				onLoad();
				dismissDialog();
			}
		});
	}

	public void concernFriend(final int position) {
		rank_list = list;
		// Here position indexes list directly, with no header offset.
		LiveHttpHelper.getInstance().concernFriend(rank_list.get(position).getUserId(),
				new HttpHelper.CallResult() {

					@Override
					public void callString(String json) {
						// Only the exact string "1" counts as a successful follow.
						if (json.equals("1")) {
							ToastUtil.showShort("关注成功");
							RankHBeanEntity.RankHBean rankHBean = rank_list
									.get(position);
							// Marks the row as followed locally and redraws it without fetching
							// the ranking again.
							rankHBean.setIsFollow("1");
							rank_list.set(position, rankHBean);
							adapter.notifyDataSetChanged();
						} else {
							ToastUtil.showShort("关注失败");
						}
					}
				});
	}

	@Override
	public void onRefresh() {
		try {
			pageNo = 1;
			getHbeanDetail(hotUserId,pageNo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadMore() {
		// Same fill rule as paging elsewhere. For example, pageNo 2 needs more than 19 rows before
		// page 3 is requested.
		if (list.size() > (pageNo * 10 - 1)) {
			pageNo++;
			getHbeanDetail(hotUserId,pageNo);
		} else {
			ToastUtil.showShort("暂无更多数据");
			onLoad();
		}
	}

	/**
	 * 功		能	:	XListView刷新数据
	 */
	private void onLoad() {
		hbean_listView.onLoad();

	}

	private void revertPage(int failedPage) {
		// Example: page 3 fails while pageNo is still 3, so pageNo becomes 2. If a refresh has
		// already set pageNo to 1, the values differ and the refresh's page is kept. Page 1 is
		// never rolled back.
		if (failedPage > 1 && pageNo == failedPage) {
			pageNo = failedPage - 1;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onClick(int type, int position) {

	}

	@Override
	public void onPositionClick(int position) {
		concernFriend(position);
	}
}
