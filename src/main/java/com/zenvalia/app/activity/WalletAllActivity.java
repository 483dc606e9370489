/*
 * Shows the user's wallet figures and links to the screens behind them. getWalletData shows a
 * loading dialog and asks ContributionData for the wallet reply. A failure reply closes the dialog
 * and shows a network toast. Any other reply goes through the handler, which parses it into
 * WalletAllEntity, fills the four amount views and keeps the score for the exchange screen. Three
 * of the launched screens use request code 110. When one of them returns RESULT_OK,
 * onActivityResult calls getWalletData again so the figures are reloaded.
 */
package com.zenvalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.MyApplication;
import com.zenvalia.app.R;
import com.zenvalia.app.data.ContributionData;
import com.zenvalia.app.entity.WalletAllEntity;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.sphelper.UserSourceInfoSPHelper;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;

/**
 * 钱包
 */
public class WalletAllActivity extends BaseFragmentActivity {

	private TextView head_title;

	/**
	 * Amount views filled from one reply: hbean, balance, Ucurrency and score, in that order in
	 * the handler.
	 */
	private TextView hbean_num, UB_num, integral, profit;

	private ImageView wallet_back;

	/**
	 * score holds the last score from the reply and is passed on when the exchange screen opens,
	 * so it stays null until a reply with data has been handled.
	 */
	private String score,Ub_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_all_activity);
		headView();
		initView();
		getWalletData();
	}

	private void initView() {

		hbean_num = (TextView) findViewById(R.id.hbean_num);
		profit = (TextView) findViewById(R.id.profit);
		UB_num = (TextView) findViewById(R.id.UB_num);
		integral = (TextView) findViewById(R.id.integral);

		// The activity itself is the listener, and each of these ids is matched in onClickView's
		// switch.
		findViewById(R.id.me_hadou).setOnClickListener(this);
		findViewById(R.id.me_wallet).setOnClickListener(this);
		findViewById(R.id.me_UB).setOnClickListener(this);
		findViewById(R.id.me_integral).setOnClickListener(this);

		findViewById(R.id.UB_buy).setOnClickListener(this);
		findViewById(R.id.record_exchange).setOnClickListener(this);
		findViewById(R.id.recharge_instructions).setOnClickListener(this);
		findViewById(R.id.withdrawals_instructions).setOnClickListener(this);

		// face is not declared here, so it comes from the base activity; all four amount views
		// share it.
		hbean_num.setTypeface(face);
		profit.setTypeface(face);
		UB_num.setTypeface(face);
		integral.setTypeface(face);

	}

	private void headView() {
		wallet_back = (ImageView) findViewById(R.id.head_back);
		wallet_back.setVisibility(View.VISIBLE);
		wallet_back.setOnClickListener(this);

		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setVisibility(View.VISIBLE);
		head_title.setText("钱包");

	}

	/**
	 * Replaced by a new instance on every call to getWalletData, including the reload after a
	 * returning screen.
	 */
	ContributionData data;

	public void getWalletData() {

		// The dialog is closed on the failure path or in the handler, after the views are set or
		// when the reply has no data.
		showLoadingDialog();
		data = new ContributionData();
		data.getWalletAll(new ContributionData.CallJson() {

			@Override
			public void callJson(Object _json) {
				if (_json.equals("faild")) {
					// 关闭等待
					dismissDialog();
					ToastUtil.showNetDisConect();
				} else {
					// json为正确数据操作界面
					Message message = handler.obtainMessage();
					// 100 is the only what value the handler acts on; the reply string travels in
					// obj.
					message.what = 100;
					message.obj = _json;
					handler.sendMessage(message);
				}
			}
		});

	}

	/**
	 * Built while the activity is constructed, so messages run on that thread's looper and the
	 * views are touched there rather than in the network callback.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				String json = (String) msg.obj;
				// Fields are shown as returned. The dialog closes after all four are set, or at once
				// when the reply carries no data.
				WalletAllEntity walletallEntity = JsonUtils.getEntityByJson(
						json, WalletAllEntity.class);
				if (walletallEntity == null || walletallEntity.getData() == null) {
					dismissDialog();
					break;
				}
				hbean_num.setText(walletallEntity.getData().getHbean());
				profit.setText(walletallEntity.getData().getBalance());
				UB_num.setText(walletallEntity.getData().getUcurrency());
				integral.setText(walletallEntity.getData().getScore());
				// Cached for the record_exchange click, which hands it to IntegralToUbActivity.
				score = walletallEntity.getData().getScore();
				dismissDialog();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onClickView(View v) {
		super.onClickView(v);
		switch (v.getId()) {
		case R.id.head_back:
			finish();
			break;
		case R.id.me_wallet:
			Intent intent = new Intent(this, WalletActivity.class);
			startActivity(intent);
			break;
		case R.id.me_hadou:
			Intent intent_hbean = new Intent(this, HBeanActivity.class);
			startActivity(intent_hbean);
			break;
		case R.id.me_UB:
			// The same screen serves both buttons; fromActivityString picks "ubi" here and "jifen"
			// below. The stored user info supplies the Ucurrency and score values.
			Intent intent_ub = new Intent(this, IntegralActivity.class);
			intent_ub.putExtra("fromActivityString", "ubi");
			intent_ub.putExtra("home_score",
					  UserSourceInfoSPHelper.ReadUser(MyApplication.getContext()).get("Ucurrency"));
			intent_ub.putExtra("home_jifen",
					  UserSourceInfoSPHelper.ReadUser(this).get("score"));
			// Request code 110 is shared with the integral and exchange screens, so a RESULT_OK
			// from any of them reloads the wallet.
			startActivityForResult(intent_ub, 110);
			break;
		case R.id.me_integral:
			Intent intent2 = new Intent(this, IntegralActivity.class);
			intent2.putExtra("home_jifen",
					UserSourceInfoSPHelper.ReadUser(this).get(
							"score"));
			intent2.putExtra("fromActivityString", "jifen");
			startActivityForResult(intent2, 110);
			break;
		case R.id.UB_buy:
			String url = ServiceSPHelper.ReadUser(this).get(
					"equipmentUrl");
			// The stored equipmentUrl is passed through Utils.appendUhutSign before it is opened
			// in the web view.
			IntentUtils.jumpToWebView(this, Utils.appendUhutSign(url), null,
					false);
			break;
		case R.id.record_exchange:
			Intent jifen_intent = new Intent(this, IntegralToUbActivity.class);
			jifen_intent.putExtra("score", score);
			startActivityForResult(jifen_intent, 110);
			break;
		case R.id.recharge_instructions:
			String url_recharge = ServiceSPHelper.ReadUser(this).get(
					"phonecms");
			// The stored phonecms base has a fixed FAQ path appended to it; the withdrawals case
			// below does the same with a different path.
			IntentUtils.jumpToWebView(this, url_recharge + "/faq/aboutpay",
					null, false);
			break;
		case R.id.withdrawals_instructions:
			String url_withdraw = ServiceSPHelper.ReadUser(this).get(
					"phonecms");
			IntentUtils.jumpToWebView(this, url_withdraw + "/faq/aboutcash",
					null, false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The outer switch is on the result code, so a cancelled return leaves the shown figures
		// as they are, whatever the request code.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 110:
				getWalletData();
				break;
			}
			break;

		}
	}
}
