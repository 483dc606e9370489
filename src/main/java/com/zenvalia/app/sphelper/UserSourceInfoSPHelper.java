/*
 * Keeps the account values score, Ucurrency, imtoken and medalIds in the private "myaccount"
 * preference file through one cached handle. SaveUser writes all four in one commit, and
 * saveOneValue overwrites a single key. ReadUser returns the four with "0" defaults, except
 * imtoken, whose "-1" default isTrue can detect.
 */
package com.zenvalia.app.sphelper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class UserSourceInfoSPHelper {
	private static SharedPreferences prefs;

	private static SharedPreferences getInstance(Context context) {
		if (prefs == null) {
			prefs = context.getSharedPreferences("myaccount", Context.MODE_PRIVATE);
		}
		return prefs;
	}

	public static void SaveUser(Context context, String score, String Ucurrency, String imtoken,String medalIds) {
		prefs = getInstance(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("score", score);
		editor.putString("Ucurrency", Ucurrency);
		editor.putString("imtoken", imtoken);
		editor.putString("medalIds", medalIds);

		editor.commit();
	}

	public static Map<String, String> ReadUser(Context context) {
		prefs = getInstance(context);
		SharedPreferences.Editor editor = prefs.edit();
		String score = prefs.getString("score", "0");
		String Ucurrency = prefs.getString("Ucurrency", "0");
		String imtoken = prefs.getString("imtoken", "-1");
		String medalIds = prefs.getString("medalIds", "0");

		editor.commit();

		Map<String, String> map = new HashMap<String, String>();
		map.put("score", score);
		map.put("Ucurrency", Ucurrency);
		map.put("imtoken", imtoken);
		map.put("medalIds", medalIds);

		return map;
	}

	/**
	 * Any key name is accepted; only the four SaveUser names become visible through ReadUser.
	 */
	public static void saveOneValue(Context context, String valueName,String value) {
		prefs = getInstance(context);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString(valueName, value);

		editor.commit();
	}

	/**
	 * Removes only the "token" entry; score, Ucurrency, imtoken and medalIds stay in the file.
	 */
	public static void clearAll(Context context) {
		prefs = getInstance(context);
		SharedPreferences.Editor editor = prefs.edit();

		editor.remove("token");

		editor.commit();
	}
	

    /**
     * Among ReadUser's defaults only imtoken's is "-1", so a missing imtoken reads as true here; a
     * null value gives false.
     */
    public static boolean isTrue(String value){
  	  return  "-1".equals(value);
    }

}
