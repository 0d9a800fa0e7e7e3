/*
 * Snapshots the stored token, asks BaseActivity.getCaptcha for a new one, then polls AppSettings
 * on the main thread and runs retry once, on the first different non-empty token.
 */
package com.drarodor.cloud2.activity.base;

import android.os.Handler;
import android.os.Looper;

import com.drarodor.cloud2.prefs.AppSettings;

/**
 * For the plain screens and the login: on a "501" reply, fetches a new token (BaseActivity.getCaptcha) and runs
 * the given retry once the stored token has changed (checked every 200 ms, for at most 10 s).
 */
public final class TokenRefresher {

	private static final long CHECK_MS = 200L;
	private static final int MAX_CHECKS = 50;

	private TokenRefresher() {
	}

	public static void refreshThen(final Runnable retry) {
		// Read before getCaptcha is called, so a token written during that call still differs from
		// this snapshot.
		final String oldToken = AppSettings.getString("token", "");
		BaseActivity.getCaptcha();
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			private int checks;

			@Override
			public void run() {
				String token = AppSettings.getString("token", "");
				if (token != null && token.length() > 0 && !token.equals(oldToken)) {
					retry.run();
				} else if (++checks < MAX_CHECKS) {
					handler.postDelayed(this, CHECK_MS);
				}
			}
		}, CHECK_MS);
	}
}
