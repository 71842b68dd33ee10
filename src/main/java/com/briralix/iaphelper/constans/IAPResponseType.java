/*
 * Holds the JSON and XML media-type strings used as response content types.
 */
package com.briralix.iaphelper.constans;

/**
 * Response content types
 * 
 *
 */
public class IAPResponseType {
	public static final String APPLICATION_JSON="application/json";
	public static final String APPLICATION_XML="application/xml";
}
