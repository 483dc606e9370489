/*
 * Shows a user's running achievements: totals, single-run bests and best times over fixed
 * distances. onCreate binds the views and the title and reads the "userId" extra; checkuserId then
 * picks the source of the values. For the logged-in user's own id the values come from the cache
 * in UserAchievementSpHelper, and for any other id they come from
 * GetUsingData.getUsersAchievement. Both paths format the eleven values the same way. Distances go
 * through Utils.mTokm with " km" added, durations through Long.parseLong and
 * TimeUtil.formatDuring, calories through Utils.toInt with " kcal", and the speed is shown as it
 * is with " km/h".
 */
package com.zenvalia.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.data.GetUsingData;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.sphelper.UserAchievementSpHelper;
import com.zenvalia.app.utils.TimeUtil;
import com.zenvalia.app.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAchievementActivity extends BaseFragmentActivity {
	TextView achieve_totalDistance,achieve_totalTime,achieve_totalTimes,achieve_totalCalorie,achieve_sigleFastAvg,achieve_sigleLongDistance,
	achieve_sigleLongTime,achieve_threeKmFast,achieve_fiveKmFast,achieve_halfMarathonFast,achieve_marathonFast;
	 ImageView back;
	 TextView title;
	 GetUsingData data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myachievementactivity);
		// initView has to run before initTitle, because initTitle uses the back and title views
		// that initView finds.
		initView();
		initTitle();
		// getIntentData has to run before checkuserId, which reads userId.
		getIntentData();
		checkuserId();
	}
	private String userId;
	public void initView(){
		achieve_totalDistance = (TextView) findViewById(R.id.achieve_totalDistance);
		achieve_totalTime = (TextView) findViewById(R.id.achieve_totalTime);
		achieve_totalTimes = (TextView) findViewById(R.id.achieve_totalTimes);
		achieve_totalCalorie = (TextView) findViewById(R.id.achieve_totalCalorie);
		achieve_sigleFastAvg = (TextView) findViewById(R.id.achieve_sigleFastAvg);
		achieve_sigleLongDistance = (TextView) findViewById(R.id.achieve_sigleLongDistance);
		
		achieve_sigleLongTime = (TextView) findViewById(R.id.achieve_sigleLongTime);
		achieve_threeKmFast = (TextView) findViewById(R.id.achieve_threeKmFast);
		achieve_fiveKmFast = (TextView) findViewById(R.id.achieve_fiveKmFast);
		achieve_halfMarathonFast = (TextView) findViewById(R.id.achieve_halfMarathonFast);
		achieve_marathonFast = (TextView) findViewById(R.id.achieve_marathonFast);
	
		back = (ImageView) findViewById(R.id.head_back);
		title = (TextView) findViewById(R.id.head_title);
		data = new GetUsingData();
		
	}
	
	public void initTitle(){
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();

			}
		});
		title.setText("运动成就");
	}
	public void getIntentData(){
		userId = getIntent().getStringExtra("userId");
	}
	
	public void checkuserId(){
		// If the id matches the logged-in user, cached values are shown without a network call.
		if(userId.equals(UserInfo.getInstance().getUserId())){
			readLoacal();
		}else{
			getData();
		}
	}
	
	/**
	 * 取本地数据
	 */
	public void readLoacal(){
		// The numeric keys default to "0", so a missing value parses to 0 instead of failing in
		// Long.parseLong. totalTimes and sigleFastAvg default to "", so they show blank or just "
		// km/h".
		achieve_totalDistance.setText(Utils.mTokm(UserAchievementSpHelper.readOneValue("totalDistance", "0"))+" km");
		achieve_totalTime.setText(TimeUtil.formatDuring(Long.parseLong(UserAchievementSpHelper.readOneValue("totalTime", "0"))));
		achieve_totalTimes.setText(UserAchievementSpHelper.readOneValue("totalTimes", ""));
		achieve_totalCalorie.setText(Utils.toInt(UserAchievementSpHelper.readOneValue("totalCalorie", "0"))+" kcal");
		achieve_sigleFastAvg.setText(UserAchievementSpHelper.readOneValue("sigleFastAvg", "")+" km/h");
		achieve_sigleLongDistance.setText(Utils.mTokm(UserAchievementSpHelper.readOneValue("sigleLongDistance", "0"))+" km");
		achieve_sigleLongTime.setText(TimeUtil.formatDuring(Long.parseLong(UserAchievementSpHelper.readOneValue("sigleLongTime", "0"))));
		achieve_threeKmFast.setText(TimeUtil.formatDuring(Long.parseLong(UserAchievementSpHelper.readOneValue("threeKmFast","0" ))));
		achieve_fiveKmFast.setText(TimeUtil.formatDuring(Long.parseLong(UserAchievementSpHelper.readOneValue("fiveKmFast","0" ))));
		achieve_halfMarathonFast.setText(TimeUtil.formatDuring(Long.parseLong(UserAchievementSpHelper.readOneValue("halfMarathonFast","0"))));
		achieve_marathonFast.setText(TimeUtil.formatDuring(Long.parseLong(UserAchievementSpHelper.readOneValue("marathonFast","0" ))));
		
		
	}
	
	/**
	 * 联网取数据
	 */
	public void getData(){
		showLoadingDialog();
		data.getUsersAchievement(userId, new GetUsingData.CallJson() {
			
			@Override
			public void callJson(String result) {
				if(!result.equals("faild")){
					try {
						JSONObject json = new JSONObject(result);
						
						// Any code other than 1000 leaves the views as they were laid out.
						switch (Integer.parseInt(json.getString("code"))) {
						case 1000:
							// Only the first object of the "data" array is read. This local
							// variable hides the GetUsingData field of the same name inside this
							// case.
							JSONObject data = json.getJSONArray("data").getJSONObject(0);
							achieve_totalDistance.setText(Utils.mTokm(data.getString("totalDistance"))+" km");
							achieve_totalTime.setText(TimeUtil.formatDuring(Long.parseLong(data.getString("totalTime"))));
							achieve_totalTimes.setText(data.getString("totalTimes"));
							achieve_totalCalorie.setText(Utils.toInt(data.getString("totalCalorie"))+" kcal");
							achieve_sigleFastAvg.setText(data.getString("sigleFastAvg")+" km/h");
							achieve_sigleLongDistance.setText(Utils.mTokm(data.getString("sigleLongDistance"))+" km");
							achieve_sigleLongTime.setText(TimeUtil.formatDuring(Long.parseLong(data.getString("sigleLongTime"))));
							achieve_threeKmFast.setText(TimeUtil.formatDuring(Long.parseLong(data.getString("threeKmFast"))));
							achieve_fiveKmFast.setText(TimeUtil.formatDuring(Long.parseLong(data.getString("fiveKmFast"))));
							achieve_halfMarathonFast.setText(TimeUtil.formatDuring(Long.parseLong(data.getString("halfMarathonFast"))));
							achieve_marathonFast.setText(TimeUtil.formatDuring(Long.parseLong(data.getString("marathonFast"))));
							
							break;
                        default: break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				
				}
				// This line is reached on a "faild" result, on a code other than 1000 and after a
				// JSONException, so in those cases the dialog opened by getData is closed.
				dismissDialog();
			}
		});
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
