/*
 * Lists the connection lifecycle states, from not yet connected to closed.
 */
package com.altetor.sdk.websocket;

public enum ReadyState {
	NOT_YET_CONNECTED, CONNECTING, OPEN, CLOSING, CLOSED;
}
