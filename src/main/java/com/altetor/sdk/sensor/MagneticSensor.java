/*
 * Listens to the magnetic-field sensor as one process-wide instance and keeps its latest x, y, z
 * readings. SensorController registers and clears it, and getSamples gives callers a separate copy
 * of the buffer.
 */
package com.altetor.sdk.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.util.List;

/**
 * 磁场传感器（x、y、z，单位μT）
 */
public final class MagneticSensor implements SensorEventListener {
	private static MagneticSensor instance = new MagneticSensor();
	private final SampleBuffer<float[]> samples = new SampleBuffer<float[]>();

	private MagneticSensor() {
	}

	public static MagneticSensor getInstance() {
		return instance;
	}

	static int sensorType() {
		return Sensor.TYPE_MAGNETIC_FIELD;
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
		// Each reading gets its own three-element array, so a stored sample never shares the
		// event's array.
		samples.add(new float[] {event.values[0], event.values[1], event.values[2]});
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
