/*
 * Shows the user's balance, this week's revenue and total revenue, fetched once in onCreate and
 * written as text prefixed with "¥". onCreate finds the views before attaching listeners, reads
 * the user id before the request, and shows a loading dialog that the request callback dismisses.
 * onClick routes the buttons to a withdrawal notice that also copies an account name to the
 * clipboard, the ranking page, a rules web page, the details page, or finish.
 */
package com.zenvalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.MyApplication;
import com.zenvalia.app.R;
import com.zenvalia.app.custom.mAlertDialog;
import com.zenvalia.app.data.ContributionData;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.entity.WalletProfitEntity;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;

import org.json.JSONObject;

public class WalletActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * 累计收益数值
	 */
	private TextView accumulate_number;
	/***
	 * 本周收益数值
	 */
	private TextView week_number;
	/**
	 * 提现余额
	 */
	private TextView withdrawals;
	/***
	 * 收益提现按钮
	 */
	private TextView withdrawals_hongbao;
	/**
	 * 收益规则按钮
	 */
	private TextView rule;
	/***
	 * 排行榜
	 */
	private TextView contribution_top;
	/***
	 * 头标题
	 */
	private TextView head_title;
	/***
	 * 返回键
	 */
	private ImageView wallet_back;
	/***
	 * 收益明细列表
	 */
	private TextView mingxi_list;

	/**
	 * Read from the UserInfo singleton before the request and passed on to the ranking page.
	 */
	private String userId;
	/**
	 * 弹出对话框
	 */
	protected mAlertDialog mdialog = null;
	private ContributionData contData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet);
		initView();
		getUserId_2();
		addListener();
		showLoadingDialog();
		getWallet(userId);
	}

	private void initView() {
		withdrawals = (TextView) findViewById(R.id.withdrawals);
		week_number = (TextView) findViewById(R.id.week_number);
		accumulate_number = (TextView) findViewById(R.id.accumulate_number);
		withdrawals_hongbao = (TextView) findViewById(R.id.withdrawals_hongbao);
		contribution_top = (TextView) findViewById(R.id.contribution_top);
		rule = (TextView) findViewById(R.id.rule);
		// The header's right-hand slot is reused as the "明细" (details) button, routed to the
		// details page by its head_other id.
		mingxi_list = (TextView) findViewById(R.id.head_other);
		mingxi_list.setVisibility(View.VISIBLE);
		mingxi_list.setText("明细");
		mingxi_list
				.setTextColor(MyApplication.getContext().getResources()
						.getColor(R.color.shoucang_delete));
		mingxi_list.setTextSize(15);
		wallet_back = (ImageView) findViewById(R.id.head_back);
		wallet_back.setVisibility(View.VISIBLE);
		wallet_back.setOnClickListener(this);
		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setVisibility(View.VISIBLE);
		head_title.setText("收益");
	}

	private void addListener() {
		withdrawals_hongbao.setOnClickListener(this);
		contribution_top.setOnClickListener(this);
		rule.setOnClickListener(this);
		wallet_back.setOnClickListener(this);
		mingxi_list.setOnClickListener(this);
	}

	public void getUserId_2() {
		userId = UserInfo.getInstance().getUserId();
	}

	/**
	 * The string "faild" marks a failed request and shows an error toast. Otherwise the reply is
	 * parsed, and only code 1000 fills the three amounts; null data shows ¥0.00 for each. Other
	 * codes and parse errors leave the texts as laid out.
	 */
	public void getWallet(String userId) {
		contData = new ContributionData();
		contData.getLiveWallet(userId, new ContributionData.CallJson() {
			@Override
			public void callJson(Object _json) {
				if (_json.equals("faild")) {
					dismissDialog();
					ToastUtil.showShort(R.string.fmt_iap_err);
				} else {
					try {
						JSONObject object = new JSONObject(_json.toString());
						String code = object.getString("code");
						// A non-numeric code throws NumberFormatException, which the catch below
						// prints.
						switch (Integer.parseInt(code)) {
						case 1000:
							WalletProfitEntity profitEntity = JsonUtils
									.getEntityByJson(_json.toString(),
											WalletProfitEntity.class);
							if (profitEntity.getData() != null) {
								withdrawals.setText("¥"
										+ profitEntity.getData().getBalance());
								week_number.setText("¥"
										+ profitEntity.getData()
												.getWeekRevenue());
								accumulate_number
										.setText("¥"
												+ profitEntity.getData()
														.getSumRevenue());
							} else {
								withdrawals.setText("¥0.00");
								week_number.setText("¥0.00");
								accumulate_number.setText("¥0.00");
							}
							break;
						default:
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Runs on every path, so the loading dialog is closed whether the request
				// succeeded or not.
				dismissDialog();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.withdrawals_hongbao:
			mdialog = new mAlertDialog(WalletActivity.this).builder();
			mdialog.setMsg("收益提现请关注微信“U运动收益兑换”进行红包提现，公众账号已复制，请微信搜索中粘贴");
			mdialog.setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mdialog != null) {
						mdialog.dismiss();
					}
				}
			}).show();
			// The notice says the account name has been copied; the copy runs right after the
			// dialog is shown.
			Utils.copy("U运动收益兑换", WalletActivity.this);
			break;
		case R.id.contribution_top:
			Intent intent = new Intent(this, ContributionTopActivity.class);
			intent.putExtra("userId",userId);
			startActivity(intent);
			break;
		case R.id.rule:
			// The rules page URL is the "phonecms" value from the stored user preferences plus a
			// fixed path.
			IntentUtils.jumpToWebView(WalletActivity.this,
					ServiceSPHelper.ReadUser(WalletActivity.this)
							.get("phonecms") + "/faq/aboutcash",
					null, false);
			break;
		case R.id.head_back:
			finish();
			break;
		case R.id.head_other:
			// 跳转
			Intent intent2 = new Intent(this, AccountdetailsAcatvity.class);
			startActivity(intent2);
			break;
		default:
			break;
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
		if (mdialog != null) {
			mdialog.dismiss();
		}
	}

}
