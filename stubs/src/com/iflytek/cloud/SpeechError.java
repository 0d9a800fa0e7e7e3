package com.iflytek.cloud;

/**
 * Stands in for the iFlytek MSC speech SDK's error: the text of a failed synthesis.
 */
public class SpeechError extends Exception {

	public SpeechError(String message) {
		super(message);
	}
}
