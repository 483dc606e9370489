/*
 * Converts strings to and from Base64 text with android.util.Base64 using the DEFAULT flag. Both
 * directions turn bytes into strings with the platform default charset.
 */
package com.zenvalia.app.utils;

import android.util.Base64;

/**
 * Base64
 */
public class Base64Util {
	 /*
     * 编码
     */
    public static String setBase64(String content) throws Exception {

        // With DEFAULT, the encoder breaks long output into lines, so the returned text can
        // contain newlines.
        byte[] encode = android.util.Base64.encode(content.getBytes(), android.util.Base64.DEFAULT);
        return new String(encode);
    }
    
    public static String getBase64(String content) throws Exception {
    	// Turns the escaped form u003d of '=' back into '=' so that padding escaped in JSON text
    	// decodes correctly.
    	if(content.contains("u003d") || content.contains("\\u003d")){
    		content = content.replace("u003d", "=");
    		content = content.replace("\\u003d", "=");
    	}
        byte[] result  = Base64.decode(content,android.util.Base64.DEFAULT);
        return new String(result);
    }
}
