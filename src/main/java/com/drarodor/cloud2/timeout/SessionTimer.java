/*
 * Keeps at most one delayed finish pending on the main looper: each resetTimer removes the pending
 * one before posting a new one, and the constructor starts the first countdown itself, so the five
 * minutes run from creation even if resetTimer is never called.
 */
package com.drarodor.cloud2.timeout;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scanner when nothing has been scanned for five minutes: resetTimer() starts the
 * count again (after each scan), stop() ends it (when the scanner closes).
 */
public final class SessionTimer {

	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable finisher;

	public SessionTimer(final Activity activity) {
		finisher = new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		};
		resetTimer();
	}

	public void resetTimer() {
		handler.removeCallbacks(finisher);
		handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
	}

	public void stop() {
		handler.removeCallbacks(finisher);
	}
}
