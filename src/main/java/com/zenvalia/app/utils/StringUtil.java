package com.zenvalia.app.utils;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

	private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]+)\\}");

	/** True for a whole number such as "61022" (getResultString's failure codes). */
	public static boolean isInteger(String str) {
		return str != null && str.matches("-?\\d+");
	}

	/** Replaces each ${name} with its value from the map; unknown names stay as they are. */
	public static String replaceVariables(String value, Map<String, String> variables) {
		if (value == null) {
			return null;
		}
		Matcher m = VARIABLE.matcher(value);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String v = variables.get(m.group(1));
			m.appendReplacement(sb, Matcher.quoteReplacement(v != null ? v : m.group()));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
