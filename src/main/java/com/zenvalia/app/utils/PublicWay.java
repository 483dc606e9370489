/*
 * Holds two mutable static fields shared app-wide: a count, 9 by default, and an activity list.
 */
package com.zenvalia.app.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
	/**
	 * 可以选择的图片数
	 */
	public static int num = 9;
	/**
	 * activity列表
	 */
	public static List<Activity> activityList = new ArrayList<>();
}
