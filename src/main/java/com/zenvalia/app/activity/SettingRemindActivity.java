/*
 * Shows a paged list of followed entries, each with its own push-reminder toggle, plus header
 * switches for all reminders and for training-plan pushes. onCreate builds the views, binds the
 * adapter to the shared remindList and requests page 1. Each toggle shows a loading dialog and
 * sends a ContributionData request. Its callback changes the list, checkbox and UserInfoSpHelper
 * preferences only when the reply's msg is "success", then dismisses the dialog. The toggle
 * requests use the newsData instance that getListData creates, so getListData must run before any
 * toggle.
 */
package com.zenvalia.app.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.adapter.SetRemindAdapter;
import com.zenvalia.app.custom.XListView;
import com.zenvalia.app.data.ContributionData;
import com.zenvalia.app.entity.RemindListEntity;
import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingRemindActivity extends BaseFragmentActivity implements XListView.IXListViewListener {

	private XListView remind_listview;
	private SetRemindAdapter adapter;
	private View mview;
	private ImageView remind_back;
	private TextView remind_title;
	private CheckBox setup_remind;//推送提醒全部按钮
	private CheckBox setup_train;//训练计划推送订阅开关
	private ContributionData newsData;
	/**
	 * One-based page number of the last page requested; onLoadMore increments it.
	 */
	private int page = 1;
	/**
	 * The same list instance is handed to SetRemindAdapter, so every change here is followed by
	 * adapter.notifyDataSetChanged to redraw.
	 */
	private List<RemindListEntity.DataBean.Remind_Bean> remindList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_remind);
		// Must run before initAdapter, because it creates remindList and remind_listview, which
		// the adapter setup reads.
		intiView();
		initAdapter();
		showLoadingDialog();
		getListData(page);
	}


	private void intiView() {
		remindList = new ArrayList<>();
		remind_listview = (XListView) findViewById(R.id.remind_listview);
		// Pull-to-refresh is off, so onRefresh is left empty and only load-more paging is used.
		remind_listview.setPullLoadEnable(true);
		remind_listview.setPullRefreshEnable(false);
		remind_listview.setXListViewListener(this);
		mview = LayoutInflater.from(this).inflate(R.layout.set_remind_head, null,
				false);
		remind_listview.addHeaderView(mview, null, false);

		setup_remind = (CheckBox) mview.findViewById(R.id.setup_remind);
		setup_train = (CheckBox) mview.findViewById(R.id.setup_train);
		remind_title = (TextView) findViewById(R.id.head_title);
		remind_title.setVisibility(View.VISIBLE);
		remind_title.setText("推送提醒");
		remind_back = (ImageView) findViewById(R.id.head_back);
		remind_back.setVisibility(View.VISIBLE);
		remind_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingRemindActivity.this.finish();
			}
		});
		// Defaults to on when nothing is stored; getListData later overwrites this with the
		// server's planSwitch.
		if (UserInfoSpHelper.getBoolean("trainPlanPush",true)){
			setup_train.setChecked(true);
		}else{
			setup_train.setChecked(false);
		}

		// The all-reminders state is stored as an int, 1 for on and 0 for off, with a default of
		// 1.
		if (UserInfoSpHelper.getInt("checkbox",1) == 1) {
			setup_remind.setChecked(true);
		} else {
			setup_remind.setChecked(false);
		}
		remind_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showLoadingDialog();
				// The code treats two rows as sitting before the first item. For example, position
				// 2 maps to remindList index 0, and position 1 is passed as pos, which getPush
				// decrements back to 0. Each click requests the opposite of the item's current
				// isPush; values other than 0 or 1 send nothing.
				if (remindList.get(position - 2).getIsPush() == 1) {
					getPush(remindList.get(position - 2).getUserId(), 0, position - 1);
				} else if (remindList.get(position - 2).getIsPush() == 0) {
					getPush(remindList.get(position - 2).getUserId(), 1, position - 1);
				}
			}
		});

		mview.findViewById(R.id.set_all).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoadingDialog();
				// Requests the opposite of the checkbox's current state; the checkbox only changes
				// in the callback after success.
				if (setup_remind.isChecked()) {
					getAllPush(0);
				} else {
					getAllPush(1);
				}
			}


		});
		mview.findViewById(R.id.set_train).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoadingDialog();
				if (setup_train.isChecked()) {
					requestTrainPush(0);
				} else {
					requestTrainPush(1);
				}
			}
		});
	}

	public void getListData(int page) {
		// A new instance is made on each call, and the toggle methods then use the latest one.
		newsData = new ContributionData();
		newsData.getFollowList(page, 10, new ContributionData.CallJson() {
			@Override
			public void callJson(Object _json) {
				// The string "faild" is how ContributionData reports a failed request.
				if (_json.equals("faild")) {
					SettingRemindActivity.this.dismissDialog();
					ToastUtil.showShort(R.string.fmt_iap_err);
				} else {
					try {
						JSONObject jsonObject = new JSONObject(_json.toString());
						String code = jsonObject.getString("code");
						// Only code 1000 loads data; any other code leaves the list unchanged but
						// still ends loading below.
						switch (Integer.parseInt(code)) {
							case 1000:
								RemindListEntity remindEntity = JsonUtils.getEntityByJson(_json.toString(), RemindListEntity.class);
								if (remindEntity.getData().getList() != null) {
									remindList.addAll(remindEntity.getData().getList());
									adapter.notifyDataSetChanged();
								}
								// A planSwitch of 1 means on; the server's value replaces the
								// cached preference.
								int flag = remindEntity.getData().getPlanSwitch();
								if (flag==1){
									setup_train.setChecked(true);
									UserInfoSpHelper.putBoolean("trainPlanPush", true);
								}else{
									setup_train.setChecked(false);
									UserInfoSpHelper.putBoolean("trainPlanPush", false);
								}
								break;
							default:
								break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Runs on every path, including failure and JSON errors, so the list's loading
				// state and the dialog are always cleared.
				SettingRemindActivity.this.onLoad();
				SettingRemindActivity.this.dismissDialog();
			}
		});
	}



	/**
	 * Sets isPush on every loaded item to operate, so it is called with 1 as well as 0.
	 */
	public void putFlagToFalse(int operate) {
		for (int i = 0; i < remindList.size(); i++) {
			remindList.get(i).setIsPush(operate);
		}
	}

	public void initAdapter() {
		adapter = new SetRemindAdapter(remindList, this);
		remind_listview.setAdapter(adapter);
	}

	private void onLoad() {
		remind_listview.onLoad();
	}

	//训练计划请求接口
	public void requestTrainPush(final int operate) {
		newsData.trainPlanPush(operate, new ContributionData.CallJson() {
			@Override
			public void callJson(Object _json) {
				if (_json.equals("faild")) {
					SettingRemindActivity.this.dismissDialog();
					ToastUtil.showShort(R.string.fmt_iap_err);
				} else {
					try {
						JSONObject jsonObject = new JSONObject(_json.toString());
						String msg = jsonObject.getString("msg");
						if (msg.equals("success")){
							if (operate == 1) {
								setup_train.setChecked(true);
								UserInfoSpHelper.putBoolean("trainPlanPush", true);
							} else {
								setup_train.setChecked(false);
								UserInfoSpHelper.putBoolean("trainPlanPush", false);
							}
						}else{
							// When the reply is not a success, the checkbox is set back to its
							// state before the request, for example unchecked when operate was 1.
							setup_train.setChecked(operate != 1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				SettingRemindActivity.this.dismissDialog();
			}
		});
	}

	/**
	 * An operate of 1 turns all reminders on and 0 turns them all off. Only the items already
	 * loaded are updated locally.
	 */
	public void getAllPush(final int operate) {
		newsData.getSwitchAllPushMes(operate, new ContributionData.CallJson() {
			@Override
			public void callJson(Object _json) {
				if (_json.equals("faild")) {
					SettingRemindActivity.this.dismissDialog();
					ToastUtil.showShort(R.string.fmt_iap_err);
				} else {
					try {
						JSONObject jsonObject = new JSONObject(_json.toString());
						String msg = jsonObject.getString("msg");
						if (msg.equals("success")) {
							if (operate == 1) {
								ToastUtil.showShort("直播提醒全部开启");
								putFlagToFalse(1);
								setup_remind.setChecked(true);
								UserInfoSpHelper.putInt("checkbox", 1);
							} else {
								ToastUtil.showShort("直播提醒全部关闭");
								putFlagToFalse(0);
								setup_remind.setChecked(false);
								UserInfoSpHelper.putInt("checkbox", 0);
							}
							adapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				SettingRemindActivity.this.dismissDialog();
			}
		});
	}

	/**
	 * pos is one more than the remindList index, and operate is the isPush value to store on
	 * success.
	 */
	public void getPush(String followId, final int operate, final int pos) {
		newsData.getSwitchPushMes(followId, operate, new ContributionData.CallJson() {
			@Override
			public void callJson(Object _json) {
				if (_json.equals("faild")) {
					SettingRemindActivity.this.dismissDialog();
					ToastUtil.showShort(R.string.fmt_iap_err);
				} else {
					try {
						JSONObject jsonObject = new JSONObject(_json.toString());
						String msg = jsonObject.getString("msg");
						if (msg.equals("success")) {
							if (operate == 0) {
								remindList.get(pos - 1).setIsPush(0);
							} else {
								remindList.get(pos - 1).setIsPush(1);
							}
							adapter.notifyDataSetChanged();
						} else {
							ToastUtil.showShort("请求失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				SettingRemindActivity.this.dismissDialog();
			}
		});
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Assumes another page exists only while every page so far was full at 10 items, matching
		// the size passed to getFollowList. For page 1, 10 items gives 10 > 9, so page 2 is
		// fetched; 9 items stops paging.
		if (remindList.size() > 10 * page - 1) {
			page++;
			getListData(page);
		} else {
			ToastUtil.showShort("没有更多数据了");
			onLoad();
		}
	}

}
