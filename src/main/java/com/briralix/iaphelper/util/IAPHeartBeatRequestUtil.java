/*
 * Serialises a heartbeat request model to JSON with a new Gson; unlike the data request builders,
 * it has no XML choice.
 */
package com.briralix.iaphelper.util;

import com.briralix.iaphelper.model.IAPHeartBeatRequestModel;
import com.google.gson.Gson;

public class IAPHeartBeatRequestUtil {

	public static String buildRequestString(IAPHeartBeatRequestModel request) {
		return new Gson().toJson(request);
	}

}
