/*
 * Checks an email's shape with a regex; null returns false instead of throwing.
 */
package com.zenvalia.app.utils;

import java.util.regex.Pattern;

public class Validator {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
