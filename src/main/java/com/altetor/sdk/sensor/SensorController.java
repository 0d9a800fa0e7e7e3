/*
 * Registers and unregisters the four sensor listeners on the system SensorManager according to an
 * enabled set and a running flag. init must run first, because start does nothing while
 * sensorManager is null. Stopping unregisters every type and empties each listener's buffer, so
 * samples from an earlier run are never reported after a restart. All public methods are
 * synchronized on the singleton.
 */
package com.altetor.sdk.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.EnumSet;

/**
 * 传感器控制：按开关在系统SensorManager上注册/注销各传感器
 */
public final class SensorController {
	private static SensorController instance = new SensorController();
	private SensorManager sensorManager;
	/**
	 * The sensor types chosen to take part. The set outlives stop, so the next start registers the
	 * same types again.
	 */
	private final EnumSet<SensorType> enabled = EnumSet.noneOf(SensorType.class);
	/**
	 * Set only when start actually began with a manager; it decides whether setSensorEnabled takes
	 * effect at once or waits for start.
	 */
	private boolean running = false;

	private SensorController() {
	}

	public static SensorController getInstance() {
		return instance;
	}

	public synchronized void init(Context context) {
		sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * 设置某种传感器是否参与定位；运行中时立即生效
	 */
	public synchronized void setSensorEnabled(SensorType type, boolean enable) {
		// While stopped, only the set changes; the listener is registered at the next start.
		if (enable) {
			enabled.add(type);
			if (running) {
				register(type);
			}
		} else {
			enabled.remove(type);
			if (running) {
				unregister(type);
			}
		}
	}

	public synchronized void start() {
		// Without init there is no manager, so running stays false and a later start after init
		// still works.
		if (running || sensorManager == null) {
			return;
		}
		running = true;
		for (SensorType type : enabled) {
			register(type);
		}
	}

	public synchronized void stop() {
		if (!running) {
			return;
		}
		running = false;
		// Every type is unregistered, whether enabled or not, so each buffer is emptied too.
		for (SensorType type : SensorType.values()) {
			unregister(type);
		}
	}

	private void register(SensorType type) {
		if (sensorManager == null) {
			return;
		}
		// getDefaultSensor gives null on a device without that hardware; that type is then skipped
		// and its buffer just stays empty.
		Sensor sensor = sensorManager.getDefaultSensor(sensorTypeOf(type));
		if (sensor != null) {
			// SENSOR_DELAY_GAME asks for a faster rate than the normal delay; each event lands in
			// the listener's 20-sample buffer.
			sensorManager.registerListener(listenerOf(type), sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	private void unregister(SensorType type) {
		if (sensorManager != null) {
			sensorManager.unregisterListener(listenerOf(type));
		}
		// Clearing after unregistering means a later getSamples never returns readings from before
		// the stop.
		switch (type) {
		case ORIENTATION:
			OrientationSensor.getInstance().clear();
			break;
		case ACCELEROMETER:
			AccelerometerSensor.getInstance().clear();
			break;
		case MAGNETIC:
			MagneticSensor.getInstance().clear();
			break;
		// PRESSURE is reached through default here and in the two mappings below, so a new enum
		// constant would be treated as pressure.
		default:
			PressureSensor.getInstance().clear();
			break;
		}
	}

	private static SensorEventListener listenerOf(SensorType type) {
		switch (type) {
		case ORIENTATION:
			return OrientationSensor.getInstance();
		case ACCELEROMETER:
			return AccelerometerSensor.getInstance();
		case MAGNETIC:
			return MagneticSensor.getInstance();
		default:
			return PressureSensor.getInstance();
		}
	}

	private static int sensorTypeOf(SensorType type) {
		switch (type) {
		case ORIENTATION:
			return OrientationSensor.sensorType();
		case ACCELEROMETER:
			return AccelerometerSensor.sensorType();
		case MAGNETIC:
			return MagneticSensor.sensorType();
		default:
			return PressureSensor.sensorType();
		}
	}
}
