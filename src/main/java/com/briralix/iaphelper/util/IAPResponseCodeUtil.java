package com.briralix.iaphelper.util;

import com.briralix.iaphelper.model.IAPDataResponseModel;
import com.briralix.iaphelper.model.IAPStatus;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;

public class IAPResponseCodeUtil {

	public static final int SUCCESS = 200;

	public static final int TOKEN_WRONG_TIMEOUT = 403;
	private static final String PROPERTY_FILE = "/responseMessages.properties";
	private static Properties properties = initProperties();

	private static Properties initProperties() {
		Properties properties = new Properties();
		try (InputStream in = IAPResponseCodeUtil.class
				.getResourceAsStream(PROPERTY_FILE)) {
			properties.load(in);
		} catch (IOException e) {
			throw new RuntimeException("response message can not load!");
		}
		return properties;
	}

	/**
	 * 
	 * @param responseType
	 *            the type of HTTP response body type
	 * @param code
	 *            the code for HTTP response status
	 * @param other
	 *            the parameter is used to replace placeholder in the response
	 *            message.
	 */
	public static String buildResponseString(String responseType, int code,
			Object... other) {
		// get message from properties file according to code
		String message = properties.getProperty(String.valueOf(code));

		IAPDataResponseModel responseModel = new IAPDataResponseModel();
		IAPStatus status = new IAPStatus();
		status.setMessage(MessageFormat.format(message, other));
		status.setStatusCode(code);
		responseModel.setStatus(status);
		return buildResponseString(responseType, responseModel);

	}

	public static String buildResponseString(String responseType,
			IAPDataResponseModel responseModel) {

		if ("application/xml".equalsIgnoreCase(responseType)) {

			return XStreamUtil.getResponseModel(responseModel);
		}
		return new Gson().toJson(responseModel);

	}

}
