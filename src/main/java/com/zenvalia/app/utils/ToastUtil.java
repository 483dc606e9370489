package com.zenvalia.app.utils;

import android.content.Context;
import android.widget.Toast;

import com.zenvalia.app.MyApplication;

/**
 * Toasts. The newer code passes only the text (the application context is used); the older code
 * also passes a context.
 */
public class ToastUtil {

	public static void show(String msg, int duration) {
		show(MyApplication.getContext(), msg, duration);
	}

	public static void show(int resId, int duration) {
		show(MyApplication.getContext().getString(resId), duration);
	}

	public static void show(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}

	public static void showShort(String msg) {
		show(msg, Toast.LENGTH_SHORT);
	}

	public static void showShort(int resId) {
		show(resId, Toast.LENGTH_SHORT);
	}

	public static void showShort(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showShort(Context context, int resId) {
		show(context, context.getString(resId), Toast.LENGTH_SHORT);
	}

	public static void showLong(String msg) {
		show(msg, Toast.LENGTH_LONG);
	}

	public static void showLong(Context context, String msg) {
		show(context, msg, Toast.LENGTH_LONG);
	}

	/** 网络连接失败 */
	public static void showNetDisConect() {
		showShort("网络连接失败，请检查网络");
	}

	public static void showNetDisConect(Context context) {
		showShort(context, "网络连接失败，请检查网络");
	}
}
