/*
 * Converts the user's points into U coins at ten points per coin. onCreate reads the point balance
 * from the intent and shows it along with the whole coins it can buy. onClick checks the typed
 * amount and asks for confirmation, and ScoreToU then posts the point cost to the server. The HTTP
 * callback only sorts the JSON reply and passes a message code to handler. handler either updates
 * the balance, returns the new totals with RESULT_OK and closes, or shows a network toast. score
 * and num are shared between the click path and the handler.
 */
package com.zenvalia.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvalia.app.activity.BaseFragmentActivity;
import com.zenvalia.app.custom.AlertDialog;
import com.zenvalia.app.utils.Constant;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralToUbActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	View head;
	ImageView head_back;
	TextView head_title;

	TextView tergra_to_ubi_score;
	TextView tergra_to_ubi_Ubinum;
	EditText tergra_to_ubi_edt;
	Button tergra_to_ubi_btn;
	/**
	 * Point balance as a decimal string; it is parsed as an int for display and as a double for
	 * the balance check.
	 */
	String score;
	String fromActivityString;
	/**
	 * Last entered coin amount; handler reads it back after a successful exchange.
	 */
	String num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integraltoub);
		initTitleView();
		// initView must run first, because getIntentData writes into the text views it looks up.
		initView();
		getIntentData();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		score = intent.getStringExtra("score");
		tergra_to_ubi_score.setText(score + "分");
		fromActivityString = intent.getStringExtra("fromActivityString");
		int Iscore = Integer.parseInt(score);
		// Integer division, so 57 points shows 5 coins.
		tergra_to_ubi_Ubinum.setText(Iscore / 10 + "");
	}

	private void initView() {
		tergra_to_ubi_score = (TextView) findViewById(R.id.tergra_to_ubi_score);
		tergra_to_ubi_Ubinum = (TextView) findViewById(R.id.tergra_to_ubi_Ubinum);
		tergra_to_ubi_edt = (EditText) findViewById(R.id.tergra_to_ubi_edt);
		tergra_to_ubi_btn = (Button) findViewById(R.id.tergra_to_ubi_btn);
		tergra_to_ubi_btn.setOnClickListener(this);
	}

	private void initTitleView() {
		head = findViewById(R.id.itergra_to_ubi_head);
		head_back = (ImageView) head.findViewById(R.id.head_back);
		head_title = (TextView) head.findViewById(R.id.head_title);
		head_title.setText("兑换U币");
		head_back.setVisibility(View.VISIBLE);
		head_back.setImageResource(R.drawable.back);
		head_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				IntegralToUbActivity.this.finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tergra_to_ubi_btn:
			num = tergra_to_ubi_edt.getText().toString();
			if (num.equals("")) {
				new AlertDialog(IntegralToUbActivity.this)
						.builder()
						.setTitle("提示")
						.setMsg("请输入兑换U币兑换数量")
						.setNegativeButton("确定",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								}).show();
				return;
			}
			// Any non-empty positive number gets past this check, including fractions. The check
			// below then compares ten times the amount against the balance.
			if (Double.parseDouble(num) <= 0) {
				new AlertDialog(IntegralToUbActivity.this)
						.builder()
						.setTitle("提示")
						.setMsg("请输入有效数值")
						.setNegativeButton("确定",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {

									}
								}).show();
				return;
			}
			double Iscore = Double.parseDouble(score);
			final double Unum = Double.parseDouble(num);
			// Point cost sent to the server; concatenating a double gives "50.0" for 5 coins.
			final String num10 = Unum * 10 + "";
			LogUhut.e("Unum", "兑换数量" + Unum);
			LogUhut.e("Unum", "积分个数" + Iscore);
			// With 57 points, 5 coins (cost 50) passes, while 6 coins (cost 60) shows the shortage
			// dialog.
			if (Unum * 10 > Iscore) {
				new AlertDialog(IntegralToUbActivity.this)
						.builder()
						.setMsg("当前积分不足")
						.setNegativeButton("确定",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {

									}
								}).show();
			} else {
				new AlertDialog(IntegralToUbActivity.this)
						.builder()
						.setMsg(
								"你确定要兑换"
										+ tergra_to_ubi_edt.getText().toString()
										+ "U币吗？")
						.setPositiveButton("确认",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										 // The request is sent only after the user confirms in
										 // this dialog.
										 ScoreToU(num10);
									}
								})
						.setNegativeButton("取消",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {

									}
								}).show();
			}
			break;
		default:
			break;
		}
	}

	private void ScoreToU(String num2) {
		Map<String, Object> map = new HashMap<String, Object>();
		HttpHelper helper = new HttpHelper();
		map.put("scoreToU", num2);
		helper.getResult(map, "user_changeScoreToU",
				Constant.CHANGESCORETOU, new HttpHelper.CallResult() {
					@Override
					public void callString(String json) {
						LogUhut.e("兑换U币数据", json);
						JSONObject object;
						try {
							object = new JSONObject(json);
							String code = object.getString("code");
							LogUhut.e("code", code);
							String msg = object.getString("msg");
							LogUhut.e("msg", msg);
							// Success needs all three of msg "success", code "1000" and data
							// "true". A msg other than "success" sends what 3, which finishes the
							// activity. A success msg with any other code or data does nothing.
							// Malformed JSON shows the network toast (what 2).
							if (msg.equals("success")) {
								if (code.equals("1000")) {
									String data = object.getString("data");
									if (data.equals("true")) {
										Message msgs = handler
												.obtainMessage();
										msgs.what = 1;
										handler.sendEmptyMessage(msgs.what);
									}
								}
							} else {
								Message msgs = handler.obtainMessage();
								msgs.what = 3;
								handler.sendEmptyMessage(msgs.what);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(2);
						}
					}
				});
	}

	/**
	 * Created on the activity's thread, so handleMessage runs there and can touch views and finish
	 * the activity whichever thread callString ran on.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Utils.sendSystemBrodcast("uhut.YOHA", context, null);
				Toast.makeText(IntegralToUbActivity.this, "兑换成功",
						Toast.LENGTH_SHORT).show();
				// Trace: score 57 and num 5 give a new balance of 7 points and a coin display of
				// 0. The caller gets extras jifen "7" and ub 5, stored as an int.
				int Iscore = Integer.parseInt(score);
				int Unum = Integer.parseInt(num);
				score = (Iscore - Unum * 10) + "";
				tergra_to_ubi_score.setText((Iscore - Unum * 10) + "分");
				tergra_to_ubi_Ubinum.setText((Iscore - Unum * 10) / 10 + "");
				Intent intent = new Intent();
				intent.putExtra("jifen", (Iscore - Unum * 10) + "");
				intent.putExtra("ub", Unum);
				setResult(RESULT_OK, intent);
				finish();
				break;
			case 2:
				// what 2 comes only from a JSON parse failure in callString.
				ToastUtil.showNetDisConect(getApplicationContext());
				break;
			case 3:
				finish();
				break;

			default:
				break;
			}
		};
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes on a key-down of Back instead of passing the event to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
}
