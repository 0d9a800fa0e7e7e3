/*
 * A screen whose web view is created in onCreate, loads the plugins listed in res/xml/config.xml,
 * and is told of stop and destroy. loadUrl works only after onCreate has made the view.
 */
package com.velsanix.wktinterface;

import android.app.Activity;
import android.os.Bundle;

/**
 * A screen that is one web page: it makes the web view with the plugins of res/xml/config.xml and
 * loads the page its subclass names.
 */
public class CordovaActivity extends Activity implements CordovaInterface {
	protected CordovaWebView appView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appView = new CordovaWebView(this, this);
		// getIdentifier returns 0 when the app has no res/xml/config.xml.
		appView.loadPlugins(getResources().getIdentifier("config", "xml", getPackageName()));
		setContentView(appView);
	}

	public void loadUrl(String url) {
		appView.loadUrl(url);
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Tells the web view after the activity has stopped.
		appView.handleStop();
	}

	@Override
	protected void onDestroy() {
		// The web view and its plugins are told first, then the view is destroyed, all before the
		// activity itself goes.
		appView.handleDestroy();
		appView.destroy();
		super.onDestroy();
	}
}
