package com.zenvalia.app.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson parsing of the server's replies. Text that does not parse gives null.
 */
public class JsonUtils {

	private static final Gson gson = new Gson();

	public static <T> T getEntityByJson(String json, Class<T> cls) {
		try {
			return gson.fromJson(removeBOM(json), cls);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public static <T> List<T> fromJsonArray(String json, Class<T> cls) {
		try {
			return (List<T>) gson.fromJson(removeBOM(json), TypeToken.getParameterized(List.class, cls).getType());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Drops a leading UTF-8 byte-order mark. */
	public static String removeBOM(String json) {
		if (json != null && json.startsWith("\uFEFF")) {
			return json.substring(1);
		}
		return json;
	}
}
