/*
 * Builds one sensor reading in a FlatBuffers builder. Make the Vector3 first, then call
 * startSensorData, addTime, addValue and endSensorData in that order, and use the returned offset
 * as an item of SensorDataArray.
 */
package com.velsanix.navigation.Sensors;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * One sensor reading, a FlatBuffers table: Time (long, field 0), Value (Vector3, 1).
 */
public final class SensorData {

	public static void startSensorData(FlatBufferBuilder builder) {
		builder.startTable(2);
	}

	public static void addTime(FlatBufferBuilder builder, long time) {
		builder.addLong(0, time, 0L);
	}

	/** value must be a Vector3 already made in this builder. */
	public static void addValue(FlatBufferBuilder builder, int value) {
		builder.addOffset(1, value, 0);
	}

	public static int endSensorData(FlatBufferBuilder builder) {
		return builder.endTable();
	}
}
