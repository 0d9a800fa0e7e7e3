/*
 * Adapts the Java-WebSocket client for subclasses in this SDK. The library's open and fragment
 * callbacks are sealed here and passed on as a no-argument onOpen and as an onFragment that takes
 * this package's Framedata.
 */
package com.altetor.sdk.websocket.client;

import com.altetor.sdk.websocket.framing.Framedata;

import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * websocket客户端：交给Java-WebSocket（org.java_websocket）的客户端，
 * 打开时回调无参的onOpen()，分片帧以本包的Framedata回调onFragment。
 */
public abstract class WebSocketClient extends org.java_websocket.client.WebSocketClient {

	public WebSocketClient(URI serverUri) {
		super(serverUri);
	}

	/**
	 * 连接已打开
	 */
	public abstract void onOpen();

	/**
	 * 收到分片帧
	 */
	public void onFragment(Framedata frame) {
	}

	/**
	 * Final, so subclasses never see the handshake and have to implement the no-argument onOpen.
	 */
	@Override
	public final void onOpen(ServerHandshake handshake) {
		onOpen();
	}

	@Override
	public final void onFragment(org.java_websocket.framing.Framedata frame) {
		onFragment(new Framedata(frame));
	}
}
