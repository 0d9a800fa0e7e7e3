/*
 * Forwards barometric pressure readings to LocalizationHandler.putSensorData with the pressure
 * message code. The lazily created single instance is initialized first, which records whether
 * pressure is mandatory in Config and whether the device has a pressure sensor. start then
 * registers the listener at Config's pressure sampling rate, and stop removes it. initialize and
 * start succeed (return 0) only when both conditions hold.
 */
package com.velsanix.navigation.location.services.sensors.pressure;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.velsanix.navigation.location.services.Config;
import com.velsanix.navigation.location.services.main.offline.LocalizationHandler;
import com.velsanix.navigation.location.services.sensors.common.ISensorManager;

import java.util.List;

@SuppressLint("NewApi")
public class PressureManager implements ISensorManager {

	private static PressureManager mInstance = null;
	private SensorManager mSensorManager = null;
	/**
	 * Both this and mHasSensor are set in initialize. start registers only when both are true.
	 */
	private boolean mEnablePressure = false;
	private Context mContext = null;
	private boolean mHasSensor = false;

	public static PressureManager getInstance() {
		if (PressureManager.mInstance == null) {
			PressureManager.mInstance = new PressureManager();
		}

		return PressureManager.mInstance;
	}

	/**
	 * 函数功能说明:新建传感器事件监听器
	 */
	private SensorEventListener mPressureListener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_PRESSURE) {
				LocalizationHandler.putSensorData(event.values, LocalizationHandler.MSG_PUT_SENSORS_PRESSURE);
			}
		}
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
		}
	};
	
	/**
	 * Only drops the manager reference and does not unregister the listener. stop has to run
	 * first, because stop returns 1 without unregistering once the manager is null.
	 */
	public void destory(){
		if(mSensorManager!=null){
			mSensorManager=null;
		}
	}

	@Override
	public boolean isMandatoryDevice() {
		return Config.IsPressureSensorMandatory;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean isDeviceSupport(Context context) {
		SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> listSensor = sensorManager.getSensorList(Sensor.TYPE_ALL);
		boolean isSupport = false;
		// The scan ends at the first pressure sensor found. An empty list leaves the result false.
		for (int i = 0; i < listSensor.size(); i++) {
			if (Sensor.TYPE_PRESSURE == listSensor.get(i).getType()) {
				isSupport = true;
				break;
			}
		}
		return isSupport;
	}

	@Override
	public int initialize(Context context) {
		mContext = context;
		mEnablePressure = Config.IsPressureSensorMandatory;
		mHasSensor = isDeviceSupport(context);
		// For example, when Config marks pressure as not mandatory, this returns 1 even if the
		// sensor exists, and mSensorManager stays null.
		if (mEnablePressure == true && mHasSensor == true) {
			mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public int start() {
		if (mEnablePressure == true && mHasSensor == true) {
			// The manager is fetched again here, so start still works after destory cleared it,
			// provided initialize has stored mContext.
			mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
			mSensorManager.registerListener(mPressureListener,
					mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE),
					Config.PressureSensorSampingRate);
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public int stop() {
		// Success depends only on the manager being set. It returns 1 when initialize never
		// obtained one (disabled or unsupported) or after destory.
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(mPressureListener);
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public String getName() {
		return "PressureManager";	
	}

}
