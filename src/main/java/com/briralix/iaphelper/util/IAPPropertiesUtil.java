/*
 * Loads properties files from the classpath and builds service URLs from them. getURLProperties
 * loads url.properties into a static field on its first call and reuses that field afterwards.
 * getURL joins the server base with the path stored under a key, then fills MessageFormat
 * placeholders from the extra arguments.
 */
package com.briralix.iaphelper.util;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

public class IAPPropertiesUtil {

	private static final String PROPERTY_FILE = "/url.properties";
	/**
	 * Null until getURLProperties first runs; it is reused afterwards.
	 */
	private static Properties URL_PROPERTIES;
	public static final String SERVER = "server";

	public static String getURL(Properties properties, String key,
			Object... other) {

		StringBuilder url = new StringBuilder();
		// A missing server or key property is appended as the text null. For example, server api/
		// and key path send/{0} with argument 7 give api/send/7.
		url.append(properties.getProperty(SERVER));
		url.append(properties.getProperty(key));
		return MessageFormat.format(url.toString(), other);
	}

	public static Properties getURLProperties() {
		if (URL_PROPERTIES == null) {
			URL_PROPERTIES = getProperties(PROPERTY_FILE);
		}
		return URL_PROPERTIES;
	}

	public static Properties getProperties(String path) {
		Properties properties = new Properties();

		try (InputStream in = IAPPropertiesUtil.class
				.getResourceAsStream(path)) {
			properties.load(in);
		} catch (IOException e) {
			throw new RuntimeException("properties can not load!");
		}
		return properties;
	}

	public static List<String> getAll(String path) {
		List<String> parameters = new ArrayList<String>();

		Properties pro = getProperties(path);
		
		// Keys are visited in Hashtable order, so the values follow no file order.
		for (Enumeration<?> keys = pro.keys(); keys.hasMoreElements();) {

			// The cast holds because Properties.load only stores String keys.
			String key = (String) keys.nextElement();
			parameters.add(pro.getProperty(key));
		}
		return parameters;
	}

}
