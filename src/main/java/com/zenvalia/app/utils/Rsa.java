package com.zenvalia.app.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts values that go into web page addresses (user ids) with the server's RSA public key;
 * the server keeps the private key.
 */
public class Rsa {

	/** X.509, Base64 (1024 bit) */
	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDY7yxagKLlgU/iRCFulzlOhIJAb04GzYg1jjF24Fzy0WLD4FodyznWfoZOHf02vf95P4I5y+rcvzRep7kbG9tlAAjOLS5zNcWzQIs9du8gBKfDkU1wFM7si5k9spzW20ZBX5d678SaNx+3c4bZus5JJXi62N+79/Dor0IQMrJIywIDAQAB";

	/** RSA/ECB/PKCS1Padding of the UTF-8 text, Base64 without line breaks. */
	public static String encryptByPublic(String content) {
		try {
			byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.NO_WRAP);
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
