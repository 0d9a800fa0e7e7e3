/*
 * Hosts a page in a WebView and routes the page's plugin calls to Java objects. loadPlugins fills
 * a table of service names and class names from an XML resource, and it must run before the page's
 * first call, or every service is unknown. Calls arrive on the Bridge, move to the main thread,
 * and exec makes or reuses the plugin through getPlugin, parses the arguments and runs the action.
 * Answers go back through sendPluginResult, which posts a script that calls the page's callback.
 * handleStop and handleDestroy pass the screen's lifecycle on to every plugin made so far.
 */
package com.velsanix.wktinterface;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The web view of a page screen. It knows the plugins named in res/xml/config.xml
 * ({@code <feature name="..."><param name="android-package" value="class"/></feature>}) and makes
 * each one when the page first calls it; it takes
 * the page's calls through the JavaScript object {@value #BRIDGE_NAME}
 * ({@code exec(service, action, callbackId, argsJson)}, see assets/LocationSDK.bundle/cordova.js),
 * runs them on the main thread and answers through {@code cordova.callbackFromNative}.
 */
@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
public class CordovaWebView extends WebView {
	private static final String LOG_TAG = "CordovaWebView";
	public static final String BRIDGE_NAME = "wktNative";

	// Handed to each plugin in initialize; its activity is also where Bridge moves calls onto the
	// main thread.
	private final CordovaInterface cordova;
	// Service name to class name, filled by loadPlugins; if a name appears twice in the XML, the
	// last class read is kept.
	private final Map<String, String> entries = new LinkedHashMap<String, String>();
	// Plugins made so far, by service name; insertion order means handleStop and handleDestroy
	// reach them in the order the page first used them.
	private final Map<String, CordovaPlugin> plugins = new LinkedHashMap<String, CordovaPlugin>();

	public CordovaWebView(Context context, CordovaInterface cordova) {
		super(context);
		this.cordova = cordova;
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		getSettings().setAllowFileAccess(true);
		// A WebViewClient of its own makes the page's links load inside this view.
		setWebViewClient(new WebViewClient());
		setWebChromeClient(new WebChromeClient());
		// The page finds the Bridge under this name; Bridge.exec is the only method the page can
		// reach.
		addJavascriptInterface(new Bridge(), BRIDGE_NAME);
	}

	/** Reads the plugin names and classes of the given config.xml resource. */
	public void loadPlugins(int configResId) {
		// Zero is the id Android gives a resource it cannot find, so the table stays empty and
		// every call gets the "no plugin" error.
		if (configResId == 0) {
			Log.e(LOG_TAG, "no res/xml/config.xml: the page gets no plugins");
			return;
		}
		XmlResourceParser xml = getResources().getXml(configResId);
		try {
			// The feature whose android-package param is still awaited; null outside a feature and
			// once its class has been taken.
			String feature = null;
			for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
				if (event != XmlPullParser.START_TAG)
					continue;
				if ("feature".equals(xml.getName())) {
					// A feature tag with no name attribute leaves this null, so the params under
					// it are skipped.
					feature = xml.getAttributeValue(null, "name");
				} else if ("param".equals(xml.getName()) && feature != null
						&& "android-package".equals(xml.getAttributeValue(null, "name"))) {
					entries.put(feature, xml.getAttributeValue(null, "value"));
					// Reset so that a second android-package param in the same feature is not read
					// as another class.
					feature = null;
				}
			}
		} catch (Exception e) {
			// A malformed resource stops the read, but the entries already read stay in the table.
			Log.e(LOG_TAG, "config.xml unreadable", e);
		} finally {
			// Runs whether or not the read finished, so the parser is always closed.
			xml.close();
		}
	}

	/** The plugin of that name, made and initialized on the first call; null when config.xml has none. */
	public CordovaPlugin getPlugin(String service) {
		CordovaPlugin plugin = plugins.get(service);
		String className = entries.get(service);
		// Returns the cached plugin, or null for a name config.xml did not list, without using
		// reflection.
		if (plugin != null || className == null)
			return plugin;
		try {
			// The class needs a public no-argument constructor; a missing class, a failing
			// constructor, a class that is not a CordovaPlugin and a failing initialize all end in
			// the catch.
			plugin = (CordovaPlugin) Class.forName(className).newInstance();
			plugin.initialize(cordova, this);
			// Cached only after initialize succeeds, so a plugin that failed is tried again on the
			// page's next call.
			plugins.put(service, plugin);
		} catch (Exception e) {
			Log.e(LOG_TAG, "plugin " + service + " (" + className + ") not made", e);
			return null;
		}
		return plugin;
	}

	/** Runs one call of the page; on the main thread. */
	public void exec(String service, String action, String callbackId, String argsJson) {
		// Made first, so that even a call to an unknown service gets an error answer on its
		// callback id.
		CallbackContext callback = new CallbackContext(callbackId, this);
		CordovaPlugin plugin = getPlugin(service);
		if (plugin == null) {
			callback.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "no plugin " + service));
			return;
		}
		try {
			// A null or empty argument string counts as an empty array, so the plugin always
			// receives a JSONArray.
			JSONArray args = new JSONArray(argsJson == null || argsJson.length() == 0 ? "[]" : argsJson);
			// A false return from execute means the plugin does not know the action.
			if (!plugin.execute(action, args, callback))
				callback.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "invalid action " + action));
		} catch (JSONException e) {
			// Catches a malformed argument string as well as any JSONException thrown by the
			// plugin; other exceptions are not caught here.
			callback.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, e.toString()));
		}
	}

	/** Hands a result to the page's callback; from any thread. */
	public void sendPluginResult(PluginResult result, String callbackId) {
		// The callback id is quoted as a JSON string, the status is true only for OK, and the
		// message is already JSON text, so it goes in as it is. For example, id Geo1, status OK,
		// message text hi and no keepCallback give
		// cordova.callbackFromNative("Geo1",true,"hi",false);
		final String js = "cordova.callbackFromNative(" + JSONObject.quote(callbackId) + ","
				+ (result.getStatus() == PluginResult.Status.OK) + "," + result.getMessage() + ","
				+ result.getKeepCallback() + ");";
		// Posted to the view's thread, because evaluateJavascript must run there and this method
		// may be called from any thread.
		post(new Runnable() {
			@Override
			public void run() {
				evaluateJavascript(js, null);
			}
		});
	}

	public void handleStop() {
		// Only plugins the page has already used receive the call.
		for (CordovaPlugin plugin : plugins.values())
			plugin.onStop();
	}

	public void handleDestroy() {
		for (CordovaPlugin plugin : plugins.values())
			plugin.onDestroy();
		// Cleared so the instances are dropped; a later getPlugin would make fresh ones.
		plugins.clear();
	}

	/** The object the page calls; its methods run on a bridge thread and hand on to the main one. */
	class Bridge {
		@JavascriptInterface
		public void exec(final String service, final String action, final String callbackId, final String argsJson) {
			// Calls from the page arrive on a WebView background thread; moving them here keeps
			// exec, and the plugin table it changes, on the main thread.
			cordova.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					CordovaWebView.this.exec(service, action, callbackId, argsJson);
				}
			});
		}
	}
}
