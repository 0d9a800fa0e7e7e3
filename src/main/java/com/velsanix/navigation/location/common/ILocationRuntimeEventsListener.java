/*
 * Callbacks that tell a service the positioning runtime was initialized with a context and
 * handler, started, or stopped. Each returns an int status.
 */
package com.velsanix.navigation.location.common;

import android.content.Context;
import android.os.Handler;

/**
 * Steps of the positioning runtime a service follows.
 */
public interface ILocationRuntimeEventsListener {

	int onRuntimeInitialized(Context context, Handler handler);

	int onRuntimeStart();

	int onRuntimeStop();
}
