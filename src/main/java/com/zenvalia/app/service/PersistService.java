/*
 * Counts steps from accelerometer readings inside an Android service and broadcasts the running
 * total. onCreate registers a listener at the fastest sample rate and sets the static FLAG. Each
 * sample whose x or y magnitude exceeds 15 goes into paired two-element windows. A sign change
 * between the two kept x values, or else the two kept y values, adds a step and broadcasts
 * "com.zenvalia.step.number" with "stepnum". onDestroy clears FLAG, unregisters the listener and
 * sends the count once more.
 */
package com.zenvalia.app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.IBinder;

import com.zenvalia.app.utils.LogUhut;

import java.util.ArrayList;

public class PersistService extends Service {
	private SensorManager mSensorManager;
	/**
	 * Static, so it is shared by every instance; it is true from listener registration until
	 * onDestroy.
	 */
	public static Boolean FLAG = false;
	public static final String ACTION = "com.zenvalia.app.service.PersistService";
	persistThread yy;
	/**
	 * xValues and yValues are always added to and trimmed together, so index i in both lists comes
	 * from the same sensor event.
	 */
	private ArrayList<Float> xValues = new ArrayList<>();
	private ArrayList<Float> yValues = new ArrayList<>();
	// 步数
	int stepnum = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void peristm() {
		FLAG = true;
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensorManager.registerListener(listener,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_FASTEST);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		peristm();
		LogUhut.e("开始线程", "开始线程");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		FLAG = false;
		if (listener != null) {
			// mSensorManager is only set in peristm, so this relies on onCreate having run first.
			mSensorManager.unregisterListener(listener);
		}
		// The final broadcast repeats the current total so receivers get it when the service
		// stops.
		Intent intent = new Intent("com.zenvalia.step.number");
		Bundle bundle = new Bundle();
		bundle.putInt("stepnum", stepnum);
		intent.putExtras(bundle);
		// 发送广播
		sendBroadcast(intent);
	}

	private SensorEventListener listener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			float xValue = event.values[0];
			float yValue = event.values[1];
			// Weak samples are dropped without touching the windows, e.g. x=3, y=4 leaves the last
			// two strong samples in place.
			if (Math.abs(xValue) > 15 || Math.abs(yValue) > 15) {
				xValues.add(xValue);
				yValues.add(yValue);
				// Keeps only the two newest strong samples for the sign comparison.
				if (xValues.size() > 2) {
					xValues.remove(0);
					yValues.remove(0);
				}
				// With size below 2, the first strong sample after start only fills the window and
				// never counts.
				if (Math.abs(xValue) > 10 && xValues.size() >= 2) {
					// A step is one sign change of x between the last two recorded samples, e.g.
					// -16 then 17, or 18 then -15. A zero matches either sign. A weak x leaves the
					// sample to the y check below.
					if (xValues.get(xValues.size() - 1) >= 0
							&& xValues.get(xValues.size() - 2) <= 0) {
						LogUhut.e("xxx", "记录一次步数");
						LogUhut.e("sss", "X:" + xValue + "==Y:" + yValue);
						stepnum++;
						LogUhut.e("行走步数：", stepnum + "");
						Intent intent = new Intent("com.zenvalia.step.number");
						Bundle bundle = new Bundle();
						bundle.putInt("stepnum", stepnum);
						intent.putExtras(bundle);
						// 发送广播
						sendBroadcast(intent);
					} else if (xValues.get(xValues.size() - 1) <= 0
							&& xValues.get(xValues.size() - 2) >= 0) {
						LogUhut.e("xxx", "记录一次步数");
						LogUhut.e("sss", "X:" + xValue + "==Y:" + yValue);
						stepnum++;
						LogUhut.e("行走步数：", stepnum + "");
						Intent intent = new Intent("com.zenvalia.step.number");
						Bundle bundle = new Bundle();
						bundle.putInt("stepnum", stepnum);
						intent.putExtras(bundle);
						// 发送广播
						sendBroadcast(intent);
					}
				} else {
					// Reached when |x| is at most 10, e.g. x=2, y=-16 after an earlier y=17 counts
					// one step.
					if (Math.abs(yValue) > 10 && yValues.size() >= 2) {
						if (yValues.get(yValues.size() - 1) >= 0
								&& yValues.get(yValues.size() - 2) <= 0) {
							LogUhut.e("yyy", "记录一次步数");
							LogUhut.e("sss", "X:" + xValue + "=Y:" + yValue);
							stepnum++;
							LogUhut.e("行走步数：", stepnum + "");
							Intent intent = new Intent("com.zenvalia.step.number");
							Bundle bundle = new Bundle();
							bundle.putInt("stepnum", stepnum);
							intent.putExtras(bundle);
							// 发送广播
							sendBroadcast(intent);
						} else if (yValues.get(yValues.size() - 1) <= 0
								&& yValues.get(yValues.size() - 2) >= 0) {
							LogUhut.e("yyy", "记录一次步数");
							LogUhut.e("sss", "X:" + xValue + "=Y:" + yValue);
							stepnum++;
							LogUhut.e("行走步数：", stepnum + "");
							Intent intent = new Intent("com.zenvalia.step.number");
							Bundle bundle = new Bundle();
							bundle.putInt("stepnum", stepnum);
							intent.putExtras(bundle);
							// 发送广播
							sendBroadcast(intent);
						}
					}
				}

			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};
	/**
	 * Incremented each time a persistThread runs.
	 */
	int count = 0;

	/**
	 * run registers the same listener again through peristm.
	 */
	class persistThread extends Thread {
		@Override
		public void run() {
			count++;
			peristm();
		}

	}

}
