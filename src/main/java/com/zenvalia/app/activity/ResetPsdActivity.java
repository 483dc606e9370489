/*
 * Final step of password recovery, which takes the new password twice and sends it through
 * GetUsingData.findBackPwd. The request also carries the mobile number and verification code from
 * the intent extras. Code 1000 opens LoginPhoneActivity and closes this screen, while any other
 * reply or unparsable JSON shows a retry toast. The calls in onCreate must keep their order:
 * getData fills mobile and _code, and initView finds the header view that initHead then reads.
 */
package com.zenvalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.data.GetUsingData;
import com.zenvalia.app.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPsdActivity extends BaseFragmentActivity {
	TextView head_title, next_but;
	String mobile, _code;
	ImageView back;
	View view;
	EditText resetPsd_newPsd, resetPsd_confirmPsd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resetpsdactivity);
		getData();
		initView();
		initHead();

	}

	public void initView() {
		resetPsd_newPsd = (EditText) findViewById(R.id.findpsd_newPsd);
		resetPsd_confirmPsd = (EditText) findViewById(R.id.findpsd_nextPsd);
		view = findViewById(R.id.resetPsd_head);

	}

	public void initHead() {

		back = (ImageView) view.findViewById(R.id.head_back);
		head_title = (TextView) view.findViewById(R.id.head_title);
		back.setVisibility(View.VISIBLE);
		next_but = (TextView) view.findViewById(R.id.head_other);
		next_but.setText("下一步");
		next_but.setTextColor(getResources().getColor(R.color.all_lvcolor));
		this.addBackListener();
		head_title.setText("重置密码");
	}

	/**
	 * Besides the back button, this also wires the next button that submits the new password.
	 */
	public void addBackListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		next_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final GetUsingData data = new GetUsingData();
				// The lower bound is checked on the new password and the upper on the
				// confirmation. Because both must then match after trimming, the value sent is 6
				// to 20 characters (5 fails, 6 passes). A mismatch shows its own toast.
				if (resetPsd_newPsd.getText().toString().trim().length() > 5
						&& resetPsd_confirmPsd.getText().toString().trim()
								.length() < 21) {
					if (resetPsd_newPsd.getText().toString().trim()
							.equals(resetPsd_confirmPsd.getText().toString().trim())) {
						showLoadingDialog();
						data.findBackPwd(resetPsd_newPsd.getText()
								.toString().trim(), mobile, _code,
								new GetUsingData.CallJson() {

									@Override
									public void callJson(String json) {
										try {
											JSONObject obj = new JSONObject(
													json);
											switch (Integer.parseInt(obj
													.getString("code"))) {
											case 1000:
												ToastUtil.showShort("找回成功，请登录");
												Intent intent = new Intent(
														ResetPsdActivity.this,
														LoginPhoneActivity.class);
												startActivity(intent);
												finish();
												break;
											default:
												ToastUtil.showShort("找回失败，请重试");
												break;
											}
										} catch (JSONException e) {
											e.printStackTrace();
											ToastUtil.showShort("找回失败，请重试");
										}
										// The dialog is closed after success, a failure code or a
										// parse error alike.
										dismissDialog();
									}
								});
					} else {
						ToastUtil.showShort("密码不一致");
					}
				} else {
					ToastUtil.showShort("密码长度6到20位");
				}
			}
		});
	}

	public void getData() {
		Intent intent = getIntent();
		mobile = intent.getStringExtra("mobile");
		_code = intent.getStringExtra("code");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
	}
}
