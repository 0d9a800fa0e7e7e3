/*
 * Relays the camera's auto-focus result as a message to a handler, 1.5 seconds later, once per
 * setHandler call.
 */
package com.drarodor.cloud2.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class CameraAutoFocus implements Camera.AutoFocusCallback {

	private static final String TAG = "a";
	
	private static final long AUTO_FOCUS_DELAY_MS = 1500L;
	private Handler handler;
	private int messageId;

	CameraAutoFocus() {
	}

	void setHandler(Handler handler, int message) {
		this.handler = handler;
		this.messageId = message;
	}
	
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		if (this.handler != null) {
			Message message = this.handler.obtainMessage(messageId, success);
			this.handler.sendMessageDelayed(message, AUTO_FOCUS_DELAY_MS);
			// Clearing the handler makes it one-shot: a later callback without a new setHandler
			// call is only logged.
			this.handler = null;
		} else {
			Log.d(TAG, "Got auto-focus callback, but no handler for it");
		}
	}
}
