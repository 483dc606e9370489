/*
 * Shows the signed-in user's paged bean records in an XListView that loads more on pull-up but has
 * no pull-down refresh. onCreate finds the views and creates the row list, reads the numeric user
 * id, requests page 1, and then hands that same list to the adapter. getHbeanDetail fetches 20
 * rows per page, and its callback reads the response code to append rows, show the empty panel or
 * show the network panel. Both branches of the callback end by stopping the list's loading state
 * and closing the dialog. onLoadMore asks for the next page only when the rows already loaded fill
 * the pages before it.
 */
package com.zenvalia.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.adapter.HBeanAdapter;
import com.zenvalia.app.custom.XListView;
import com.zenvalia.app.data.ContributionData;
import com.zenvalia.app.entity.HadouEntity;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HBeanDetailedActivity extends BaseFragmentActivity implements XListView.IXListViewListener{

	
	private ContributionData contData = null;
	private List<HadouEntity.HadouBean> list;
	private HBeanAdapter adapter;
	private XListView hbean_listView;
	private TextView head_title;
	private ImageView detailed_back;
	/**
	 * One-based index of the last page requested; the failure branch moves it back by one so the
	 * next pull-up retries the same page.
	 */
	private int page=1;
	/**
	 * Parsed from the UserInfo singleton's string id, so a non-numeric id makes Integer.parseInt
	 * throw during onCreate.
	 */
	private int userId;
	private RelativeLayout null_nomal;
	private RelativeLayout wifi_null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hadoudetailed_activity);
		initView();
		getUserId_2();
		hbean_listView.setPullLoadEnable(true);
		hbean_listView.setPullRefreshEnable(false);//无需下拉
		hbean_listView.setXListViewListener(this);
		// The request goes out before setAdapter runs, but the adapter wraps the list instance
		// made in initView, so rows the callback appends still reach it.
		initData();
		setAdapter();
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
	
	/**
	 * 功		能	:	初始化视图
	 */
	private void initView() {
		list = new ArrayList<HadouEntity.HadouBean>();
		hbean_listView = (XListView) findViewById(R.id.hadou_list);
		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setVisibility(View.VISIBLE);
		head_title.setText("哈豆明细");
		null_nomal = (RelativeLayout) findViewById(R.id.null_nomal);
		wifi_null = (RelativeLayout) findViewById(R.id.wifi_nomal);
		detailed_back = (ImageView) findViewById(R.id.head_back);
		detailed_back.setVisibility(View.VISIBLE);
		detailed_back.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
	}
	public void getUserId_2() {
		userId = Integer.parseInt(UserInfo.getInstance().getUserId());

	}
	/**
	 * 功		能:	初始化数据
	 */
	public void initData(){
		// Only the field is set here; getHbeanDetail builds and uses its own local instance.
		contData = new ContributionData();
		showLoadingDialog();
		getHbeanDetail(userId,page);
		
		
	}
	/**
	 * 功		能	:	设置适配器
	 */
	private void setAdapter() {
		adapter = new HBeanAdapter(list, HBeanDetailedActivity.this);
		hbean_listView.setAdapter(adapter);
	}
	/**
	 * The page parameter is final so the callback can test the page this request was for, which
	 * may differ from the field by the time the reply arrives.
	 */
	public void getHbeanDetail(int userId,final int page){
		ContributionData contData = new ContributionData();
		
		contData.getHbeanDetailList(userId, page, 20,  new ContributionData.CallJson() {
			@Override
			public void callJson(Object _json) {
			// "faild" is the failure marker the callback compares against. Page 1 is never rolled
			// back, so a failed first load stays on page 1 and shows the network panel.
			if(_json.equals("faild")){
				dismissDialog();
				if(page > 1){
					HBeanDetailedActivity.this.page = page - 1;
				}
				wifi_null.setVisibility(View.VISIBLE);
				ToastUtil.showShort(R.string.fmt_iap_err);
			}else{
				try {
					JSONObject company_json = new JSONObject(_json.toString());
					String code = company_json.getString("code");
					
					// The code string goes through Integer.parseInt, so a non-numeric code is
					// caught below. Codes other than 61009, 61010, 1000 and 900 leave the screen
					// unchanged.
					switch (Integer.parseInt(code)) {
					case 61009:
						if(page==1){
							null_nomal.setVisibility(View.VISIBLE);
						}else{
							ToastUtil.showShort("暂无更多数据");
						}
						
						break;
					case 61010:
						if(page==1){
							null_nomal.setVisibility(View.VISIBLE);
						}
						break;
					case 1000:
						HadouEntity hadouEntity =  JsonUtils.getEntityByJson(_json.toString(), HadouEntity.class);
						// An empty first page shows the empty panel, while an empty later page
						// only shows the no-more-data toast.
						if(page == 1 && (hadouEntity.getData() == null || hadouEntity.getData().size() == 0)){
							null_nomal.setVisibility(View.VISIBLE);
						}else{
							if(hadouEntity.getData() !=null && hadouEntity.getData().size() > 0){
								null_nomal.setVisibility(View.GONE);
								wifi_null.setVisibility(View.GONE);
								// Rows are only ever appended, so each page adds below the rows
								// already shown.
								list.addAll(hadouEntity.getData());
								adapter.notifyDataSetChanged();
								} else{
									ToastUtil.showShort("暂无更多数据");
								}
						}
							
						break;
					case 900:
						if(page==1){
							null_nomal.setVisibility(View.VISIBLE);
						}
						break;
					
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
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
		// The list must hold at least page*10 rows. For example, with page 1 and 20 rows loaded,
		// 20 > 9 holds and page 2 is requested; with only 8 rows, the pull just stops the footer.
		if(list.size() > (page * 10 - 1)){
			page++;
			getHbeanDetail(userId,page);
		}else{
			onLoad();
		}
	}	
	/**
	 * 功		能	:	XListView刷新数据
	 */
	private void onLoad() {
		hbean_listView.onLoad();

	}
	
}
