/*
 * Turns the three request model kinds into a request body string. Each builder uses XStreamUtil
 * XML when the given content type equals ContentType.APPLICATION_XML, and Gson JSON otherwise.
 * Because the test calls equals on the constant, a null content type also falls through to JSON.
 */
package com.briralix.iaphelper.util;

import com.briralix.iaphelper.model.IAPDataRequestModel;
import com.briralix.iaphelper.model.IAPDataSearchModel;
import com.briralix.iaphelper.model.IAPDataTransactionModel;
import com.google.gson.Gson;

import org.apache.http.entity.ContentType;

public class IAPDataModelRequestUtil {
	public static final String VERSION_ENCODING = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";

	public static String buildTransactionString(ContentType contentType,
			IAPDataTransactionModel request) {
		String transactionString = "";
		if (ContentType.APPLICATION_XML.equals(contentType)) {
			transactionString = XStreamUtil.buildTransactionXML(request);
		} else {
			// A new Gson per call serialises the model's fields by reflection.
			transactionString = new Gson().toJson(request);
		}

		return transactionString;
	}

	public static String buildRequestString(ContentType contentType,
			IAPDataRequestModel request) {
		String requestString = "";
		if (ContentType.APPLICATION_XML.equals(contentType)) {
			requestString = XStreamUtil.buildRequestXML(request);
		} else {
			requestString = new Gson().toJson(request);
		}

		return requestString;
	}

	public static String buildSearchString(ContentType contentType,
			IAPDataSearchModel search) {
		String searchString = "";

		if (ContentType.APPLICATION_XML.equals(contentType)) {

			searchString = XStreamUtil.buildSearchXML(search);
		} else {
			searchString = new Gson().toJson(search);
		}

		return searchString;
	}

}
