package com.zenvalia.app.run.utils;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.zenvalia.app.MyApplication;
import com.zenvalia.app.run.entity.AddSteps;
import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.app.utils.DBUtils;
import com.zenvalia.app.utils.RunConstant;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.ex.DbException;

/**
 * 计步传感器: counts today's steps with the step counter (the step detector where there is none).
 * Today's count is kept under RunConstant.TO_DAY_FRIST_STEP and sent with a broadcast of that
 * action ("result"); a finished day is stored as an AddSteps row for upload.
 */
public class SensorUtils implements SensorEventListener {

	/** the day TO_DAY_FRIST_STEP counts, yyyy-MM-dd */
	private static final String STEP_DAY = "TO_DAY_STEP_DAY";

	private static SensorUtils instance;
	private final Context context = MyApplication.getContext();
	private boolean registered = false;

	public static synchronized SensorUtils getInstance() {
		if (instance == null) {
			instance = new SensorUtils();
		}
		return instance;
	}

	/**
	 * 注册传感器. Called each time the run service starts; only the first call registers.
	 */
	public void register() {
		if (registered) {
			return;
		}
		SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
		if (sensor == null) {
			sensor = manager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
		}
		if (sensor != null) {
			registered = manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
		// a day that ended while nothing counted is closed now
		addSteps(0);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int walked = 1;// one detector event is one step
		if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
			// The counter sums the steps since boot: count the rise since the last reading, or
			// the whole value after a reboot. The first reading ever only sets the base.
			int now = (int) event.values[0];
			int last = UserInfoSpHelper.getInt(RunConstant.TO_DAY_LAST_STEP, -1);
			UserInfoSpHelper.putInt(RunConstant.TO_DAY_LAST_STEP, now);
			walked = last < 0 ? 0 : (now >= last ? now - last : now);
		}
		addSteps(walked);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private void addSteps(int walked) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String day = UserInfoSpHelper.getString2(STEP_DAY, today);
		int steps = UserInfoSpHelper.getInt(RunConstant.TO_DAY_FRIST_STEP, 0);
		if (!day.equals(today)) {
			saveDay(day, steps);
			steps = 0;
		}
		steps += walked;
		UserInfoSpHelper.putString2(STEP_DAY, today);
		UserInfoSpHelper.putInt(RunConstant.TO_DAY_FRIST_STEP, steps);

		Intent intent = new Intent(RunConstant.TO_DAY_FRIST_STEP);
		intent.setPackage(context.getPackageName());
		intent.putExtra("result", steps);
		context.sendBroadcast(intent);
	}

	// keeps a finished day until Fragment_Run uploads it
	private void saveDay(String day, int steps) {
		if (steps <= 0) {
			return;
		}
		AddSteps addSteps = new AddSteps();
		addSteps.setSteps(steps);
		addSteps.setEndDateTime(day + " 23:59:59");
		try {
			DBUtils.getInstence().getDB().save(addSteps);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
