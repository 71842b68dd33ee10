/*
 * Hashes a password with MD5 and returns the digest as Base64 text, or null for a null password. A
 * missing MD5 provider is rethrown as an unchecked SecurityException.
 */
package com.briralix.iaphelper.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

public class DataEncryption {

	/*
	 * password encoding
	 */
	public static String passwordEncoding(String password) {

		if (password == null) {
			return null;
		}

		String en = "";

		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] data = password.getBytes();
			byte[] ss = digest.digest(data);

			// The 16 digest bytes always encode to 24 Base64 characters, the last two being '='
			// padding.
			en = Base64.getEncoder().encodeToString(ss);
		} catch (NoSuchAlgorithmException e) {
			throw new SecurityException(e);
		}

		return en;
	}
}
