/*
 * Shows the paged list of users who liked one message, whose messageId comes from the intent.
 * getListzan asks FriendsModule for a page, and the callback posts the reply to the handler with
 * the requested page in arg1. A reply for page 1 replaces the list, and a reply for the current
 * pageNo is appended. Failures and non-1000 codes step pageNo back through restorePage.
 * Pull-to-refresh resets to page 1, and load-more asks for the next page only when the list looks
 * full. The activity registers itself with ListenerManager on create and clears that registration
 * on destroy only if it is still the registered one.
 */
package com.zenvalia.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.adapter.ZanAdapter;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.callback.adapterViewClick;
import com.zenvalia.app.custom.XListView;
import com.zenvalia.app.data.FriendsModule;
import com.zenvalia.app.entity.ZanEntity;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 时光轴 点赞
 */

public class ZanActivity extends BaseFragmentActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener,adapterViewClick {

	private FriendsModule friendsModule;

	private TextView head_title;

	private ImageView detailed_back;

	private XListView xListView;

	private ZanAdapter adapter;

	private List<ZanEntity.ZanBean> list;

	/**
	 * The page last requested. A reply for page 1 replaces the list; a later page is appended
	 * only while it matches this field.
	 */
	private int pageNo = 1;

	private String messageId;//消息Id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.punchclock_activity);
		ListenerManager.getInstance().setPositionClick(this);
		initView();
		setAdapte();
		initData();
		// The listener is attached after initData, so the first page is requested directly rather
		// than through onRefresh.
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);

	}

	private void initView() {
 		// Created before setAdapte, which hands this same instance to ZanAdapter; clearing or
 		// adding to it and then notifying is how the view updates.
 		list = new ArrayList<ZanEntity.ZanBean>();

		xListView = (XListView) findViewById(R.id.hadou_list);

		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setVisibility(View.VISIBLE);
		head_title.setText("赞");

		detailed_back = (ImageView) findViewById(R.id.head_back);
		detailed_back.setVisibility(View.VISIBLE);
		detailed_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				//跳转个人主页界面，position 0 为列表头
				if(position>=1 && position-1<list.size()){
					String targetUserId=list.get(position-1).getUserId();
					IntentUtils.jumpToPersonView( ZanActivity.this,targetUserId);
				}
			}
		});
	}

	private void initData() {
		messageId= getIntent().getStringExtra("messageId");
		showLoadingDialog();
		getListzan(messageId,1);
	}

	   //点赞
	public  void  getListzan(String messageId,final int pageNo){
		// A new FriendsModule is made for each request.
		friendsModule = new FriendsModule();
		friendsModule.getZanList(messageId,pageNo,new FriendsModule.CallJson() {
			@Override
			public void callJson(String json) {
				Message msg = new Message();
				msg.obj = json;
				msg.what=100;
				// arg1 carries the page this request asked for, which the handler compares with
				// pageNo when the reply arrives.
				msg.arg1 = pageNo;
				handle.sendMessage(msg);
			}
		});
	}


	Handler handle = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 100:
					String _json = (String) msg.obj;
					if (_json.equals("faild")) {
						dismissDialog();
						ToastUtil.showShort(R.string.fmt_iap_err);
						restorePage(msg.arg1);
					}
					else {
						try {
							JSONObject object = new JSONObject(_json.toString());
							String code = object.getString("code");
							// A non-numeric code throws NumberFormatException, which is caught
							// below and restores the page like any other failure.
							switch (Integer.parseInt(code)) {
								case 1000:
									ZanEntity zanEntity = JsonUtils.getEntityByJson(_json.toString(),
											ZanEntity.class);
									// An empty page changes neither list nor pageNo. For example,
									// after an empty page 2 the list still holds 10 items, so
									// onLoadMore's check 10 > 19 fails and later pulls only stop
									// the spinner.
									if(zanEntity.getData()!=null&&zanEntity.getData().size()!=0){
										// This reads the page carried by the message, so a late
										// reply is handled with the page it requested.
										if(msg.arg1==1){
											list.clear();
											list.addAll(zanEntity.getData());
										}else if(msg.arg1==pageNo){
											list.addAll(list.size(), zanEntity.getData());
										}
										adapter.notifyDataSetChanged();
									}else{
										ToastUtil.showShort("暂无更多数据");
									}

									break;
								default:
									ToastUtil.showShort(object.getString("msg"));
									restorePage(msg.arg1);
									break;
							}
						} catch (Exception e) {
							e.printStackTrace();
							restorePage(msg.arg1);
						}
					}onLoad();
					dismissDialog();
					break;
			}
		}
	};



	private void setAdapte() {
		adapter = new ZanAdapter(this, list);
		xListView.setAdapter(adapter);
	}


	private void onLoad() {
		xListView.onLoad();
	}

	private void restorePage(int requestedPage) {
		// Example: a failed page 3 with pageNo 3 moves pageNo back to 2 so the next load-more asks
		// for page 3 again. A failure for page 1, or for a page pageNo has since moved away from,
		// changes nothing.
		if (requestedPage > 1 && pageNo == requestedPage) {
			pageNo = requestedPage - 1;
		}
	}


	@Override
	public void onRefresh() {
		try {
			pageNo=1;
			getListzan(messageId,pageNo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadMore() {
		// The list counts as full when it holds at least pageNo*10 items. With pageNo 1, 10 items
		// give 10 > 9, so page 2 is requested; 7 items give 7 > 9, which fails, so only the footer
		// is reset.
		if (list.size() > pageNo * 10 - 1) {//分页
			pageNo++;
			getListzan(messageId,pageNo);
		} else {
			onLoad();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
	}


	@Override
	public void onPositionClick(int position) {

	}



	@Override
	public void onClick(int type, int position) {

	}

	@Override
	protected void onDestroy() {
		// Only clears the registration if no later screen has replaced it.
		if (ListenerManager.getInstance().getPositionClick() == this) {
			ListenerManager.getInstance().setPositionClick(null);
		}
		super.onDestroy();
	}
}
