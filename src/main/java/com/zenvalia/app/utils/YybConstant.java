package com.zenvalia.app.utils;

import java.util.HashMap;

/**
 * The older screens' name for RunConstant's voice table: the same map, filled the same way.
 */
public class YybConstant {

	public static HashMap<Integer, Integer> musicId = RunConstant.musicId;

	public static void initVoiceId(boolean isGirl) {
		RunConstant.initVoiceId(isGirl);
	}
}
