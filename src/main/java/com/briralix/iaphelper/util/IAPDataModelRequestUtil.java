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
		String searchString = "";
		if (ContentType.APPLICATION_XML.equals(contentType)) {
			searchString = XStreamUtil.buildTransactionXML(request);
		} else {
			searchString = new Gson().toJson(request);
		}

		return searchString;
	}

	public static String buildRequestString(ContentType contentType,
			IAPDataRequestModel request) {
		String searchString = "";
		if (ContentType.APPLICATION_XML.equals(contentType)) {
			searchString = XStreamUtil.buildRequestXML(request);
		} else {
			searchString = new Gson().toJson(request);
		}

		return searchString;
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
