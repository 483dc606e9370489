/*
 * Turns each step-detector event into a broadcast carrying a running total. The total lives in
 * this instance, starting at zero, so a fresh StepDetector counts from zero again; the class does
 * not register itself with any sensor.
 */
package com.zenvalia.app.service;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;

/**
 * 计步监听：按步测器（TYPE_STEP_DETECTOR）事件计数，其它传感器的事件不计；
 * 每一步发出与 PersistService 相同的 "com.zenvalia.step.number" 广播，"stepnum" 为累计步数。
 */
public class StepDetector implements SensorEventListener {

	private Context context;
	private int stepnum = 0;

	public StepDetector(Context context) {
		this.context = context;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Events from other sensors are dropped, so they neither change the count nor send a
		// broadcast.
		if (event.sensor.getType() != Sensor.TYPE_STEP_DETECTOR) {
			return;
		}
		// Each step-detector event counts as one step.
		stepnum++;
		Intent intent = new Intent("com.zenvalia.step.number");
		Bundle bundle = new Bundle();
		bundle.putInt("stepnum", stepnum);
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
