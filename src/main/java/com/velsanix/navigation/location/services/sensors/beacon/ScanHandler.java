/*
 * Runs on the worker looper started by BeaconScanner, turning each what-0 message's RSSI and scan
 * bytes into a record and adding it to the BeaconManager singleton, so these puts happen on that
 * one thread.
 */
package com.velsanix.navigation.location.services.sensors.beacon;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ScanHandler extends Handler {
	
	ScanHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (msg.what == 0) {
			Bundle recvInfo = msg.getData();
			int rssi = recvInfo.getInt("rssi");
			byte[] ble = recvInfo.getByteArray("beacon_req");
			// Passes null as the device, because parse builds the record from the bytes alone.
			BeaconMacRssRecord items = BeaconScanner.BeaconParser.parse(null, rssi, ble, true);
			BeaconManager.getInstance().put(items);
		}
	}
};
