/*
 * Builds the root table of a sensor buffer. Make the SensorData entries first, then the item
 * vector, then this table, and finally finish the buffer.
 */
package com.velsanix.navigation.Sensors;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * The root table of sensor readings handed to the positioning engine: Time (long, field 0),
 * Type (int, 1: the LocalizationHandler sensor type), Item (vector of SensorData, 2).
 */
public final class SensorDataArray {

	public static int createSensorDataArray(FlatBufferBuilder builder, long time, int type, int item) {
		builder.startTable(3);
		builder.addLong(0, time, 0L);
		builder.addInt(1, type, 0);
		builder.addOffset(2, item, 0);
		return builder.endTable();
	}

	public static int createItemVector(FlatBufferBuilder builder, int[] data) {
		builder.startVector(4, data.length, 4);
		// Added in reverse because the builder fills from the end; for example, data {a, b, c} is
		// read back as a, b, c.
		for (int i = data.length - 1; i >= 0; i--)
			builder.addOffset(data[i]);
		return builder.endVector();
	}

	public static void finishSensorDataArrayBuffer(FlatBufferBuilder builder, int offset) {
		// Writes the root offset, which completes the buffer; no more tables may be added after
		// it.
		builder.finish(offset);
	}
}
