/*
 * Stores one JSON string per user in a preferences file named "friend" followed by the user id,
 * under the key "json". ReadJson returns "-1" when nothing has been saved, and isTrue detects that
 * value.
 */
package com.zenvalia.app.sphelper;

import android.content.Context;
import android.content.SharedPreferences;

public class FriendSPHelper {

	/**
	 * This field is reassigned on every call, so it always points at the file of the most recent
	 * userId passed in.
	 */
	private static SharedPreferences prefs;

	// 获得SP的对象
	private static SharedPreferences getInstance(
			final Context context, String userId) {
		prefs = context.getSharedPreferences("friend" + userId,
				Context.MODE_PRIVATE);
		return prefs;
	}

	public static void SaveJson(final Context context,String json,String userId) {
		prefs = getInstance(context,userId);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("json", json);
		// commit writes synchronously, so the value is on disk when SaveJson returns.
		editor.commit(); // 提交保存
	}

	public static String ReadJson(final Context context, String userId) {
		prefs = getInstance(context,userId);
		SharedPreferences.Editor editor = prefs.edit();
		String json = prefs.getString("json", "-1");
		editor.commit(); // 提交保存
		if (isTrue(json)) {

		}
		return json;
	}

	public static boolean isTrue(String account) {
		if ("-1".equals(account))
			return true;
		else
			return false;
	}
}
