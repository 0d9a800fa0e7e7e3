/*
 * Reads and writes the root table of a beacon scan buffer. To build one, make each BeaconScanData,
 * then the item vector, then this table, and finally finish the buffer.
 */
package com.velsanix.navigation.Beacon;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The root table of a beacon scan handed to the positioning engine: Time (long, field 0),
 * Type (int, 1), Item (vector of BeaconScanData, 2).
 */
public final class BeaconScanDataArray extends Table {

	public static BeaconScanDataArray getRootAsBeaconScanDataArray(ByteBuffer byteBuffer) {
		byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
		// The first int at the buffer's position is the offset to the root table, counted from
		// that position; FlatBuffers data is always little-endian.
		return new BeaconScanDataArray().__init(byteBuffer.getInt(byteBuffer.position()) + byteBuffer.position(), byteBuffer);
	}

	public BeaconScanDataArray __init(int i, ByteBuffer byteBuffer) {
		__reset(i, byteBuffer);
		return this;
	}

	public long Time() {
		int offset = __offset(4);
		return offset != 0 ? bb.getLong(bb_pos + offset) : 0L;
	}

	public int Type() {
		int offset = __offset(6);
		return offset != 0 ? bb.getInt(bb_pos + offset) : 0;
	}

	public BeaconScanData Item(int j) {
		int offset = __offset(8);
		// Each element is a 4-byte offset that __indirect follows to its table. j must be from 0
		// to ItemLength() minus 1, and each call makes a new accessor object.
		return offset != 0 ? new BeaconScanData().__init(__indirect(__vector(offset) + j * 4), bb) : null;
	}

	public int ItemLength() {
		int offset = __offset(8);
		return offset != 0 ? __vector_len(offset) : 0;
	}

	public static int createBeaconScanDataArray(FlatBufferBuilder builder, long time, int type, int item) {
		builder.startTable(3);
		builder.addLong(0, time, 0L);
		builder.addInt(1, type, 0);
		builder.addOffset(2, item, 0);
		return builder.endTable();
	}

	public static int createItemVector(FlatBufferBuilder builder, int[] data) {
		builder.startVector(4, data.length, 4);
		// The builder writes from back to front, so adding in reverse leaves data[0] as the
		// vector's first element.
		for (int i = data.length - 1; i >= 0; i--)
			builder.addOffset(data[i]);
		return builder.endVector();
	}

	public static void finishBeaconScanDataArrayBuffer(FlatBufferBuilder builder, int offset) {
		// Writes the root offset; only after this do the builder's bytes form a buffer that
		// getRootAsBeaconScanDataArray can read.
		builder.finish(offset);
	}
}
