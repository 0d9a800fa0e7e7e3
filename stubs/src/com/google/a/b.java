package com.google.a;

import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

/**
 * Stands in for the ProGuard-renamed FlatBuffers builder (com.google.flatbuffers.FlatBufferBuilder
 * of flatbuffers-java) that LocationEvaluator calls: the served builder under the renamed name,
 * with the renamed members handing on to the real ones.
 */
public class b extends FlatBufferBuilder {

	public b(int initialSize) {
		super(initialSize);
	}

	/** offset() */
	public int a() {
		return offset();
	}

	/** forceDefaults(boolean) */
	public b c(boolean forceDefaults) {
		forceDefaults(forceDefaults);
		return this;
	}

	/** createString(ByteBuffer) */
	public int c(ByteBuffer s) {
		return createString(s);
	}

	/** dataBuffer() */
	public ByteBuffer f() {
		return dataBuffer();
	}
}
