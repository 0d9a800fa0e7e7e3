/*
 * Names four sensor kinds as enum constants; declaration order sets each ordinal().
 */
package com.altetor.sdk.sensor;

/**
 * 定位用到的传感器种类
 */
public enum SensorType {
	ORIENTATION,
	ACCELEROMETER,
	MAGNETIC,
	PRESSURE
}
