/*
 * Process-wide settings: log level, credentials, server hosts and port, sensor flags, holder
 * sizes, result codes and sensor sampling rates. Every field is public, static and non-final, so
 * any code can change one at run time and every reader sees the new value.
 */
package com.velsanix.navigation.location.services;

public class Config {
	
	public static int mLogLevel = 0;


	/**
	 * These hold the literal text "NULL", not a null reference, until code assigns them.
	 */
	public static String ApplicationId = "NULL";
	public static String Key = "NULL";
	public static String UserId = "NULL";

	public static String MAP_URL="203.0.113.10";
	
	
	public static String UDP_URL="203.0.113.20";

	public static String location_header="";
	/**
	 * Port number paired with the host settings above.
	 */
	public static int port=8300;

	// Location library parameters.
	public static String LocationLIbraryName = "LocationSdk";

	// Sensor enable parameters.
	public static boolean IsPressureSensorMandatory = true;
	public static boolean IsBLESensorMandatory = true;
	public static boolean IsIMUSensorMandatory = true;

	// For sensors data holders.
	public static int MaximumItemsForAccelerometerHolder = 100;
	/**
	 * Upper bounds on how many items the named sensor holders keep.
	 */
	public static int MaximumItemsForOrientationHolder = 30;
	public static int MaximumItemsForMagneticsHolder = 100;
	public static int MaximumItemsForPressureHolder = 30;

	// Java code parameters.
	public static int JsonExceptionForParsingRespondFromServer = 404;
	/**
	 * Same value as the literal 0 that LocationManager's methods return.
	 */
	public static int Success = 0;

	// BLE library parameter.
	public static int BeaconMaximumCountPerPositionRequest = 50; // regarding to
																	// server

	// Server side parameters.
	public static int LocationEvaluationTimeIntervals = 500; // (ms)

	// Sensor manager paramaters.
	public static int PressureSensorSampingRate = 3;
	public static int StepDetectorSensorSampingRate = 1;//SensorManager.SENSOR_DELAY_GAME;
	public static int StepCounterSensorSampingRate = 1;//SensorManager.SENSOR_DELAY_GAME;
	public static int AccelerometerSensorSamplingRate = 1;//SensorManager.SENSOR_DELAY_GAME;
	public static int MagneticSensorSampingRate = 1;//SensorManager.SENSOR_DELAY_GAME;
	public static int OrientationSensorSampingRate = 1;//SensorManager.SENSOR_DELAY_GAME;

	public static int time_out = 1000;
}
