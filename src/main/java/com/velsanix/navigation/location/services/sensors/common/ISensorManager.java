/*
 * One source of positioning input. LocationSensorsManager calls initialize, start and stop on it
 * and uses getName in its log lines.
 */
package com.velsanix.navigation.location.services.sensors.common;

import android.content.Context;

/**
 * One source of positioning input (Bluetooth beacons, IMU, barometer). The int results are 0 for
 * success.
 */
public interface ISensorManager {

	/** Whether positioning needs this source. */
	boolean isMandatoryDevice();

	boolean isDeviceSupport(Context context);

	/**
	 * Returning 0 is what makes LocationSensorsManager count the source as ready, so it is started
	 * and stopped with the rest.
	 */
	int initialize(Context context);

	int start();

	int stop();

	String getName();
}
