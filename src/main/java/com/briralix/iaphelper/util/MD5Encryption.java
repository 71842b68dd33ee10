package com.briralix.iaphelper.util;

import com.briralix.iaphelper.model.Message;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Encryption {

	/**
	 * Lower-case hex MD5 of the UTF-8 text: always 32 characters, which TokenManagement relies on
	 * when it cuts a token.
	 */
	public static String encrypt(String text) throws NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		byte[] data = digest.digest(text.getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder();
		for (byte b : data) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	/**
	 * Sets on the message the digest of its from, name and body JSON, so the receiving service can
	 * check that the message arrived intact.
	 */
	public static Message buildEncryptMessage(Message message) throws NoSuchAlgorithmException {
		message.setDigest(encrypt(message.getFrom() + message.getName()
				+ new Gson().toJson(message.getBody())));
		return message;
	}

}
