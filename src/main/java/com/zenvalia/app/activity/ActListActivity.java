/*
 * Hosts two fragments, a nearby list and a recommended list, in one container and switches between
 * them when their radio buttons are tapped. The "type" intent extra is read first and passed in
 * the arguments of each fragment when it is created. Each switch hides whichever fragments exist,
 * then either adds the chosen one on first use or shows the instance kept in its field. Because of
 * this, each fragment is created at most once per activity instance and keeps its state across tab
 * changes. The nearby fragment is shown when the screen opens.
 */
package com.zenvalia.app.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.fragment.Fragment_NearGroupAct;
import com.zenvalia.app.fragment.Fragment_RecommendGroupAty;

public class ActListActivity extends BaseFragmentActivity {

	TextView head_title;
	TextView head_other;
	LinearLayout groupAct_back;
	FrameLayout groupAct_fm;
	RadioButton groupAct_RecommendAct, groupAct_NearAct;
	ImageView line1, line2;
	Fragment_RecommendGroupAty fragment_Recommend;
	Fragment_NearGroupAct fragment_NearGroupAct;
	/**
	 * Null when the intent carries no "type" extra; in that case an empty string is passed to the
	 * fragments.
	 */
	String type = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.groupactactivity);
		// This must run before setDefaultPage, because the fragment arguments are built from type.
		getIntentData();
		initView();
		initTitle();
		setDefaultPage();

	}

	public void initView() {

		groupAct_RecommendAct = (RadioButton) findViewById(R.id.groupAct_RecommendAct);
		groupAct_NearAct = (RadioButton) findViewById(R.id.groupAct_NearAct);

		line1 = (ImageView) findViewById(R.id.line1);
		line2 = (ImageView) findViewById(R.id.line2);
		groupAct_back = (LinearLayout) findViewById(R.id.groupAct_back);

	}

	public void getIntentData() {

		type = getIntent().getStringExtra("type");

	}

	/**
	 * On the first call both fragment fields are still null, so hideFragments hides nothing and
	 * the nearby fragment is added.
	 */
	public void setDefaultPage() {

		Bundle data = new Bundle();
		data.putString("type", type == null ? "" : type);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		hideFragments(transaction);

		// 换页
		if (fragment_NearGroupAct == null) {

			fragment_NearGroupAct = new Fragment_NearGroupAct();
			fragment_NearGroupAct.setArguments(data);

			transaction.add(R.id.groupAct_fm, fragment_NearGroupAct);

		} else {
			transaction.show(fragment_NearGroupAct);
		}

		transaction.commit();

	}

	/**
	 * Only fragments created so far are hidden; the null checks skip a tab that has never been
	 * opened.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (fragment_Recommend != null) {
			transaction.hide(fragment_Recommend);
		}
		if (fragment_NearGroupAct != null) {
			transaction.hide(fragment_NearGroupAct);
		}
	}

	public void myshow(View view) {

		// A fresh Bundle is built on every tap, but it is used only when the chosen fragment does
		// not exist yet.
		Bundle data = new Bundle();
		data.putString("type", type == null ? "" : type);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		hideFragments(transaction);

		switch (view.getId()) {

		case R.id.groupAct_NearAct:

			if (fragment_NearGroupAct == null) {

				fragment_NearGroupAct = new Fragment_NearGroupAct();
				fragment_NearGroupAct.setArguments(data);

				transaction.add(R.id.groupAct_fm, fragment_NearGroupAct);

			} else {
				transaction.show(fragment_NearGroupAct);
			}

			// The selected tab's text takes the clubusertablebg2 colour and the other turns black.
			// line1 underlines the nearby tab and line2 the recommended tab.
			groupAct_RecommendAct.setTextColor(Color.BLACK);

			groupAct_NearAct.setTextColor(getResources().getColor(R.color.clubusertablebg2));
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.INVISIBLE);
			break;
		case R.id.groupAct_RecommendAct:
			if (fragment_Recommend == null) {

				fragment_Recommend = new Fragment_RecommendGroupAty();
				fragment_Recommend.setArguments(data);

				transaction.add(R.id.groupAct_fm, fragment_Recommend);
			} else {
				transaction.show(fragment_Recommend);
			}

			groupAct_RecommendAct.setTextColor(getResources().getColor(R.color.clubusertablebg2));

			groupAct_NearAct.setTextColor(Color.BLACK);
			line1.setVisibility(View.INVISIBLE);
			line2.setVisibility(View.VISIBLE);

			break;
		}

		transaction.commit();
	}

	public void initTitle() {

		groupAct_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Because super is not called, nothing for this activity is saved, and after recreation
	 * onCreate rebuilds both the fragments and the tab state from scratch.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// 不保存状态，避免重建时恢复出重复的Fragment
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
