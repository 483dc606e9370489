/*
 * Stores running-achievement statistics as strings in the "userInfo" preference file.
 * UserInfoSpHelper uses the same file, so both classes read and overwrite the shared nickName and
 * gender keys, and its clearAll erases these values too. SaveUser writes all twenty-seven values
 * in one commit, and ReadUser reads them back into a map with per-key defaults. readOneValue and
 * saveValue reach single keys through the application Context rather than a passed one. All
 * methods share one cached SharedPreferences handle.
 */
package com.zenvalia.app.sphelper;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvalia.app.MyApplication;

import java.util.HashMap;
import java.util.Map;

public class UserAchievementSpHelper {

	/**
	 * Filled by the first getInstance call; later calls reuse it whatever Context they pass.
	 */
	private static SharedPreferences prefs;
	
	private static SharedPreferences getInstance(Context context){
		if(prefs == null){
			prefs = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		}
		return prefs;
	}
	
	/**
	 * Every parameter is a String, so swapping two arguments still compiles but stores each value
	 * under the other's key; the argument order must follow the key order below.
	 */
	public static void SaveUser(Context context,String totalDistance,String totalTime, String totalTimes,
			String totalTrainTime, String totalCalorie, String sigleLongDistance,
			String sigleLongTime, String sigleFastAvg, String threeKmFast,
			String fiveKmFast, String halfMarathonFast, String marathonFast,
			String sigleLongDistanceId, String sigleLongTimeId, String sigleFastAvgId,
			String threeKmFastId, String fiveKmFastId, String halfMarathonFastId,
			String marathonFastId, String lastMontionTime, String lastPushMontionTime,
			String motionNum, String levelName, String nextLevelDistance, 
			String nickName, String score, String gender) {
		prefs = getInstance(context);
		SharedPreferences.Editor editor = prefs.edit();
		
		editor.putString("totalDistance", totalDistance);
		editor.putString("totalTime", totalTime);
		editor.putString("totalTimes", totalTimes);
		editor.putString("totalTrainTime", totalTrainTime);
		editor.putString("totalCalorie", totalCalorie);
		editor.putString("sigleLongDistance", sigleLongDistance);
		editor.putString("sigleLongTime", sigleLongTime);
		editor.putString("sigleFastAvg", sigleFastAvg);
		editor.putString("threeKmFast", threeKmFast);
		editor.putString("fiveKmFast", fiveKmFast);
		editor.putString("halfMarathonFast", halfMarathonFast);
		editor.putString("marathonFast", marathonFast);
		editor.putString("sigleLongDistanceId", sigleLongDistanceId);
		editor.putString("sigleLongTimeId", sigleLongTimeId);
		editor.putString("sigleFastAvgId", sigleFastAvgId);
		editor.putString("threeKmFastId", threeKmFastId);
		editor.putString("fiveKmFastId", fiveKmFastId);
		editor.putString("halfMarathonFastId", halfMarathonFastId);
		editor.putString("marathonFastId", marathonFastId);
		editor.putString("lastMontionTime", lastMontionTime);
		editor.putString("lastPushMontionTime", lastPushMontionTime);
		editor.putString("motionNum", motionNum);
		editor.putString("levelName", levelName);
		editor.putString("nextLevelDistance", nextLevelDistance);
		editor.putString("nickName", nickName);
		editor.putString("score", score);
		editor.putString("gender", gender);
		editor.commit();
	}
	
	/**
	 * Totals, records, gender and motionNum fall back to "0", while ids, last-motion times,
	 * levelName, nextLevelDistance, nickName, score and sigleFastAvg fall back to "". An unsaved
	 * record therefore reads as "0" and an unsaved id as empty.
	 */
	public static Map<String, String> ReadUser(Context context) {
		prefs = getInstance(context);
		SharedPreferences.Editor editor = prefs.edit();
		String totalDistance = prefs.getString("totalDistance", "0");
		String totalTime = prefs.getString("totalTime", "0");
		String totalTimes = prefs.getString("totalTimes", "0");
		String totalTrainTime = prefs.getString("totalTrainTime", "0");
		String totalCalorie = prefs.getString("totalCalorie", "0");
		String sigleLongDistance = prefs.getString("sigleLongDistance", "0");
		String gender = prefs.getString("gender", "0");
		String sigleLongTime = prefs.getString("sigleLongTime", "0");
		String sigleFastAvg = prefs.getString("sigleFastAvg", "");
		String threeKmFast = prefs.getString("threeKmFast", "0");
		String fiveKmFast = prefs.getString("fiveKmFast", "0");
		String halfMarathonFast = prefs.getString("halfMarathonFast", "0");
		String marathonFast = prefs.getString("marathonFast", "0");
		String sigleLongDistanceId = prefs.getString("sigleLongDistanceId", "");
		String sigleLongTimeId = prefs.getString("sigleLongTimeId", "");
		String sigleFastAvgId = prefs.getString("sigleFastAvgId", "");
		String threeKmFastId = prefs.getString("threeKmFastId", "");
		String fiveKmFastId = prefs.getString("fiveKmFastId", "");
		String halfMarathonFastId = prefs.getString("halfMarathonFastId", "");
		String marathonFastId = prefs.getString("marathonFastId", "");
		String lastMontionTime = prefs.getString("lastMontionTime", "");
		String lastPushMontionTime = prefs.getString("lastPushMontionTime", "");
		String motionNum = prefs.getString("motionNum", "0");
		String levelName = prefs.getString("levelName", "");
		String nextLevelDistance = prefs.getString("nextLevelDistance", "");
		String nickName = prefs.getString("nickName", "");
		String score = prefs.getString("score", "");
		
		
		editor.commit();

		Map<String, String> map = new HashMap<String, String>();
		map.put("totalDistance", totalDistance);
		map.put("totalTime", totalTime);
		map.put("totalTimes", totalTimes);
		map.put("totalTrainTime", totalTrainTime);
		map.put("totalCalorie", totalCalorie);
		map.put("sigleLongDistance", sigleLongDistance);
		map.put("gender", gender);
		map.put("sigleLongTime", sigleLongTime);
		map.put("sigleFastAvg", sigleFastAvg);
		map.put("threeKmFast", threeKmFast);
		map.put("fiveKmFast", fiveKmFast);
		map.put("halfMarathonFast", halfMarathonFast);
		map.put("marathonFast", marathonFast);
		map.put("sigleLongDistanceId", sigleLongDistanceId);
		// sigleLongTime is put a second time with the same value, so the map still ends up with
		// twenty-seven distinct entries.
		map.put("sigleLongTime", sigleLongTime);
		map.put("sigleLongTimeId", sigleLongTimeId);
		map.put("sigleFastAvgId", sigleFastAvgId);
		map.put("threeKmFastId", threeKmFastId);
		map.put("fiveKmFastId", fiveKmFastId);
		map.put("halfMarathonFastId", halfMarathonFastId);
		map.put("marathonFastId", marathonFastId);
		map.put("lastMontionTime", lastMontionTime);
		map.put("lastPushMontionTime", lastPushMontionTime);
		map.put("motionNum", motionNum);
		map.put("levelName", levelName);
		map.put("nextLevelDistance", nextLevelDistance);
		map.put("nickName", nickName);
		map.put("score", score);
		return map;
	}
	 /**
	  * The default comes from the caller, so it need not match the default ReadUser uses for the
	  * same key. If no handle is cached yet, MyApplication.getContext() must be non-null here.
	  */
	 public static String readOneValue(String v,String defValue)
	   {
		    Context context = MyApplication.getContext();
	    	prefs  = getInstance(context);
	    	return prefs.getString(v, defValue);
	   }
	   
	   /**
	    * Writes one string into the same file SaveUser fills. A later ReadUser sees it only if the
	    * key is one of the twenty-seven names it reads.
	    */
	   public static void saveValue(String key,String Value){
		    Context context = MyApplication.getContext();
	    	prefs = getInstance(context);
	    	SharedPreferences.Editor editor = prefs.edit(); 
	    	editor.putString(key,Value);
	    	editor.commit();	
	    }
	   
	
	   
      /**
       * None of ReadUser's defaults in this class is "-1", so this is true only for a value that
       * was actually stored as "-1"; null gives false.
       */
      public static boolean isTrue(String value){
    	  return  "-1".equals(value);
      }
	
}
