/*
 * Names the two common application events, start and stop.
 */
package com.briralix.iaphelper.constans;

/**
 * Common application event names
 * 
 *
 */
public class CommonEventConstants {
	public static final String APP_START = "appStart";
	public static final String APP_STOP = "appStop";

}
