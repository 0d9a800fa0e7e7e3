/*
 * Wraps a Java-WebSocket frame so callers in this SDK can read its payload without using the
 * library's frame type.
 */
package com.altetor.sdk.websocket.framing;

import java.nio.ByteBuffer;

/**
 * 一个websocket帧：交给Java-WebSocket（org.java_websocket）的帧处理
 */
public final class Framedata {
	private final org.java_websocket.framing.Framedata frame;

	public Framedata(org.java_websocket.framing.Framedata frame) {
		this.frame = frame;
	}

	/**
	 * 帧的负载数据
	 */
	public ByteBuffer getPayload() {
		return frame.getPayloadData();
	}
}
