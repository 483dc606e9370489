/*
 * Formats a timestamp given in seconds as a relative Chinese phrase: 刚刚, N分钟前 or N小时前. When more
 * than a day has passed, it gives a month-day date instead. The String overload parses its input
 * and delegates to the long overload, which calls getStringToDate for the date form.
 */
package com.zenvalia.app.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class DataUtil {
	public static String getStandardDate(String time_stamp) {
		// A non-numeric string throws NumberFormatException.
		long t = Long.parseLong(time_stamp);

		return getStandardDate(t);
	}

	// 将秒级时间戳转换成 表示距离当前时间时长的字符串
	public static String getStandardDate(long time_stamp) {

		StringBuffer sb = new StringBuffer();
		long t = time_stamp;
		long time = System.currentTimeMillis() - (t * 1000);
		// mill uses integer division before ceil, so it is whole seconds rounded down. The other
		// units divide by a float and round up. For 90 s elapsed: mill 90, minute 2, hour 1, day
		// 1; only minute - 1 > 0 holds, giving 1分钟前.
		long mill = (long) Math.ceil(time / 1000);// 秒前
		long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前
		long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时
		long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前

		if (day - 1 > 0) {
			sb.append(getStringToDate(time_stamp));
		} else if (hour - 1 > 0) {
			if (hour - 1>=24){
				sb.append(getStringToDate(time_stamp));
			}

		else{
				sb.append((hour - 1) + "小时");
				sb.append("前");
			}
		} else if (minute - 1 > 0) {
			if (minute == 60) {
				sb.append("1" + "小时");
				sb.append("前");
			} else {
				sb.append((minute - 1) + "分钟");
				sb.append("前");
			}

		} else if (mill - 1 > 0) {
			if (mill == 59) {
				sb.append("1" + "分钟");
				sb.append("前");
			} else {
				sb.append("1" + "分钟");
				sb.append("前");
			}

		} else {
        	// Also reached for timestamps in the future, because a negative elapsed time makes
        	// every unit zero or less.
        	sb.append("刚刚");
		}
		return sb.toString();
	}

	/**
	 * 日期变成字符串
	 * 
	 * @param lSysTime
	 */
	public static String getStringToDate(Long lSysTime) {
		// Formats with the default locale and time zone and omits the year; the seconds value is
		// scaled to milliseconds first.
		DateFormat formatter = new SimpleDateFormat("MM月dd日");
		return formatter.format(lSysTime * 1000);
	}
}
