/*
 * Lets the user report either a user or an item, choosing a category with a radio group and adding
 * optional text, then submitting through FriendsModule. Which request the submit button sends is
 * fixed once in initTile, from whether the launching intent carried an informUserId extra. Without
 * it, the id extra names the item reported. Both requests handle the reply the same way: the
 * string faild means no network, code 1000 closes the screen, and any other reply or bad JSON
 * shows a failure toast.
 */
package com.zenvalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.data.FriendsModule;
import com.zenvalia.app.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportActivity extends BaseFragmentActivity {
	View head;
	TextView title, other;
	ImageView back;
	RadioGroup radio;
	EditText report_edt;
	/**
	 * type starts at "1", which is the value sent if the radio selection is never changed.
	 */
	String type = "1", id;
	FriendsModule module;
	String content;
	String informUserId;

	/**
	 * type=,0其他1暴力2色情3广告4政治性
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reportactivity);
		// Must run before initTile, which picks the submit listener from informUserId.
		getIntentData();
		initView();
		initTile();
		initType();

	}

	public void initView() {
		head = findViewById(R.id.report_head);
		radio = (RadioGroup) findViewById(R.id.report_rg);
		report_edt = (EditText) findViewById(R.id.report_edt);

	}

	public void initTile() {
		back = (ImageView) head.findViewById(R.id.head_back);
		title = (TextView) head.findViewById(R.id.head_title);
		other = (TextView) head.findViewById(R.id.head_other);
		back.setVisibility(View.VISIBLE);
		this.addBackListener();
		title.setText("举报");
		other.setText("提交");
		// With informUserId set, the button reports that user; otherwise it reports the item named
		// by id.
		if (informUserId != null) {
			this.getUsertipoff();
		} else {
			this.addReportListrner();
		}
	}

	public void getIntentData() {
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		informUserId = intent.getStringExtra("informUserId");
	}

	public void initContent() {
		// Empty or whitespace-only text is sent as an empty string; any other text is sent
		// trimmed.
		if (report_edt.getText().toString().trim().length() == 0) {
			content = "";
		} else {
			content = report_edt.getText().toString().trim();
		}
	}

	public void initType() {
		radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A checked id not listed here leaves type at its previous value.
				switch (checkedId) {
				case R.id.report_terror:
					type = "1";
					break;
				case R.id.report_sex:
					type = "2";
					break;
				case R.id.report_ad:
					type = "3";
					break;
				case R.id.report_political:
					type = "4";
					break;
				case R.id.report_other:
					type = "0";
					break;
				}
			}
		});
	}

	public void addReportListrner() {
		other.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showLoadingDialog();
				// A new FriendsModule is created on each press, and initContent reads the text at
				// that moment.
				module = new FriendsModule();
				initContent();
				module.messageTipOff(id, type, content,
						new FriendsModule.CallJson() {

							@Override
							public void callJson(String _json) {
								dismissDialog();
								if (_json.equals("faild")) {
									ToastUtil.showNetDisConect();
								} else {
									try {
										JSONObject json = new JSONObject(
												_json);
										switch (Integer.parseInt(json
												.getString("code"))) {
										case 1000:
											ToastUtil.showShort("举报成功，感谢您的支持");
											finish();
											break;
										default:
											ToastUtil.showShort("举报失败");
											break;
										}

									} catch (JSONException e) {
										e.printStackTrace();
										dismissDialog();
										ToastUtil.showShort("举报失败");
									}

								}
							}
						});
			}
		});
	}

	public void getUsertipoff() {
		// Here the module is created once when the listener is installed and reused on every tap.
		module = new FriendsModule();
		other.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showLoadingDialog();
				initContent();
				module.getInformUsertipoff(informUserId, type, content,
						new FriendsModule.CallJson() {

							@Override
							public void callJson(String _json) {
								dismissDialog();
								if (_json.equals("faild")) {
									ToastUtil.showNetDisConect();
								} else {
									try {
										JSONObject json = new JSONObject(
												_json);
										switch (Integer.parseInt(json
												.getString("code"))) {
										case 1000:
											ToastUtil.showShort("举报成功，感谢您的支持");
											finish();
											break;
										default:
											ToastUtil.showShort("举报失败");
											break;
										}

									} catch (JSONException e) {
										e.printStackTrace();
										dismissDialog();
										ToastUtil.showShort("举报失败");
									}

								}
							}
						});
			}
		});
	}

	/**
	 * 设置返回按钮的监听器
	 */
	public void addBackListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
	}
}
