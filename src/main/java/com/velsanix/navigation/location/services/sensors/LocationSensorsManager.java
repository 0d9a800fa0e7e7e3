/*
 * A single shared instance holds the beacon, IMU and barometer sources in a fixed order.
 * initialize decides which of them are ready, and start and stop then act only on those.
 * initialize must run first; until then the ready list is empty, and start and stop do nothing and
 * return 0.
 */
package com.velsanix.navigation.location.services.sensors;

import android.content.Context;
import android.util.Log;

import com.velsanix.navigation.location.services.sensors.beacon.BeaconManager;
import com.velsanix.navigation.location.services.sensors.common.ISensorManager;
import com.velsanix.navigation.location.services.sensors.imu.IMUManager;
import com.velsanix.navigation.location.services.sensors.pressure.PressureManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts and stops the input sources of positioning together: Bluetooth beacons, IMU and
 * barometer. A source that cannot be initialized is left out.
 */
public class LocationSensorsManager {
	private static final String TAG = "LocationSensorsManager";
	private static LocationSensorsManager mInstance = null;

	private final ISensorManager[] mManagers = new ISensorManager[] { BeaconManager.getInstance(),
			IMUManager.getInstance(), PressureManager.getInstance() };
	private final List<ISensorManager> mReady = new ArrayList<ISensorManager>();

	public static LocationSensorsManager getInstance() {
		if (mInstance == null)
			mInstance = new LocationSensorsManager();
		return mInstance;
	}

	/** Returns 0, or 1 when a mandatory source is missing. */
	public int initialize(Context context) {
		// Cleared so that calling initialize again does not list a source twice.
		mReady.clear();
		int result = 0;
		for (ISensorManager manager : mManagers) {
			if (manager.initialize(context) == 0) {
				mReady.add(manager);
			} else {
				Log.e(TAG, manager.getName() + " unavailable");
				// An optional source that fails is only logged and left out, so the result stays
				// 0. If a mandatory one fails, the result is 1 but the other sources still become
				// ready.
				if (manager.isMandatoryDevice())
					result = 1;
			}
		}
		return result;
	}

	public int start() {
		int result = 0;
		// Keeps going after a failure, so one source that will not start does not stop the others;
		// any failure makes the result 1.
		for (ISensorManager manager : mReady) {
			if (manager.start() != 0) {
				Log.e(TAG, manager.getName() + " not started");
				result = 1;
			}
		}
		return result;
	}

	public int stop() {
		// Stops every ready source, including one whose start failed, ignores their results, and
		// always reports 0.
		for (ISensorManager manager : mReady)
			manager.stop();
		return 0;
	}
}
