/*
 * The same start screen as the step-counter one: weather for the user's location plus buttons to
 * the sports charts and the training video list, with one extra text view bound from the layout.
 * Views are bound in initView during onCreateView, and the weather request starts in
 * onViewCreated. Its callback updates the icon and text only for a response with code 1000.
 */
package com.zenvalia.app.run.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.activity.TrainingVideoListActivity;
import com.zenvalia.app.data.VersionData;
import com.zenvalia.app.entity.WeatherEntity;
import com.zenvalia.app.fragment.MyBaseFragment;
import com.zenvalia.app.run.activity.SportsChartsActivity;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class Fragment_Train extends MyBaseFragment {

	ImageView runhome_wetherIcon;
	TextView runhome_wetherdu;
	TextView tv_run_total;
	View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_runhome_start_train,
				container, false);
		initView();
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getUserLocationWeather();
	}

	/**
	 * Relies on view having been inflated first in onCreateView.
	 */
	private void initView() {
		runhome_wetherIcon = (ImageView) view.findViewById(R.id.runhome_wetherIcon);
		runhome_wetherdu = (TextView) view.findViewById(R.id.runhome_wetherdu);
		tv_run_total = (TextView) view.findViewById(R.id.tv_run_total);

		// Clicks from these two views are dispatched by id in onClickView.
		view.findViewById(R.id.runhome_sport_charts).setOnClickListener(this);
		view.findViewById(R.id.run_home_button_start).setOnClickListener(this);

	}

	@Override
	public void onClickView(View v) {

		switch (v.getId()) {
		case R.id.runhome_sport_charts:
			Intent intent_main = new Intent(getActivity(),
					SportsChartsActivity.class);
			startActivity(intent_main);
			break;
		case R.id.run_home_button_start:
			Intent intent_train = new Intent(getActivity(),
					TrainingVideoListActivity.class); 
			startActivity(intent_train);
			break;
		}
	}

	public void getUserLocationWeather() {
		new VersionData().getUserLocationWeather(new VersionData.CallJson() {
			@Override
			public void callJson(String json) {
				// The request reports failure as the string "faild"; the weather views are then
				// left as they are.
				if (!json.equals("faild")) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						// The code field is read as a string and parsed; only 1000 leads to an
						// update.
						switch (Integer.parseInt(jsonObject.getString("code"))) {
						case 1000:
							WeatherEntity entity = JsonUtils.getEntityByJson(
									json, WeatherEntity.class);
							String weather_pic = "";
							if(entity.data.weather_pic.startsWith("http://")){
								weather_pic = entity.data.weather_pic;
							}else{
								weather_pic = "http://"+entity.data.weather_pic;
							}
							HttpUtil.LoadImage(weather_pic,
									runhome_wetherIcon);
							// Temperature goes on the first line, PM2.5 and air quality on the
							// second.
							runhome_wetherdu.setText(entity.data.temperature
									+ "\n" + entity.data.pm25+" "+entity.data.quality); // 温度\nPM2.5 空气质量
							break;
						default:
							break;
						}
					} catch (JSONException e) {
						// Parse errors are printed and otherwise ignored.
						e.printStackTrace();
					}
				}
			}
		});
	}

}
