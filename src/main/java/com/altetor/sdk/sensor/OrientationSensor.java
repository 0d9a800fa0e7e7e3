/*
 * Listens to the orientation sensor as one process-wide instance. It keeps the recent compass,
 * pitch and roll readings, and also the latest compass angle for quick reading. SensorController
 * registers it and clears its samples. Clearing does not reset angle.
 */
package com.altetor.sdk.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.util.List;

/**
 * 方向传感器（方位角compass、俯仰pitch、横滚roll，单位度）
 */
public final class OrientationSensor implements SensorEventListener {
	private static OrientationSensor instance = new OrientationSensor();
	private final SampleBuffer<float[]> samples = new SampleBuffer<float[]>();
	/** 最近的方位角（度） */
	private volatile float angle = 0f;

	private OrientationSensor() {
	}

	public static OrientationSensor getInstance() {
		return instance;
	}

	static int sensorType() {
		return Sensor.TYPE_ORIENTATION;
	}

	/**
	 * 最近的采样值
	 */
	public List<float[]> getSamples() {
		return samples.snapshot();
	}

	/**
	 * 最近的方位角（度，0~360）
	 */
	public float getAngle() {
		return angle;
	}

	void clear() {
		samples.clear();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// angle is written on the sensor callback thread and read by getAngle on other threads;
		// the field is volatile so each new value is visible there.
		angle = event.values[0];
		samples.add(new float[] {event.values[0], event.values[1], event.values[2]});
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
