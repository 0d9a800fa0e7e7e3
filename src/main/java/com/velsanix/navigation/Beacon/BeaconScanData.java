/*
 * Reads and builds one beacon entry of a FlatBuffers scan buffer. A field that was never written
 * reads back as 0, or as null for Mac.
 */
package com.velsanix.navigation.Beacon;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

/**
 * One beacon of a scan, a FlatBuffers table: Time (long, field 0), Count (int, 1), Mac (string, 2),
 * Rss (int, 3). Mac is the hex text of the beacon's scan record.
 */
public final class BeaconScanData extends Table {

	public BeaconScanData __init(int i, ByteBuffer byteBuffer) {
		__reset(i, byteBuffer);
		return this;
	}

	public long Time() {
		// A vtable slot is 4 plus twice the field index, so field 0 is slot 4, field 1 is 6, field
		// 2 is 8 and field 3 is 10; a zero offset means the field is absent.
		int offset = __offset(4);
		return offset != 0 ? bb.getLong(bb_pos + offset) : 0L;
	}

	public int Count() {
		int offset = __offset(6);
		return offset != 0 ? bb.getInt(bb_pos + offset) : 0;
	}

	public String Mac() {
		int offset = __offset(8);
		return offset != 0 ? __string(bb_pos + offset) : null;
	}

	public int Rss() {
		int offset = __offset(10);
		return offset != 0 ? bb.getInt(bb_pos + offset) : 0;
	}

	/** mac must be a string already made in this builder. */
	public static int createBeaconScanData(FlatBufferBuilder builder, long time, int count, int mac, int rss) {
		// The string has to exist before startTable, because the builder does not allow making a
		// string while a table is open.
		builder.startTable(4);
		// A value equal to its default of 0 is left out of the buffer, and reading gives 0 back
		// anyway.
		builder.addLong(0, time, 0L);
		builder.addInt(1, count, 0);
		builder.addOffset(2, mac, 0);
		builder.addInt(3, rss, 0);
		return builder.endTable();
	}
}
