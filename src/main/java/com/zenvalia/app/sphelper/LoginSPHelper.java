/*
 * Persists login credentials and a first-login flag in the "myaccount" preferences file. Strings
 * that were never stored read as "-1", and isTrue detects that value. ReadUser returns null unless
 * both userId and userPwd are present. Otherwise it returns a map with the four keys.
 */
package com.zenvalia.app.sphelper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class LoginSPHelper {

	private static SharedPreferences prefs;

	// 获得SP的对象
	private static SharedPreferences getInstance(final Context context) {
		// The object is cached after the first call, so any Context passed later is ignored.
		if (prefs == null) {
			prefs = context.getSharedPreferences("myaccount",
					Context.MODE_PRIVATE);
		}
		return prefs;
	}

	/**
	 * SharedPreferences treats putString with null as a removal, so a null argument clears that
	 * key instead of storing text.
	 */
	public static void SaveUser(final Context context, String userId,
			String userPwd, String token, String _userId) {
		prefs = getInstance(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("userId", userId);
		editor.putString("userPwd", userPwd);
		editor.putString("token", token);
		editor.putString("_userId", _userId);
		editor.commit(); // 提交保存
	}

	public static Map<String, String> ReadUser(final Context context) {
		prefs = getInstance(context);
		SharedPreferences.Editor editor = prefs.edit();
		String account = prefs.getString("userId", "-1");
		String password = prefs.getString("userPwd", "-1");
		String token = prefs.getString("token", "-1");
		String _userId = prefs.getString("_userId", "-1");
		editor.commit(); // 提交保存
		Map<String, String> map = null;
		// If either value is missing the result is null even when a token is stored; for example,
		// after SaveUser(ctx, null, null, "t", null), ReadUser returns null.
		if (!isTrue(account) && !isTrue(password)) {
			map = new HashMap<String, String>();
			map.put("userId", account);
			map.put("userPwd", password);
			map.put("token", token);
			map.put("_userId", _userId);
		}
		return map;
	}

	public static void savaIsFirstLogin(final Context context, Boolean isFirst) {
		prefs = getInstance(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("isFirstLogin", isFirst);
		editor.commit(); // 提交保存
	}

	public static Boolean getIsFirstLogin(final Context context) {
		prefs = getInstance(context);
		SharedPreferences.Editor editor = prefs.edit();
		// Reads as false when the flag was never saved.
		Boolean isFirst = prefs.getBoolean("isFirstLogin", false);
		editor.commit(); // 提交保存
		return isFirst;
	}

	/**
	 * A stored literal "-1" is indistinguishable from a missing value.
	 */
	public static boolean isTrue(String account) {
		if ("-1".equals(account))
			return true;
		else
			return false;
	}

	public static void clearAll(final Context context) {
		prefs = getInstance(context);
		SharedPreferences.Editor editor = prefs.edit();
		// userId and userPwd survive, so ReadUser still returns a map afterwards, with token and
		// _userId read as "-1".
		editor.remove("token");
		editor.remove("_userId");
		editor.commit(); // 提交保存
	}
}
