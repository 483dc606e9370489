/*
 * Collects a feedback subject and message and submits them with ServerModule.addFeedback. myshow
 * takes a View, which is the signature of a layout click handler, and it delegates to getData.
 * getData validates both fields before sending, and a "1000" response shows thanks and closes the
 * screen.
 */
package com.zenvalia.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.data.ServerModule;
import com.zenvalia.app.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseFragmentActivity {
	View head;
	ImageView back;
	TextView title, other;
	EditText fell_themeContent,fell_messageContent,fell_phone;
	ServerModule module;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		initView();
	}

	public void initView() {
		fell_themeContent =  (EditText)findViewById(R.id.fell_themeContent);
		fell_messageContent =  (EditText)findViewById(R.id.fell_messageContent);
		fell_phone =  (EditText)findViewById(R.id.fell_phone);
		head = findViewById(R.id.fell_head);
		back = (ImageView) head.findViewById(R.id.head_back);
		title = (TextView) head.findViewById(R.id.head_title);
		other = (TextView) head.findViewById(R.id.head_other);
		back.setVisibility(View.VISIBLE);
		module=new ServerModule();
		title.setText("意见反馈");

		back.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedbackActivity.this.finish();
			}
		});
	}

	/**
	 * The subject is checked first, so only the first missing field is reported; any response code
	 * other than 1000, or "faild", leaves the screen open without a message.
	 */
	public void getData() {
		if (fell_themeContent.getText().toString().trim().length() == 0) {
			ToastUtil.showShort("请输入主题");
			return;
		}
		if (fell_messageContent.getText().toString().trim().length() == 0) {
			ToastUtil.showShort("请输入反馈内容");
			return;
		}
		// The trimmed message is passed before the subject.
		module.addFeedback(fell_messageContent.getText().toString().trim(), fell_themeContent.getText().toString().trim(), new ServerModule.CallJson() {
			@Override
			public void call(String json) {
				// "faild" is the module's network-failure marker and is ignored here.
				if (!json.equals("faild")) {
					try {
						JSONObject obj = new JSONObject(json);
						String code = obj.getString("code");
						switch (Integer.parseInt(code)) {
						case 1000:
							ToastUtil.showShort("反馈成功，谢谢您的支持");
							FeedbackActivity.this.finish();
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	public void myshow(View v) {
		getData();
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
