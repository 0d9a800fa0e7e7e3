package com.iflytek.cloud;

import android.content.Context;

/**
 * Stands in for the iFlytek MSC speech SDK's entry point: keeps the parameters it is created with
 * ("key=value,key=value") and reaches no speech service.
 */
public class SpeechUtility {
	private static SpeechUtility utility;

	final String params;

	private SpeechUtility(String params) {
		this.params = params;
	}

	public static synchronized SpeechUtility createUtility(Context context, String params) {
		utility = new SpeechUtility(params);
		return utility;
	}
}
