/*
 * Keeps a bounded, thread-safe history of sensor samples. The sensor thread adds to it and readers
 * take copies.
 */
package com.altetor.sdk.sensor;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 保存传感器最近的采样值，供定位报文使用
 */
final class SampleBuffer<T> {
	/** 最多保留的采样个数 */
	private static final int MAX_SAMPLES = 20;
	private final LinkedList<T> samples = new LinkedList<T>();

	synchronized void add(T sample) {
		samples.addLast(sample);
		// The oldest samples go first: when the 21st sample arrives, the first one is dropped.
		while (samples.size() > MAX_SAMPLES) {
			samples.removeFirst();
		}
	}

	synchronized List<T> snapshot() {
		// Readers get a copy, so they can walk it without holding the lock while the sensor thread
		// keeps adding.
		return new ArrayList<T>(samples);
	}

	synchronized void clear() {
		samples.clear();
	}
}
