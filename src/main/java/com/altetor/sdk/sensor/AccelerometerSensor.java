/*
 * Listens to the accelerometer as one process-wide instance and keeps its latest readings for
 * later use. SensorController registers it and clears it, onSensorChanged adds each reading, and
 * getSamples returns a copy that callers can keep.
 */
package com.altetor.sdk.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.util.List;

/**
 * 加速度传感器（x、y、z，单位m/s²）
 */
public final class AccelerometerSensor implements SensorEventListener {
	private static AccelerometerSensor instance = new AccelerometerSensor();
	private final SampleBuffer<float[]> samples = new SampleBuffer<float[]>();

	private AccelerometerSensor() {
	}

	public static AccelerometerSensor getInstance() {
		return instance;
	}

	static int sensorType() {
		return Sensor.TYPE_ACCELEROMETER;
	}

	/**
	 * 最近的采样值
	 */
	public List<float[]> getSamples() {
		return samples.snapshot();
	}

	void clear() {
		samples.clear();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// The three axes are copied into a new array, so a stored sample does not share the
		// event's values array.
		samples.add(new float[] {event.values[0], event.values[1], event.values[2]});
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
