/*
 * Tracks whether the screen is on: screen-off sets the static flag false, screen-on or unlock sets
 * it true, and each new value is also saved under "isDrawline" through UserInfoSpHelper.
 */
package com.zenvalia.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvalia.app.sphelper.UserInfoSpHelper;

/**
 * 屏幕亮灭（ACTION_SCREEN_ON/OFF、ACTION_USER_PRESENT，须动态注册）：记下屏幕是否亮着，
 * ProtectionReceiver 只在灭屏时把跑步页唤到前台。
 */
public class ProtectionScreeReceiver extends BroadcastReceiver {

	/** 屏幕亮着为 true */
	public static boolean isDrawline = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			isDrawline = false;
		} else if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
			isDrawline = true;
		} else {
			// Other actions leave both the flag and the stored value untouched.
			return;
		}
		UserInfoSpHelper.putBoolean("isDrawline", isDrawline);
	}
}
