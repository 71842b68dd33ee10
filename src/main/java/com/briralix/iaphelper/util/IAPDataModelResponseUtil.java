package com.briralix.iaphelper.util;

import com.briralix.iaphelper.model.IAPDataResponseModel;
import com.google.gson.Gson;

public class IAPDataModelResponseUtil {

	/**
	 * Reads a response body: XML through IAPDataResponseModelConverter, anything else as JSON.
	 */
	public static IAPDataResponseModel getResponseModel(String responseBody) {
		if (responseBody.trim().startsWith("<")) {
			return XStreamUtil.readResponseModel(responseBody);
		}
		return new Gson().fromJson(responseBody, IAPDataResponseModel.class);
	}

}
