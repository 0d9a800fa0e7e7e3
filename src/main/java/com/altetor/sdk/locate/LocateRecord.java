/*
 * Holds the broadcast of one locating tag as a mutable record that is filled one field at a time
 * through setters. Of its fields, only timestamp, version and the beacon list can be read back
 * from this class.
 */
package com.altetor.sdk.locate;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位标签的广播记录：由加密广播包头解析出的状态，以及该标签扫描到的beacon
 */
public final class LocateRecord {
	private long timestamp = 0L;
	/**
	 * A value of -1 marks battery, dark and power levels that have not been set yet.
	 */
	private int batteryLevel = -1;
	private int darkLevel = -1;
	private int powerLevel = -1;
	private byte configByte = 0;
	private byte extraByte = 0;
	private int frequency = 0;
	private int version = 0;
	private int lowBattery = 0;
	private String macAddress = "";
	/**
	 * getBeacons returns this list itself, so callers fill in the tag's beacons by changing it in
	 * place.
	 */
	private List<BeaconInfo> beacons = new ArrayList<BeaconInfo>();

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setBatteryLevel(int batteryLevel) {
		this.batteryLevel = batteryLevel;
	}

	public void setDarkLevel(int darkLevel) {
		this.darkLevel = darkLevel;
	}

	public void setPowerLevel(int powerLevel) {
		this.powerLevel = powerLevel;
	}

	public void setConfigByte(byte configByte) {
		this.configByte = configByte;
	}

	public void setExtraByte(byte extraByte) {
		this.extraByte = extraByte;
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setLowBattery(int lowBattery) {
		this.lowBattery = lowBattery;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public List<BeaconInfo> getBeacons() {
		return beacons;
	}
}
