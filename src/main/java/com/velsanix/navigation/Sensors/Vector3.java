/*
 * Builds the three-float value of a sensor reading as a table of its own, outside any open table.
 */
package com.velsanix.navigation.Sensors;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * A sensor reading's three values, a FlatBuffers table: X (float, field 0), Y (1), Z (2). Made
 * before the SensorData that refers to it.
 */
public final class Vector3 {

	public static int createVector3(FlatBufferBuilder builder, float x, float y, float z) {
		builder.startTable(3);
		// A component equal to 0.0 is left out and reads back as 0.
		builder.addFloat(0, x, 0.0);
		builder.addFloat(1, y, 0.0);
		builder.addFloat(2, z, 0.0);
		return builder.endTable();
	}
}
