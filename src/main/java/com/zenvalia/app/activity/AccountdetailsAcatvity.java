/*
 * Lists the current user's revenue records page by page in an XListView that supports pull-to-load
 * only. onCreate reads the numeric user id, shows a loading dialog and requests page 1, and each
 * successful response appends to the list shared with HBeanAdapter. onLoadMore advances the page
 * field and requests again, and the response callback rolls the field back on a network failure,
 * so the page counter and the list size stay in step. Two overlay layouts mark the empty and
 * no-network states, and every response ends by stopping the list footer and closing the dialog.
 */
package com.zenvalia.app.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.adapter.HBeanAdapter;
import com.zenvalia.app.custom.XListView;
import com.zenvalia.app.custom.XListView.IXListViewListener;
import com.zenvalia.app.data.ContributionData;
import com.zenvalia.app.data.ContributionData.CallJson;
import com.zenvalia.app.entity.HadouEntity;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AccountdetailsAcatvity extends BaseFragmentActivity implements IXListViewListener {
	private XListView hbean_listView;
	private TextView head_title;
	private ImageView detailed_back;
	private int userId;
	private HBeanAdapter adapter;
	private List<HadouEntity.HadouBean> list;
	private RelativeLayout null_nomal, wifi_null;
	private ContributionData contData = null;
	/**
	 * 1-based number of the last page requested; each request asks for 20 records.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hadoudetailed_activity);
		initView();
		getUserId_2();
		hbean_listView.setPullLoadEnable(true);
		hbean_listView.setPullRefreshEnable(false);
		hbean_listView.setXListViewListener(this);
		initData();
		setAdapter();
	}

	private void initView() {
		list = new ArrayList<HadouEntity.HadouBean>();
		hbean_listView = (XListView) findViewById(R.id.hadou_list);
		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setVisibility(View.VISIBLE);
		head_title.setText("收益明细");
		null_nomal = (RelativeLayout) findViewById(R.id.null_nomal);
		wifi_null = (RelativeLayout) findViewById(R.id.wifi_nomal);
		detailed_back = (ImageView) findViewById(R.id.head_back);
		detailed_back.setVisibility(View.VISIBLE);
		detailed_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void getUserId_2() {
		// Integer.parseInt throws NumberFormatException when the stored id is null or not a
		// decimal number, which would abort onCreate.
		userId = Integer.parseInt(UserInfo.getInstance().getUserId());
	}

	private void setAdapter() {
		adapter = new HBeanAdapter(list, this);
		hbean_listView.setAdapter(adapter);
	}

	public void initData() {
		contData = new ContributionData();
		showLoadingDialog();
		getAccountdetails(userId, page);
	}

	private void onLoad() {
		// 停止刷新或者加载
		hbean_listView.onLoad();
	}

	/**
	 * page is final so the callback sees the page this request asked for, even if the field has
	 * changed by the time the response arrives.
	 */
	public void getAccountdetails(int userId, final int page) {
		contData.getRevenueDetailList(userId, page, 20, new CallJson() {

			@Override
			public void callJson(Object _json) {
				// On the failure marker, a later page rolls the counter back (page 3 becomes 2) so
				// the next pull retries the same page; page 1 is never decremented.
				if (_json.equals("faild")) {
					dismissDialog();
					if (page > 1) {
						AccountdetailsAcatvity.this.page = page - 1;
					}
					wifi_null.setVisibility(View.VISIBLE);
					ToastUtil.showShort(R.string.fmt_iap_err);
				} else {
					try {
						JSONObject rstObj = new JSONObject(_json.toString());
						String code = rstObj.getString("code");
						// A code that is not numeric makes parseInt throw, and the exception is
						// caught below.
						switch (Integer.parseInt(code)) {
						case 1000:
							HadouEntity accountEntity = JsonUtils.getEntityByJson(_json.toString(), HadouEntity.class);

							// Only the first page shows the empty layout for missing or empty
							// data. On a later page, an empty list adds nothing, and a null list
							// only triggers a no-more-data toast.
							if (page == 1 && (accountEntity.getData() == null || accountEntity.getData().size() == 0)) {
								null_nomal.setVisibility(View.VISIBLE);
							} else if (accountEntity.getData() != null) {
								null_nomal.setVisibility(View.GONE);
								wifi_null.setVisibility(View.GONE);
								list.addAll(accountEntity.getData());
								adapter.notifyDataSetChanged();
							} else {
								ToastUtil.showShort("暂无更多数据");
							}
							break;
						case 900:
							if (page == 1) {
								null_nomal.setVisibility(View.VISIBLE);
							}
							break;
						case 61009:
							if (page == 1) {
								null_nomal.setVisibility(View.VISIBLE);
								break;
							} else {
								ToastUtil.showShort("暂无更多数据");
								break;
							}
						case 61010:
							if (page == 1) {
								null_nomal.setVisibility(View.VISIBLE);
							}
							break;
						default:
							break;
						}
					} catch (Exception e) {
						// Parse errors are only logged, and the footer and dialog are still closed
						// below.
						e.printStackTrace();
					}
				}
				// This runs after every branch, including failure, so the footer never stays in
				// its loading state.
				onLoad();
				dismissDialog();
			}
		});
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Worked trace: on page 1, with 20 records loaded, 20 > 9 holds, so page 2 is requested.
		// With 5 records, 5 > 9 fails, and the footer is simply stopped without a request.
		if (list.size() > page * 10 - 1) {// 如果当前数据量大于10的n倍，认为可能还有下一页数据
			page++;
			getAccountdetails(userId, page);
		} else {
			onLoad();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
