/*
 * Shows the group notification list through an AddGroupListAdapter bound to the ListView. A fresh
 * adapter is built in onCreate and again on each onResume, so the list is rebuilt whenever the
 * screen returns to the foreground. The hardware back key sets result code 1 before closing, while
 * the header's back arrow closes without setting a result. Item clicks are received but do
 * nothing.
 */
package com.zenvalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.adapter.AddGroupListAdapter;

public class AddGroupListActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {

	ListView addgroup_list;
	View head;
	ImageView head_back;
	TextView head_title;
	AddGroupListAdapter groupAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addgrouplist);
		intitView();
		initTitleView();
		// onResume runs right after onCreate, so on first start the adapter is created twice.
		setAdapter();
	}

	private void setAdapter() {
		groupAdapter = new AddGroupListAdapter(this);
		addgroup_list.setAdapter(groupAdapter);
	}

	private void intitView() {
		addgroup_list = (ListView) findViewById(R.id.addgroup_list);
		addgroup_list.setOnItemClickListener(this);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			// Result code 1 with an empty Intent tells the caller the screen was closed with the
			// back key.
			setResult(1, intent);
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void initTitleView() {
		head = findViewById(R.id.addgroup_title);
		head_back = (ImageView) head.findViewById(R.id.head_back);
		head_title = (TextView) head.findViewById(R.id.head_title);
		head_title.setText("社团通知");
		head_back.setVisibility(View.VISIBLE);
		head_back.setImageResource(R.drawable.back);
		head_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Replacing the adapter instead of refreshing the old one makes the list be built again
		// from scratch on every resume.
		setAdapter();

	}

	@Override
	protected void onPause() {

		super.onPause();
	}

}
