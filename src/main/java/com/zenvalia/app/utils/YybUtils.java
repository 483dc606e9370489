package com.zenvalia.app.utils;

import android.content.Context;
import android.content.Intent;

import com.zenvalia.app.run.service.TimeService;
import com.zenvalia.app.sphelper.UserInfoSpHelper;

/**
 * The older screens' run helpers: the same arithmetic as RunUtils.
 */
public class YybUtils {

	public static String SpeedToPace(String time, String distance) {
		return RunUtils.SpeedToPace(time, distance);
	}

	public static String changehms(int seconds) {
		return RunUtils.changehms(seconds);
	}

	public static String doubleTwo(double value) {
		return RunUtils.doubleTwo(value);
	}

	public static int dip2px(Context context, float dipValue) {
		return RunUtils.dip2px(context, dipValue);
	}

	public static int paceToColor(double pace) {
		return RunUtils.paceToColor(pace);
	}

	public static String getCharAndNumr(int n) {
		return RunUtils.getCharAndNumr(n);
	}

	public static boolean isWorkedWif(Context context) {
		return RunUtils.isWorkedWif(context);
	}

	public static int HowOld(String birthday) {
		return RunUtils.HowOld(birthday);
	}

	/** A run was going on when the app was stopped: starts the run service again. */
	public static void ServiceRestart(Context context) {
		if (UserInfoSpHelper.getBoolean("isRunningNow", false) && !RunUtils.isWorked(context)) {
			context.startService(new Intent(context, TimeService.class));
		}
	}
}
