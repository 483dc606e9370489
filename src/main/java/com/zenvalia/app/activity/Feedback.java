/*
 * Sends user feedback: initView finds the fields and creates the ServerModule, and myshow submits
 * the subject and message through addFeedback once both are non-blank. Only code 1000 gives
 * visible feedback, a thanks toast followed by closing the screen; other replies leave the form as
 * it was.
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

// 意见反馈
public class Feedback extends BaseFragmentActivity {
	View head;
	EditText fell_phone, fell_themeContent, fell_messageContent;
	ImageView back;
	TextView title, other;
	/**
	 * Created in initView, so getData depends on initView having run.
	 */
	ServerModule module;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		initView();
	}

	public void initView() {
		fell_themeContent = (EditText) findViewById(R.id.fell_themeContent);
		fell_messageContent = (EditText) findViewById(R.id.fell_messageContent);
		fell_phone = (EditText) findViewById(R.id.fell_phone);
		head = findViewById(R.id.fell_head);
		back = (ImageView) head.findViewById(R.id.head_back);
		title = (TextView) head.findViewById(R.id.head_title);
		other = (TextView) head.findViewById(R.id.head_other);
		back.setVisibility(View.VISIBLE);
		module = new ServerModule();
		title.setText("意见反馈");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void getData() {
		if (fell_themeContent.getText().toString().trim().length() == 0) {
			// context is inherited from BaseFragmentActivity, as this class declares no such
			// field.
			ToastUtil.showShort(context, "请输入主题");
			return;
		}
		if (fell_messageContent.getText().toString().trim().length() == 0) {
			ToastUtil.showShort(context, "请输入反馈内容");
			return;
		}
		// The message goes first and the subject second, the reverse of the order they are
		// validated.
		module.addFeedback(fell_messageContent.getText().toString().trim(),
				fell_themeContent.getText().toString().trim(), new ServerModule.CallJson() {
					@Override
					public void call(String result) {
						// A "faild" reply skips parsing; that case, codes other than 1000 and JSON
						// errors show no toast.
						if (!result.equals("faild")) {
							try {
								JSONObject json = new JSONObject(result);
								switch (Integer.parseInt(json.getString("code"))) {
								case 1000:
									ToastUtil.showShort(context, "反馈成功，谢谢您的支持");
									finish();
									break;

								default:
									break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Any view wired here submits the form; the view passed in is not inspected.
	 */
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
