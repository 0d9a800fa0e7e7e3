/*
 * Provides static helpers that turn bytes into uppercase hex and colon-separated MAC text and
 * back, and read the current time as milliseconds, seconds or a yyyyMMdd day string.
 */
package com.altetor.sdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 数据转换工具：十六进制、MAC地址与时间戳
 */
public final class DataConvertUtils {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	private DataConvertUtils() {
	}

	/**
	 * 字节数组转大写十六进制字符串
	 */
	public static String bytesToHexString(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Shifting and masking read the byte as unsigned: -1 (0xFF) gives nibbles 15 and 15,
			// so "FF".
			sb.append(HEX[(b >> 4) & 0x0f]);
			sb.append(HEX[b & 0x0f]);
		}
		return sb.toString();
	}

	/**
	 * int的低两个字节，高位在前
	 */
	public static byte[] intToByteArrayTwo(int value) {
		// Only the low 16 bits are kept: 0x1234 gives {0x12, 0x34}, and 0x12345 gives {0x23,
		// 0x45}.
		return new byte[] {(byte) ((value >> 8) & 0xff), (byte) (value & 0xff)};
	}

	/**
	 * 字节数组转MAC地址字符串，如 19:18:FC:01:02:03
	 */
	public static String bytesToMacString(byte[] mac) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mac.length; i++) {
			if (i > 0) {
				sb.append(':');
			}
			sb.append(HEX[(mac[i] >> 4) & 0x0f]);
			sb.append(HEX[mac[i] & 0x0f]);
		}
		return sb.toString();
	}

	/**
	 * MAC地址字符串转字节数组；无法解析时返回空数组
	 */
	public static byte[] macStringToBytes(String mac) {
		if (mac == null) {
			return new byte[0];
		}
		// "19:18:FC" gives {0x19, 0x18, 0xFC}. An empty string splits into one empty part, which
		// fails to parse and so returns an empty array.
		String[] parts = mac.split(":");
		byte[] bytes = new byte[parts.length];
		try {
			for (int i = 0; i < parts.length; i++) {
				// Each part is read in base 16 and cut down to its low byte by the cast.
				bytes[i] = (byte) Integer.parseInt(parts[i], 16);
			}
		} catch (NumberFormatException e) {
			return new byte[0];
		}
		return bytes;
	}

	public static long getCurrentTimestampMillisecond() {
		return System.currentTimeMillis();
	}

	public static long getCurrentTimestampSecond() {
		return System.currentTimeMillis() / 1000L;
	}

	/**
	 * 当天日期，如 20190315
	 */
	public static String getCurrentTimestampDay() {
		// The date follows the device's default time zone. Locale.US keeps the digits ASCII.
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}
}
