/*
 * Pairs a heartbeat's sender metadata with its reading; both parts are plain get/set fields that
 * start null.
 */
package com.briralix.iaphelper.model;

public class IAPHeartBeatRequestModel {
	private HeartBeatMeta meta;
	private HeartBeatInfo info;
	public HeartBeatMeta getMeta() {
		return meta;
	}
	public void setMeta(HeartBeatMeta meta) {
		this.meta = meta;
	}
	public HeartBeatInfo getInfo() {
		return info;
	}
	public void setInfo(HeartBeatInfo info) {
		this.info = info;
	}
	
}
