/*
 * The page talks to a plugin through initialize and execute. initialize stores the screen and the
 * web view that later calls can use, execute gets each action with its JSON arguments and a
 * callback, and onStop and onDestroy follow the host activity's lifecycle.
 */
package com.velsanix.wktinterface;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Base of the native side of a page plugin. The web view makes one instance per plugin named in
 * res/xml/config.xml when the page first calls it, initializes it, and hands it each call the page
 * makes to that plugin.
 */
public class CordovaPlugin {
	/**
	 * Both fields stay null until initialize runs, so a subclass must not use them in its
	 * constructor.
	 */
	public CordovaInterface cordova;
	public CordovaWebView webView;

	/** Called once, on the main thread, before the first call reaches the plugin. */
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		this.cordova = cordova;
		this.webView = webView;
	}

	/**
	 * Runs one call of the page on the main thread.
	 *
	 * @return false when the plugin does not know the action
	 */
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		// With no override the plugin reports every action as unknown, and no result is sent to
		// the callback.
		return false;
	}

	/** The hosting activity stopped. */
	public void onStop() {
	}

	/** The hosting activity is being destroyed. */
	public void onDestroy() {
	}
}
