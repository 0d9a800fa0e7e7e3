/*
 * Wraps the platform's legacy LE scan in one process-wide instance. init has to find an enabled
 * adapter before start can do anything. Every advertisement it sees goes straight to BeaconFilter,
 * and release stops the scan and drops the adapter so that the next init looks it up again. Every
 * state change is synchronized, and onLeScan runs on whichever thread the platform delivers
 * results on.
 */
package com.altetor.sdk.locate;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.util.Log;

/**
 * 蓝牙LE扫描：把扫描到的广播交给BeaconFilter
 */
final class BleScanner implements BluetoothAdapter.LeScanCallback {
	private static BleScanner instance = new BleScanner();
	private BluetoothAdapter adapter;
	private boolean scanning = false;

	private BleScanner() {
	}

	static BleScanner getInstance() {
		return instance;
	}

	/**
	 * 取得系统的蓝牙适配器
	 *
	 * @return 设备有蓝牙且已打开时为true
	 */
	synchronized boolean init(Context context) {
		// The adapter is looked up once and then reused. The return value still checks isEnabled
		// on every call, so Bluetooth that was switched off later gives false.
		if (adapter == null) {
			BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
			adapter = manager == null ? null : manager.getAdapter();
		}
		return adapter != null && adapter.isEnabled();
	}

	synchronized boolean isScanning() {
		return scanning;
	}

	synchronized void start() {
		if (adapter == null || scanning) {
			return;
		}
		try {
			// scanning takes the value startLeScan returns, so a refused start leaves it false and
			// a later start tries again.
			scanning = adapter.startLeScan(this);
		} catch (SecurityException e) {
			Log.w("BleScanner", "no permission to scan: " + e);
		}
	}

	synchronized void stop() {
		if (adapter == null || !scanning) {
			return;
		}
		try {
			adapter.stopLeScan(this);
		} catch (SecurityException e) {
			Log.w("BleScanner", "no permission to stop scan: " + e);
		}
		// The flag is cleared even if stopLeScan threw, so a later start attempts a new scan.
		scanning = false;
	}

	synchronized void release() {
		stop();
		adapter = null;
	}

	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		BeaconFilter.getInstance().addScanResult(device, rssi, scanRecord);
	}
}
