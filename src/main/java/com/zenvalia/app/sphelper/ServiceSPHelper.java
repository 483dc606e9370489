/*
 * Keeps server endpoint settings in the private "server" preference file. SaveUser writes all
 * fourteen values in one commit, and ReadUser returns the thirteen string values as a map, with
 * "-1" for any key never saved. readOneValue and isTrue work on top of that map, while the integer
 * abnormalVal is read separately through getAbnormalVal. Every method shares one cached
 * SharedPreferences handle.
 */
package com.zenvalia.app.sphelper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class ServiceSPHelper {
	/**
	 * Set by the first getInstance call and reused afterwards, so the Context passed to later
	 * calls is ignored.
	 */
	private static SharedPreferences prefs;

	private static SharedPreferences getInstance(Context context) {
		if (prefs == null) {
			prefs = context.getSharedPreferences("server", Context.MODE_PRIVATE);
		}
		return prefs;

	}

	/**
	 * All fourteen values go through one editor, and commit() writes them synchronously, so a read
	 * after this call sees the whole set together.
	 */
	public static void SaveUser(Context context, String http, String phonecms,
			String tcp, String cms, String host, String userHost,
			String groupbarcode, String mall, String qiniuBucket,
			String userProtocolUrl,String equipmentUrl,int abnormalVal,String weekly,String hongbao) {
		prefs = getInstance(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("http", http);
		editor.putString("phonecms", phonecms);
		editor.putString("tcp", tcp);
		editor.putString("cms", cms);
		editor.putString("host", host);
		editor.putString("userHost", userHost);
		editor.putString("groupbarcode", groupbarcode);
		editor.putString("mall", mall);
		editor.putString("qiniuBucket", qiniuBucket);
		editor.putString("userProtocolUrl", userProtocolUrl);
		editor.putString("equipmentUrl", equipmentUrl);
		editor.putInt("abnormalVal", abnormalVal);
		editor.putString("weekly", weekly);
		editor.putString("hongbao", hongbao);
		
		editor.commit();
	}

	/**
	 * abnormalVal is not part of the returned map; getAbnormalVal is the only reader for it.
	 */
	public static Map<String, String> ReadUser(Context context) {
		prefs = getInstance(context);
		SharedPreferences.Editor editor = prefs.edit();
		String http = prefs.getString("http", "-1");
		String tcp = prefs.getString("tcp", "-1");
		String cms = prefs.getString("cms", "-1");
		String host = prefs.getString("host", "-1");
		String userHost = prefs.getString("userHost", "-1");
		String groupbarcode = prefs.getString("groupbarcode", "-1");
		String mall = prefs.getString("mall", "-1");
		String qiniuBucket = prefs.getString("qiniuBucket", "-1");
		String phonecms = prefs.getString("phonecms", "-1");
		String userProtocolUrl = prefs.getString("userProtocolUrl", "-1");
		String equipmentUrl = prefs.getString("equipmentUrl", "-1");
		String weekly= prefs.getString("weekly", "-1");
		String hongbao = prefs.getString("hongbao", "-1");
		
		
		editor.commit();

		Map<String, String> map = new HashMap<String, String>();
		map.put("http", http);
		map.put("phonecms", phonecms);
		map.put("tcp", tcp);
		map.put("cms", cms);
		map.put("host", host);
		map.put("userHost", userHost);
		map.put("groupbarcode", groupbarcode);
		map.put("mall", mall);
		map.put("qiniuBucket", qiniuBucket);
		map.put("userProtocolUrl", userProtocolUrl);
		map.put("equipmentUrl", equipmentUrl);
		map.put("weekly", weekly);
		map.put("hongbao", hongbao);
		return map;
	}
	
	   public static Integer getAbnormalVal(Context context){
	    	prefs = getInstance(context);
	    	SharedPreferences.Editor editor = prefs.edit(); 
	    	// Falls back to 120 when SaveUser has never stored a value.
	    	int abnormalVal= prefs.getInt("abnormalVal", 120);
	    	editor.commit();   	
	    	return abnormalVal;
	    	
	    }


	/**
	 * Builds the full map on every call, so a key outside the thirteen strings, such as
	 * "abnormalVal", yields null.
	 */
	public static String readOneValue(Context context, String key) {
		Map<String, String> map = ReadUser(context);
		return map.get(key);
	}

	/**
	 * True when value is the "-1" default that ReadUser gives for an unsaved key; a null value
	 * gives false.
	 */
	public static boolean isTrue(String value) {
		return "-1".equals(value);
	}

}
