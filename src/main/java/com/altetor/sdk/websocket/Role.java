/*
 * Tells which side of a WebSocket connection an endpoint plays.
 */
package com.altetor.sdk.websocket;

public enum Role {
	CLIENT,
	SERVER;

	private Role() {
	}
}
