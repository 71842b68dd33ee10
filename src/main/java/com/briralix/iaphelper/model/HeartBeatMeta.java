/*
 * Describes the application sending heartbeats: its name, version and an interval as a long. The
 * constructors set the name, the interval or both; version is set only through setVersion, and an
 * unset interval stays 0.
 */
package com.briralix.iaphelper.model;

public class HeartBeatMeta {
	private String appName;
	private String version;
	private long interval;
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public long getInterval() {
		return interval;
	}
	public void setInterval(long interval) {
		this.interval = interval;
	}
	public HeartBeatMeta(){
	}
	public HeartBeatMeta(String appName){
		this.appName = appName;
	}
	public HeartBeatMeta(long interval){
		this.interval = interval;
	}
	public HeartBeatMeta(String appName, long interval){
		this.appName = appName;
		this.interval = interval;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	
	

}
