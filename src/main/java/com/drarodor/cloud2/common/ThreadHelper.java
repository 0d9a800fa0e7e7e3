/*
 * Sleeps the calling thread; an interrupt ends it early and is swallowed.
 */
package com.drarodor.cloud2.common;

public class ThreadHelper {
	/**
	 * 使当前线程休眠指定毫秒数
	 * 
	 * @param delay
	 *            休眠毫秒数
	 */
	public static void sleep(int delay) {
		try {
			Thread.sleep(delay);
		} catch (Exception e) {
		}
	}

}
