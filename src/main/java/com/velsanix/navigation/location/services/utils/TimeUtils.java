/*
 * Gives the current wall-clock time in milliseconds.
 */
package com.velsanix.navigation.location.services.utils;

public class TimeUtils {

	/** Wall-clock time in milliseconds. */
	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}
}
