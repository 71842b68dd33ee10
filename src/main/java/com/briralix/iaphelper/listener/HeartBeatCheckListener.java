package com.briralix.iaphelper.listener;

import com.briralix.iaphelper.listener.task.HeartBeatCheck;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Properties;
import java.util.Timer;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Provide like 'ServletContextListener' listener, manage causality with web
 * service servletContext
 * 
 * load the 'heartBeat.properties' file, initial task in 'heartBeatTimer' Timer
 * Object
 * 
 * when stop web service, cancel any task what is schedule on the timer
 * 
 * 
 */
public class HeartBeatCheckListener implements ServletContextListener {

	/**
	 * Loaded once and shared statically; later contexts in the same class loader reuse the first
	 * load.
	 */
	public static Properties PROPERTIES;
	public static final String INTERVAL = "interval";
	public static final String TIME_OUT = "timeOut";
	public static final String DATE_FORMAT = "dateFormat";
	public static final String HEART_BEAT_CHECK = "heartBeatCheck";

	/**
	 * Timer(String) starts a non-daemon thread, so contextDestroyed must cancel it. A cancelled
	 * Timer cannot be reused: scheduling on it again throws IllegalStateException.
	 */
	public static final Timer heartBeatTimer = new Timer(HEART_BEAT_CHECK);
	public static final String PROPERTY_FILE = "/heartBeat.properties";

	@Override
	public void contextDestroyed(ServletContextEvent event) {
		heartBeatTimer.cancel();
	}

	@Override
	public void contextInitialized(ServletContextEvent event) {
		initProperties();
		// A missing or non-numeric property throws NumberFormatException here, and context startup
		// fails.
		int timeOut = Integer.parseInt(PROPERTIES.getProperty(TIME_OUT));
		long interval = Long.parseLong(PROPERTIES.getProperty(INTERVAL));
		String dateFormat  = PROPERTIES.getProperty(DATE_FORMAT);
		// The first run is immediate. Later runs are spaced interval milliseconds after each run
		// starts, with fixed delay.
		heartBeatTimer.schedule(
				new HeartBeatCheck(timeOut, interval , dateFormat),
				new Date(), interval);
	}

	public static void main(String[] args) {
		// sends heartbeats until the process is stopped
		new HeartBeatCheckListener().contextInitialized(null);
	}

	private void initProperties() {
		if (PROPERTIES == null) {
			// The leading slash resolves the file from the classpath root.
			PROPERTIES = new Properties();
			try (InputStream in = getClass().getResourceAsStream(PROPERTY_FILE)) {
				PROPERTIES.load(in);
			} catch (IOException e) {
				throw new RuntimeException("heartBeatCheck can not load!");
			}
		}
	}

}
