/*
 * Receives BLE scan results on the Bluetooth callback and moves them onto a dedicated looper
 * thread, where ScanHandler turns them into records for BeaconManager. The first callback starts
 * that thread. Results that arrive before the thread's handler exists are dropped. BeaconParser
 * builds each record from the raw advertisement bytes.
 */
package com.velsanix.navigation.location.services.sensors.beacon;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

@SuppressLint("NewApi")
public class BeaconScanner {
	public static final String TAG = "BeaconScanner";

	/**
	 * Set right after the thread starts, so later calls from the callback do not start another
	 * thread.
	 */
	static boolean isRun = false;
	/**
	 * Assigned on the worker thread once its looper is prepared, and null until then.
	 */
	static Handler subHandler;

	public static void initBeaconScanner() {
		if (isRun) {
			return;
		}

		// 扫描结果在独立线程的Looper中处理
		Thread beaconThread = new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				subHandler = new ScanHandler(Looper.myLooper());
				Looper.loop();
			}
		});
		beaconThread.start();

		isRun = true;
	}
	
	public static BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@SuppressLint("NewApi")
		@TargetApi(android.os.Build.VERSION_CODES.ECLAIR)
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			// Called on every scan result; after the first, it returns at once because isRun is
			// set.
			initBeaconScanner();

			if (subHandler != null) {
				Message scanComplete = new Message();
				Bundle args = new Bundle();
				args.putString("beacon_name", device.getName());
				args.putString("beacon_mac", device.getAddress());
				args.putInt("beacon_type", device.getType());
				args.putInt("rssi", rssi);
				args.putByteArray("beacon_req", scanRecord);

				// ScanHandler acts only on what 0, and reads only rssi and beacon_req from the
				// bundle.
				scanComplete.what = 0;
				scanComplete.setData(args);
				subHandler.sendMessage(scanComplete);
			}
		}
	};

	public static class BeaconParser {
		public static BeaconMacRssRecord parse(BluetoothDevice device, int rssi, byte[] scanRecord, boolean onlyName) {
			// The key is the hex form of the whole scan record, not the device address, so
			// readings merge only when the advertisement bytes are identical.
			String beacon_mac = byteToHexString(scanRecord);
			return new BeaconMacRssRecord(beacon_mac, rssi);
		}

		public static String byteToHexString(byte byteValue[]) {
			StringBuffer record = new StringBuffer();
			for (int i = 0; i < byteValue.length; ++i) {
				// Each byte becomes two lowercase hex digits, so 0x0a and 0xff give "0aff"; %02x
				// prints a negative byte as its unsigned value.
				record.append(String.format("%02x", byteValue[i]));
			}

			return record.toString();
		}
	}
}
