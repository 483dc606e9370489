/*
 * Shows the text passed in the "scanResult" intent extra under a fixed title, with a back arrow
 * that closes the screen; initView must run before initTitle because the title views are looked up
 * inside head.
 */
package com.zenvalia.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;

public class ShowQlCoderesultActivity extends BaseFragmentActivity {

	View head;
	ImageView back;
	TextView title;
	TextView code_result;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showqlcoderesultactivity);
		initView();
		getIntentData();
	}
	
	public void initView()
	{
		head = findViewById(R.id.code_head);
		code_result = (TextView) findViewById(R.id.code_result);
		initTitle();
	}
	
	public void initTitle()
	{
		back = (ImageView) head.findViewById(R.id.head_back);
		title = (TextView) head.findViewById(R.id.head_title);
		
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setText("扫描结果");
	}
	
	public void getIntentData()
	{
		String result = getIntent().getStringExtra("scanResult");
		// A missing extra is shown as the text "null" because of string concatenation.
		code_result.setText("扫描结果为: " + result);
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
