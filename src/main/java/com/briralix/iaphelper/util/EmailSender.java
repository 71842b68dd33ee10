/*
 * Posts a Message as JSON to the email service and returns the service's response body. Errors
 * come back as the returned string rather than as thrown exceptions. The overload without a URL
 * reads the address for key EmailService_sendEmail through IAPPropertiesUtil. It then defers to
 * the overload that takes an explicit URL.
 */
package com.briralix.iaphelper.util;

import com.briralix.iaphelper.exception.NoAppNameException;
import com.briralix.iaphelper.model.Message;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import org.apache.http.client.fluent.Request;
import org.apache.http.entity.ContentType;

public class EmailSender {

	public static String sendEmail(Message email, String responseType) throws NoAppNameException {
		String url = IAPPropertiesUtil.getURL(RequestHelper.URL_PROPERTIES, "EmailService_sendEmail");
		return sendEmail(url, email, responseType);
	}

	public static String sendEmail(String url, Message email, String responseType)
			throws NoAppNameException {

		// A null email returns fixed text before any request is built.
		if (email == null) {
			return "Email is null";
		}

		Request request = RequestHelper.getRequest(url, "EmailService_sendEmail",
				null, responseType);

		try {
			// The reassigned message, after MD5Encryption.buildEncryptMessage, is what gets
			// serialised to JSON below.
			email = MD5Encryption.buildEncryptMessage(email);
		} catch (NoSuchAlgorithmException e) {
			return e.getMessage();
		}
		String requestBody = JsonUtils.convertMessageToJson(email);
		String responseBody = null;
		try {
			responseBody = RequestHelper.sendRequest(request, requestBody,
					ContentType.APPLICATION_JSON);
		} catch (IOException e) {
			// On an I/O failure, the exception message is returned in place of a response body.
			return e.getMessage();
		}

		return responseBody;

	}

}
