/*
 * Turns strings into the page text format and back. Null input gives "" both ways.
 */
package com.velsanix.navigation.indoor.library;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * The text format pages use to hand strings through URLs and messages: the UTF-8 bytes in URL-safe
 * Base64 without padding or line breaks. The token is accepted as the pages pass it and does not
 * change the format.
 */
public class StringEncoder {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final int FLAGS = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;

	public static String encode(String text, String token) {
		if (text == null)
			return "";
		// Example: "hi" is the bytes 0x68 0x69, which Base64 makes "aGk=", and without padding
		// this gives "aGk"; URL-safe mode writes '-' and '_' where standard Base64 uses '+' and
		// '/'.
		return Base64.encodeToString(text.getBytes(UTF8), FLAGS);
	}

	/** Gives "" for text that is not in the format. */
	public static String decode(String text, String token) {
		if (text == null)
			return "";
		try {
			return new String(Base64.decode(text, FLAGS), UTF8);
		} catch (IllegalArgumentException e) {
			// Base64.decode throws IllegalArgumentException on bad input, so malformed text
			// becomes "" instead of an exception.
			return "";
		}
	}
}
