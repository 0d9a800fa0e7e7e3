/*
 * Listens to the pressure sensor as one process-wide instance. It converts each reading to pascals
 * and keeps the recent ones, and SensorController registers and clears it.
 */
package com.altetor.sdk.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.util.List;

/**
 * 气压传感器（单位Pa；Android给出的是hPa）
 */
public final class PressureSensor implements SensorEventListener {
	private static PressureSensor instance = new PressureSensor();
	private final SampleBuffer<Float> samples = new SampleBuffer<Float>();

	private PressureSensor() {
	}

	public static PressureSensor getInstance() {
		return instance;
	}

	static int sensorType() {
		return Sensor.TYPE_PRESSURE;
	}

	/**
	 * 最近的采样值
	 */
	public List<Float> getSamples() {
		return samples.snapshot();
	}

	void clear() {
		samples.clear();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Multiplying by 100 turns hPa into Pa: a reading of 1013.25 is stored as 101325.
		samples.add(event.values[0] * 100f);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
