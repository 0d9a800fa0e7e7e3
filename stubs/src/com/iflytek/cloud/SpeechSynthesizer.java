package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the iFlytek MSC speech SDK's text-to-speech synthesizer. It speaks nothing: each
 * text is reported to its listener as begun, fully progressed and completed, on the main thread.
 */
public class SpeechSynthesizer {
	private final Map<String, String> parameters = new HashMap<String, String>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean destroyed;

	private SpeechSynthesizer() {
	}

	public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
		final SpeechSynthesizer synthesizer = new SpeechSynthesizer();
		if (listener != null) {
			synthesizer.handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(0);
				}
			});
		}
		return synthesizer;
	}

	/**
	 * Values are only stored in this stub, so voice, speed and pitch change nothing, while the
	 * real synthesizer speaks with them.
	 */
	public boolean setParameter(String key, String value) {
		parameters.put(key, value);
		return true;
	}

	/** Returns 0 when the text is taken. */
	public int startSpeaking(final String text, final SynthesizerListener listener) {
		if (destroyed)
			return 1;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null)
					return;
				int length = text == null ? 0 : text.length();
				listener.onSpeakBegin();
				listener.onBufferProgress(100, 0, length, null);
				listener.onSpeakProgress(100, 0, length);
				listener.onCompleted(null);
			}
		});
		return 0;
	}

	/** Drops the texts not yet reported; later texts are still taken. */
	public void stopSpeaking() {
		handler.removeCallbacksAndMessages(null);
	}

	public boolean destroy() {
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
		return true;
	}
}
