/*
 * Holds the result of one scan: a device, its raw advertisement bytes and its RSSI. The getter
 * returns the stored byte array itself, so every caller shares one array.
 */
package com.altetor.sdk.locate;

import android.bluetooth.BluetoothDevice;

/**
 * 一次蓝牙扫描结果：设备、广播数据与信号强度
 */
public final class BleScanResult {
	private final BluetoothDevice device;
	private final byte[] scanRecord;
	private final int rssi;

	public BleScanResult(BluetoothDevice device, byte[] scanRecord, int rssi) {
		this.device = device;
		this.scanRecord = scanRecord;
		this.rssi = rssi;
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	public byte[] getScanRecord() {
		return scanRecord;
	}

	public int getRssi() {
		return rssi;
	}
}
