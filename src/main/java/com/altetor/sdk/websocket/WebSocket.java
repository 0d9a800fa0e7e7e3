/*
 * A minimal view of a connection: send one frame and get the peer's address.
 */
package com.altetor.sdk.websocket;

import com.altetor.sdk.websocket.framing.Framedata;

import java.net.InetSocketAddress;

public interface WebSocket {
	void sendFrame( Framedata framedata );

	InetSocketAddress getRemoteSocketAddress();
}
