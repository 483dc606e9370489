/*
 * Shows one user's challenge record: totals, name, avatar and a list of past games. onCreate
 * builds the views, attaches the adapter to the shared list, then reads the user id from the
 * "gameRecord" extra and asks RunThemeData for the records. The callback fills the header and
 * refills the list sorted by creation time. Tapping a game opens its details only if its theme
 * still exists in the local RunThemeDao; otherwise a dialog is shown. The static runTopData holds
 * the live instance until onDestroy.
 */
package com.zenvalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvalia.app.MyApplication;
import com.zenvalia.app.R;
import com.zenvalia.app.adapter.RecordDetailsAcdapter;
import com.zenvalia.app.custom.mAlertDialog;
import com.zenvalia.app.data.RunThemeData;
import com.zenvalia.app.db.RunThemeDao;
import com.zenvalia.app.entity.GameRecord;
import com.zenvalia.app.entity.RunData;
import com.zenvalia.app.entity.TopData;
import com.zenvalia.app.entity.UserGameRecord;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.app.utils.TimeUtil;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalRecordActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	TextView mileage, person_mileage, challenge_time, challenge_mileage;
	TextView succeed_time, challenge_succeed, succeed_mileage;
	ImageView back, details, icon;
	TextView name, title;
	ListView listView;
	RelativeLayout person_relayout;
	List<GameRecord> list = new ArrayList<GameRecord>();
	RecordDetailsAcdapter recordDetailsAcdapter;
	/**
	 * Refers to the current instance; onDestroy resets it only while it still points at this
	 * instance, so an older instance's teardown does not clear a newer one.
	 */
	public static PersonalRecordActivity runTopData = null;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_details);
		runTopData = this;
		// Any exception from setup, such as a missing extra or a non-numeric user id, is printed
		// and the screen stays with empty views.
		try {
			initView();
			setAdapter();
			setData();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void setData() throws Exception {
		TopData topData = (TopData) getIntent().getSerializableExtra(
				"gameRecord");
		userId = topData.getUserId();
		// The id is trimmed before parsing, while the String form is kept for the header click
		// that opens the person view.
		setGameRecord(Integer.parseInt(userId.trim()));
	}
	protected  mAlertDialog  mdialog = null;

	public void initView() {
		person_relayout = (RelativeLayout) findViewById(R.id.person_relayout);
		name = (TextView) findViewById(R.id.head_title);
		back = (ImageView) findViewById(R.id.head_back);
		back.setVisibility(View.VISIBLE);

		back.setOnClickListener(this);
		person_relayout.setOnClickListener(this);
		title = (TextView) findViewById(R.id.person_title);
		name.setText("个人战绩");
		mileage = (TextView) findViewById(R.id.mileage);
		person_mileage = (TextView) findViewById(R.id.person_mileage);
		icon = (ImageView) findViewById(R.id.person_icon);
		details = (ImageView) findViewById(R.id.person_img_details);

		succeed_time = (TextView) findViewById(R.id.succeed_time);
		challenge_succeed = (TextView) findViewById(R.id.challenge_succeed);
		succeed_mileage = (TextView) findViewById(R.id.succeed_mileage);
		challenge_mileage = (TextView) findViewById(R.id.challenge_mileage);
		challenge_time = (TextView) findViewById(R.id.challenge_time);
		challenge_temps = (TextView) findViewById(R.id.challenge_temps);
		listView = (ListView) findViewById(R.id.record_details_listview);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				Intent intent=new Intent(MyApplication.getContext(),RunThemeDetailsActivity.class);
				// Looks up the tapped game's theme in the local database by its gameId; when none
				// is found, a dialog replaces the navigation.
				List<RunData> findRunlist =RunThemeDao.findRunThemeDao("id", list.get(position).getGameId());
				if(findRunlist==null||findRunlist.size()==0){
					mdialog=new mAlertDialog(PersonalRecordActivity.this).builder();
					mdialog.setTitle("提示");
					mdialog.setMsg("该图案已经下线，您可以尝试挑战其他图案");
					mdialog.setPositiveButton("确定", new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							
							if(mdialog!=null){
								mdialog.dismiss();
							}
						}}).show();
				}else{
					intent.putExtra("gameId", list.get(position).getGameId());
					startActivity(intent);
				}
				
			}});
	}
	protected TextView challenge_temps;

	public void setGameRecord(int user_Id) {
		RunThemeData runThemeData = new RunThemeData();
		runThemeData.getGameRecordList(user_Id, this,
				new RunThemeData.CallJson() {
					@Override
					public void callJson(Object _json) {
						// The literal "faild" marks a failed request and shows an error toast;
						// anything else is parsed as JSON, and only code 1000 updates the screen.
						if (_json.equals("faild")) {
							ToastUtil.showShort(R.string.fmt_iap_err);
						} else {
							try {
								JSONObject jsonObject = new JSONObject(_json
										.toString());
								String code = jsonObject.getString("code");

								switch (Integer.parseInt(code)) {
								case 1000:
									UserGameRecord userRecord = JsonUtils
											.getEntityByJson(_json.toString(),
													UserGameRecord.class);

									succeed_time.setText(userRecord.getData()
											.getNum());
									// Distances arrive in metres and are divided by 1000 for km,
									// e.g. "12345" becomes 12.345 before RunUtils.doubleTwo
									// formats it.
									person_mileage.setText(RunUtils
											.doubleTwo((Double.parseDouble(userRecord.getData().getSumUserRecord())/1000))+"km");
									// sumTime must be an integer string for parseInt;
									// TimeUtil.formatDuring turns it into display text.
									challenge_time.setText(TimeUtil.formatDuring(Integer.parseInt(userRecord
													.getData().getSumTime())));
									succeed_mileage.setText(RunUtils
											.doubleTwo((Double.parseDouble(userRecord.getData().getSumDistance())/1000))+"km");

									title.setText(userRecord.getData()
											.getUserName());
									HttpUtil.LoadRoundImage(
											Utils.getSpliceURL(userRecord
													.getData().getUserPic()),
											icon);
									// The list is refilled in place and sorted before the adapter
									// is notified; when getGameRecord is null, the previous items
									// stay.
									if (userRecord.getData().getGameRecord() != null) {
										list.clear();
										list.addAll(userRecord.getData()
												.getGameRecord());
										Collections.sort(list,
												new MyComparator());
									}
									recordDetailsAcdapter.notifyDataSetChanged();
									break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			finish();
			break;
		case R.id.person_relayout:
			IntentUtils.jumpToPersonView(this, userId);
			break;
		}
	}

	public void setAdapter() {
		recordDetailsAcdapter = new RecordDetailsAcdapter(list, this);
		listView.setAdapter(recordDetailsAcdapter);
	}

	class MyComparator implements Comparator<GameRecord> {

		/**
		 * Orders records by createDateTime converted with Utils.timeToLong, ascending, so the
		 * oldest game comes first and equal times compare as 0.
		 */
		@Override
		public int compare(GameRecord object1, GameRecord object2) {// 实现接口中的方法
			GameRecord p1 = object1;
			GameRecord p2 = object2;
			long long1 = Utils.timeToLong(p1.getCreateDateTime());
			long long2 = Utils.timeToLong(p2.getCreateDateTime());
			return new Double(long1).compareTo(new Double(long2));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any dialog still open so it is not left attached to the finished activity.
		if(mdialog!=null){
			mdialog.dismiss();
		}
		if (runTopData == this) {
			runTopData = null;
		}
	}
}
