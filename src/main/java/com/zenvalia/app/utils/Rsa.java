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
	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCZfxcCh4e1trV4oQU4Svy4JgrK1Y0Lq4oOguKmUbP6IS1GiVK7R/gjNkhE0r5w+56kbVOZbT4X1CiyG8mTXzHyQRB8sWr57oE0+6OBAfM7MNWSGnfgTehSNJZ20mAB9guRF4tK0JI2hP/ltMrY3KdPLIu5BXcAhcCfSweo+nzouQIDAQAB";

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
