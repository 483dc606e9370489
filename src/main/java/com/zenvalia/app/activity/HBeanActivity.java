/*
 * Top-up screen for the user's H-bean balance. On start it loads the balance and the list of
 * purchase tiers. The user picks a tier and a payment method, the server is asked for an order,
 * and the returned signature fields are handed to UhutPayUtils. The chosen tier is kept as an
 * index into payList, which PayListAdapter shares. The activity registers itself with
 * ListenerManager as the payment-result listener when created, and a successful result triggers a
 * fresh balance fetch. Both order methods use orderData to close the loading dialog and unwrap the
 * reply.
 */
package com.zenvalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.adapter.PayListAdapter;
import com.zenvalia.app.alipay.UhutPayUtils;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.callback.payResult;
import com.zenvalia.app.data.ContributionData;
import com.zenvalia.app.data.PaymentData;
import com.zenvalia.app.entity.PayListEntity;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 哈豆充值：显示哈豆余额和充值档位，选档位和支付方式（支付宝/微信）后下单并调起支付，支付成功后刷新余额。
 */
public class HBeanActivity extends BaseFragmentActivity implements payResult {

	private TextView hbean_balance, hbean_selected;
	private ListView hbean_paylist;
	private RadioGroup hbean_paytype;
	private PayListAdapter adapter;
	private List<PayListEntity.PayListBean> payList = new ArrayList<PayListEntity.PayListBean>();
	/**
	 * Index of the tapped tier in payList, or -1 until a row is tapped. The pay button refuses to
	 * go on while it is negative.
	 */
	private int selected = -1;
	private PaymentData paymentData = new PaymentData();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hbean);
		initView();
		// Registered before any payment can start, so the result callback reaches this instance.
		ListenerManager.getInstance().setPay(this);
		getBalance();
		getPayList();
	}

	private void initView() {
		findViewById(R.id.head_back).setOnClickListener(this);
		((TextView) findViewById(R.id.head_title)).setText("哈豆充值");
		TextView head_other = (TextView) findViewById(R.id.head_other);
		head_other.setText("明细");
		head_other.setOnClickListener(this);
		hbean_balance = (TextView) findViewById(R.id.hbean_balance);
		// face is not declared in this class, so it comes from BaseFragmentActivity.
		hbean_balance.setTypeface(face);
		hbean_selected = (TextView) findViewById(R.id.hbean_selected);
		hbean_paytype = (RadioGroup) findViewById(R.id.hbean_paytype);
		findViewById(R.id.hbean_pay).setOnClickListener(this);
		hbean_paylist = (ListView) findViewById(R.id.hbean_paylist);
		adapter = new PayListAdapter(payList, this);
		hbean_paylist.setAdapter(adapter);
		hbean_paylist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		hbean_paylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selected = position;
				// The label joins the tier name, two spaces and the price after a yuan sign, for
				// example a tier named "A" costing 6 gives "A  ¥6".
				hbean_selected.setText(payList.get(position).getName() + "  ¥" + payList.get(position).getMoney());
			}
		});
	}

	/**
	 * 当前用户的哈豆余额
	 */
	private void getBalance() {
		// The stored user id string is parsed to an int for the request. A non-1000 code or bad
		// JSON leaves the balance text unchanged without any message. On success the data.Hbean
		// string is shown as it is.
		new ContributionData().getUserHbean(Integer.parseInt(UserInfo.getInstance().getUserId()), new ContributionData.CallJson() {
			@Override
			public void callJson(Object json) {
				try {
					JSONObject object = new JSONObject(json.toString());
					if (Integer.parseInt(object.getString("code")) == 1000) {
						hbean_balance.setText(object.getJSONObject("data").getString("Hbean"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void getPayList() {
		showLoadingDialog();
		// Asks for the tiers of the "android" platform. On success the shared list is refilled in
		// place and the adapter is notified.
		paymentData.getLivePayList("android", this, new PaymentData.CallJson() {
			@Override
			public void callJson(Object response) {
				dismissDialog();
				String json = response.toString();
				if (json.equals("faild")) {
					ToastUtil.showNetDisConect();
					return;
				}
				try {
					JSONObject object = new JSONObject(json);
					if (Integer.parseInt(object.getString("code")) != 1000) {
						ToastUtil.showShort(object.getString("msg"));
						return;
					}
					PayListEntity entity = JsonUtils.getEntityByJson(json, PayListEntity.class);
					payList.clear();
					payList.addAll(entity.getData());
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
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
		case R.id.head_other:
			startActivity(new Intent(this, HBeanDetailedActivity.class));
			break;
		case R.id.hbean_pay:
			// Any payment choice other than the WeChat radio button, including no choice at all,
			// goes to Alipay.
			if (selected < 0) {
				ToastUtil.showShort("请选择充值金额");
			} else if (hbean_paytype.getCheckedRadioButtonId() == R.id.hbean_wxpay) {
				wxpay(payList.get(selected).getId());
			} else {
				alipay(payList.get(selected).getId());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 取订单的 data，失败时提示并返回 null
	 */
	private JSONObject orderData(Object response) {
		// The loading dialog is closed first on every path, so the callers never close it
		// themselves. The "data" object is returned only for code 1000.
		dismissDialog();
		String json = response.toString();
		if (json.equals("faild")) {
			ToastUtil.showNetDisConect();
			return null;
		}
		try {
			JSONObject object = new JSONObject(json);
			if (Integer.parseInt(object.getString("code")) == 1000) {
				return object.getJSONObject("data");
			}
			ToastUtil.showShort(object.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	private void alipay(String beanId) {
		showLoadingDialog();
		paymentData.getTypeAlipay(beanId, this, new PaymentData.CallJson() {
			@Override
			public void callJson(Object response) {
				JSONObject data = orderData(response);
				if (data == null) {
					return;
				}
				try {
					// The Alipay call needs the server-built "sign" and "orderinfo" strings from
					// the order data.
					UhutPayUtils.getInstance(HBeanActivity.this).aliPay(data.getString("sign"), data.getString("orderinfo"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void wxpay(String beanId) {
		showLoadingDialog();
		paymentData.getTypeWxpay(beanId, this, new PaymentData.CallJson() {
			@Override
			public void callJson(Object response) {
				JSONObject data = orderData(response);
				if (data == null) {
					return;
				}
				try {
					// The WeChat call takes partnerId, nonceStr, prepayId, timeStamp and sign from
					// the order data, with empty strings as the first and last arguments.
					UhutPayUtils.getInstance(HBeanActivity.this).weixinPay("", data.getString("partnerId"), data.getString("nonceStr"),
							data.getString("prepayId"), data.getString("timeStamp"), data.getString("sign"), "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 支付结果：result 0 成功（刷新余额），1 失败，2 确认中；提示由 UhutPayUtils 给出
	 */
	@Override
	public void result(int status, int result) {
		// Only result 0 triggers a refresh, and status is not read at all.
		if (result == 0) {
			getBalance();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener is cleared only if it still points here, so a newer instance that
		// registered itself stays registered.
		if (ListenerManager.getInstance().getPay() == this) {
			ListenerManager.getInstance().setPay(null);
		}
	}
}
