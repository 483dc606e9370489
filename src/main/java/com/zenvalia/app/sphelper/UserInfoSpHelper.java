/*
 * Groups several preference stores behind static methods. Profile, city, sound and medal values
 * live in the private "userInfo" file through a cached handle. Ints, strings and booleans go to
 * three typed files opened with MODE_MULTI_PROCESS, and longs and strings also go to the app's
 * default preference file. UserAchievementSpHelper writes to the same "userInfo" file, so nickName
 * and gender are shared keys. clearAll empties "userInfo" and the default file, but the three
 * cross-process files are emptied only by clearCrossProcess.
 */
package com.zenvalia.app.sphelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenvalia.app.MyApplication;

import java.util.HashMap;
import java.util.Map;

public class UserInfoSpHelper {
	/**
	 * Names of the three MODE_MULTI_PROCESS files; each holds one value type, so an int and a
	 * string may use the same key without clashing.
	 */
	public static final String SHAREDPREFERENCES_INT = "mySharePreferencres_int";
	public static final String SHAREDPREFERENCES_STRING = "mySharePreferencres_string";
	public static final String SHAREDPREFERENCES_BOOLEAN = "mySharePreferencres_boolean";

	/**
	 * Cached on the first getInstance call and reused by every "userInfo" method afterwards.
	 */
	private static SharedPreferences prefs;

	/**
	 * Prefers the application Context, so the cached handle does not depend on the caller. The
	 * argument is used only when MyApplication.getContext() is null at the first call.
	 */
	private static SharedPreferences getInstance(Context context) {
		if (prefs == null) {
			if (MyApplication.getContext() != null)
				prefs = MyApplication.getContext().getSharedPreferences("userInfo",
						MyApplication.getContext().MODE_PRIVATE);
			else
				prefs = context.getSharedPreferences("userInfo",
						Context.MODE_PRIVATE);
		}
		return prefs;
	}

	/** The profile kept by the older screens (LoginActivity); ReadUser gives "-1" for a missing value. */
	public static void SaveUser(Context context, String picture, String nickName, String weight, String height,
			String birthday, String gender, String imtoken, String areaId) {
		prefs = getInstance(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("picture", picture);
		editor.putString("nickName", nickName);
		editor.putString("weight", weight);
		editor.putString("height", height);
		editor.putString("birthday", birthday);
		editor.putString("gender", gender);
		editor.putString("imtoken", imtoken);
		editor.putString("areaId", areaId);
		editor.commit();
	}

	/**
	 * Reads only the eight keys SaveUser writes; city, isVoice, citycode and medalId stored in the
	 * same file are not included in the map.
	 */
	public static Map<String, String> ReadUser(Context context) {
		prefs = getInstance(context);
		Map<String, String> map = new HashMap<String, String>();
		for (String key : new String[] { "picture", "nickName", "weight", "height", "birthday", "gender", "imtoken",
				"areaId" }) {
			map.put(key, prefs.getString(key, "-1"));
		}
		return map;
	}

	/**
	 * Kept in the "userInfo" file next to the profile, so clearAll removes it as well.
	 */
	public static void saveUserLoacation(String city, Context context) {
		 prefs = getInstance(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("city", city);
		editor.commit();
	}
	
	public static void saveSound(int isVoice, Context context) {
		prefs = getInstance(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("isVoice", isVoice);
		editor.commit();
	}
	
	public static void saveUserLoacationCode(String citycode, Context context) {
		 prefs = getInstance(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("citycode", citycode);
		editor.commit();
	}

	/**
	 * Returns "" until saveUserLoacation has run, unlike getNowCityCode, whose default is "-1".
	 */
	public static String getNowCity(Context context) {
		prefs = getInstance(context);
		SharedPreferences.Editor editor = prefs.edit();
		String city = prefs.getString("city", "");
		editor.commit();
		return city;
	}

	/**
	 * Gives 1 when saveSound has never stored a value.
	 */
	public static int getSound(Context context){
		prefs = getInstance(context);
		SharedPreferences.Editor editor = prefs.edit();
		int isVoice = prefs.getInt("isVoice", 1);
		editor.commit();
		return isVoice;
	}
	
	
	public static String getNowCityCode(Context context) {
		prefs = getInstance(context);
		SharedPreferences.Editor editor = prefs.edit();
		String citycode = prefs.getString("citycode", "-1");
		editor.commit();
		return citycode;
	}
	
	public static void saveUserMedalId(String medalId, Context context) {
		prefs = getInstance(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("medalId", medalId);
		editor.commit();
	}

	/**
	 * Gives "0" when saveUserMedalId has never stored a value.
	 */
	public static String getMedalId(Context context) {
		prefs = getInstance(context);
		SharedPreferences.Editor editor = prefs.edit();
		String medalId = prefs.getString("medalId", "0");
		editor.commit();
		return medalId;
	}
	
	/**
	 * Empties "userInfo" first and then the default preference file through clearDefault; the
	 * three MODE_MULTI_PROCESS files keep their contents.
	 */
	public static void clearAll(Context context) {
		prefs = getInstance(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.commit();
		clearDefault();
	}
	
	   
    /**
     * True for the "-1" default that ReadUser and getNowCityCode give for unsaved keys; a null
     * value gives false.
     */
    public static boolean isTrue(String value){
  	  return  "-1".equals(value);
    }
    
    // cross-process preference files use MODE_MULTI_PROCESS
    public static int getInt(String key, int defValue) {  
    	  // Looks up the int file on every call instead of caching a handle. MODE_MULTI_PROCESS is
    	  // a static Context constant, here read through the instance.
    	  Context context = MyApplication.getContext();
    	        int mode = MyApplication.getContext().MODE_MULTI_PROCESS;  
    	        return context.getSharedPreferences(SHAREDPREFERENCES_INT, mode).getInt(key, defValue);  
    	    }  
    	  
    	    public static void putInt(String key, int value) {  
    	        Context context = MyApplication.getContext();
    	        int mode = MyApplication.getContext().MODE_MULTI_PROCESS;  
    	        SharedPreferences.Editor editor = context.getSharedPreferences(SHAREDPREFERENCES_INT, mode).edit();  
    	        editor.putInt(key, value);  
    	        editor.commit();  
    	    }  
    	  
    	    /**
    	     * Uses the cross-process string file, unlike getString and putString, which use the
    	     * default file, so a key saved through one pair is not seen by the other.
    	     */
    	    public static String getString2(String key, String defValue) {  
    	    	Context context = MyApplication.getContext(); 
    	        int mode = MyApplication.getContext().MODE_MULTI_PROCESS;  
    	        return context.getSharedPreferences(SHAREDPREFERENCES_STRING, mode).getString(key, defValue);  
    	    }  
    	  
    	    public static void putString2(String key, String string) {  
    	    	Context context = MyApplication.getContext(); 
    	        int mode = MyApplication.getContext().MODE_MULTI_PROCESS;  
    	        SharedPreferences.Editor editor = context.getSharedPreferences(SHAREDPREFERENCES_STRING, mode).edit();  
    	        editor.putString(key, string);  
    	        editor.commit();  
    	    }  
    	  
    	    /**
    	     * b must be non-null, because it is unboxed for getBoolean; a null default throws
    	     * NullPointerException.
    	     */
    	    public static Boolean getBoolean(String key, Boolean b) {  
    	    	Context context = MyApplication.getContext(); 
    	        int mode = MyApplication.getContext().MODE_MULTI_PROCESS;  
    	        return context.getSharedPreferences(SHAREDPREFERENCES_BOOLEAN, mode).getBoolean(key, b);  
    	    }  
    	  
    	    /**
    	     * b is unboxed for putBoolean, so passing null throws NullPointerException.
    	     */
    	    public static void putBoolean(String key, Boolean b) {  
    	    	Context context = MyApplication.getContext();
    	        int mode = MyApplication.getContext().MODE_MULTI_PROCESS;  
    	        SharedPreferences.Editor editor = context.getSharedPreferences(SHAREDPREFERENCES_BOOLEAN, mode).edit();  
    	        editor.putBoolean(key, b);  
    	        editor.commit();  
    	    }  

	/**
	 * Writes to the default preference file, which clearDefault, and therefore clearAll, empties.
	 */
	public static void putLong(String key, long value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
				MyApplication.getContext()).edit();
		editor.putLong(key, value);
		editor.commit();
	}

	/**
	 * defValue is unboxed for getLong, so a null default throws NullPointerException.
	 */
	public static long getLong(String key, Long defValue) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(MyApplication.getContext());
		return settings.getLong(key, defValue);
	}

	public static String getString(String key, String defValue) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(MyApplication.getContext());
		return settings.getString(key, defValue);
	}

	public static void putString(String key, String string) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
				MyApplication.getContext()).edit();
		editor.putString(key, string);
		editor.commit();
	}

	/**
	 * Removes the key only from the default file; "userInfo" and the cross-process files are
	 * untouched.
	 */
	public static void remove(String key) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
				MyApplication.getContext()).edit();
		editor.remove(key);
		editor.commit();
	}

	public static void clearDefault() {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
				MyApplication.getContext()).edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Each typed file gets its own editor and commit, emptying the int, boolean and string files
	 * one after another rather than as a single step.
	 */
	public static void clearCrossProcess() {
		Context context = MyApplication.getContext();
	    int mode = MyApplication.getContext().MODE_MULTI_PROCESS;  
		SharedPreferences.Editor editor = context.getSharedPreferences(SHAREDPREFERENCES_INT, mode).edit();
		editor.clear();
		editor.commit();
		Context context2 = MyApplication.getContext();
	    int mode2 = MyApplication.getContext().MODE_MULTI_PROCESS;  
		SharedPreferences.Editor editor2 = context2.getSharedPreferences(SHAREDPREFERENCES_BOOLEAN, mode2).edit();
		editor2.clear();
		editor2.commit();
		Context context3 = MyApplication.getContext();
	    int mode3 = MyApplication.getContext().MODE_MULTI_PROCESS;  
		SharedPreferences.Editor editor3 = context3.getSharedPreferences(SHAREDPREFERENCES_STRING, mode3).edit();
		editor3.clear();
		editor3.commit();
	}
	

}
