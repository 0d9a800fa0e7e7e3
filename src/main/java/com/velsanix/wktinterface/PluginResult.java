/*
 * Holds one plugin answer for CordovaWebView.sendPluginResult, which writes getMessage into the
 * page's script unchanged, so every constructor stores the message already turned into JSON text.
 */
package com.velsanix.wktinterface;

import org.json.JSONObject;

/**
 * One answer of a plugin to the page: a status, a message (kept as JSON text, as the page receives
 * it) and whether the page's callback stays open for more answers.
 */
public class PluginResult {

	public enum Status {
		OK, ERROR
	}

	private final Status status;
	private final String message;
	/**
	 * False unless setKeepCallback is called, so the script passes false by default.
	 */
	private boolean keepCallback = false;

	public PluginResult(Status status) {
		this.status = status;
		// "null" is the JSON for no value, so the script still gets a valid argument.
		this.message = "null";
	}

	public PluginResult(Status status, String message) {
		this.status = status;
		// Quoted as a JSON string, so the text hi is stored as "hi" with its quotes; a null string
		// becomes JSON null.
		this.message = message == null ? "null" : JSONObject.quote(message);
	}

	public PluginResult(Status status, JSONObject message) {
		this.status = status;
		this.message = message == null ? "null" : message.toString();
	}

	public PluginResult(Status status, int i) {
		this.status = status;
		// Stored as a bare JSON number, so 42 is stored as 42.
		this.message = String.valueOf(i);
	}

	public void setKeepCallback(boolean keepCallback) {
		this.keepCallback = keepCallback;
	}

	public boolean getKeepCallback() {
		return keepCallback;
	}

	public Status getStatus() {
		return status;
	}

	/** The message as JSON text. */
	public String getMessage() {
		return message;
	}
}
