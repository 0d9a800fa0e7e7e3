/*
 * Links one plugin call to the page's callback id. Results with keepCallback set leave the
 * callback open for more, and the first result without it closes the callback. Later results are
 * logged and dropped. The helper methods wrap a status and message in a PluginResult and send it
 * the same way.
 */
package com.velsanix.wktinterface;

import android.util.Log;

import org.json.JSONObject;

/**
 * The page's callback of one plugin call. A result without keepCallback closes it; results sent
 * after that are dropped.
 */
public class CallbackContext {
	private static final String LOG_TAG = "CallbackContext";

	private final String callbackId;
	private final CordovaWebView webView;
	private boolean finished;

	public CallbackContext(String callbackId, CordovaWebView webView) {
		this.callbackId = callbackId;
		this.webView = webView;
	}

	public String getCallbackId() {
		return callbackId;
	}

	public synchronized boolean isFinished() {
		return finished;
	}

	public void sendPluginResult(PluginResult pluginResult) {
		synchronized (this) {
			if (finished) {
				Log.w(LOG_TAG, "callback " + callbackId + " is closed, result dropped: " + pluginResult.getMessage());
				return;
			}
			// Checking and setting the flag under the same lock means that when two threads race,
			// only one closing result gets through.
			finished = !pluginResult.getKeepCallback();
		}
		// Sent outside the lock, so the web view call never runs while this object is locked.
		webView.sendPluginResult(pluginResult, callbackId);
	}

	public void success() {
		sendPluginResult(new PluginResult(PluginResult.Status.OK));
	}

	public void success(int message) {
		sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
	}

	public void success(JSONObject message) {
		sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
	}

	public void error(JSONObject message) {
		sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
	}
}
