package com.zenvalia.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

	/** Seconds as H:mm:ss, e.g. 3725 gives "1:02:05". */
	public static String formatDuring(long seconds) {
		return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
	}

	/** Milliseconds as "yyyy-MM-dd HH:mm:ss", the form the server stores. */
	public static String getNowTime(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
	}

	/** The running clock: seconds as HH:mm:ss, e.g. 65 gives "00:01:05". */
	public static String getRunningTime(int seconds) {
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
	}

	/** "yyyy-MM-dd HH:mm:ss" as "yyyy.MM.dd HH:mm"; other text is returned as it is. */
	public static String getTimeFormat(String dateTime) {
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(dateTime);
			return new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.CHINA).format(date);
		} catch (ParseException e) {
			return dateTime;
		}
	}

	/** The day part of an upload key: milliseconds as "yyyyMMdd". */
	public static String getQiniuTime(Long millis) {
		return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(millis));
	}
}
