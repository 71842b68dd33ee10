/*
 * Carries one heartbeat reading: the send time as text, plus memory and CPU usage as doubles. The
 * constructors fill the time alone or all three values; any value not given stays null for the
 * time or 0.0 for the usages.
 */
package com.briralix.iaphelper.model;

public class HeartBeatInfo {
	private String sendTime;
	private double memoryUsage;
	private double CPUUsage;
	public String getSendTime() {
		return sendTime;
	}
	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
	public double getMemoryUsage() {
		return memoryUsage;
	}
	public void setMemoryUsage(double memoryUsage) {
		this.memoryUsage = memoryUsage;
	}
	public double getCPUUsage() {
		return CPUUsage;
	}
	public void setCPUUsage(double cPUUsage) {
		CPUUsage = cPUUsage;
	}
	public HeartBeatInfo(){	
	}
	public HeartBeatInfo(String sendTime){
		this.sendTime = sendTime;
	}
	public HeartBeatInfo(String sendTime, double memoryUsage, double CPUUsage){
		this.sendTime = sendTime;
		this.memoryUsage = memoryUsage;
		this.CPUUsage = CPUUsage;
	}
}
