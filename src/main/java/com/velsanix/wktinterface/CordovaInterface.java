package com.velsanix.wktinterface;

import android.app.Activity;

/**
 * What a plugin is given of the screen that hosts it.
 */
public interface CordovaInterface {

	/** The activity whose web view runs the page. */
	Activity getActivity();
}
