/*
 * Registers the accelerometer, magnetic field and orientation sensors with Android's SensorManager
 * and forwards each reading to LocalizationHandler.putSensorData, tagged with a message code for
 * its sensor type. Callers use the lazily created single instance and call initialize first, then
 * start and stop. initialize stores the context, copies the mandatory flag from Config, checks
 * that all three sensor types exist and obtains the SensorManager. start and stop act only when
 * the flag and the support check are both true. destory unregisters everything and clears the
 * fields. Methods return 0 on success and 1 otherwise.
 */
package com.velsanix.navigation.location.services.sensors.imu;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.velsanix.navigation.location.services.Config;
import com.velsanix.navigation.location.services.main.offline.LocalizationHandler;
import com.velsanix.navigation.location.services.sensors.common.ISensorManager;

import java.util.List;

public class IMUManager implements ISensorManager{
	public static final String TAG="IMUManager";
	/**
	 * Shared instance, created on the first getInstance call and returned unchanged after that.
	 */
	private static IMUManager mInstance=null;
	private SensorManager mSensorManager = null;
	private Sensor mAccelerometerSensor = null;
	private Sensor mOrientationSensor = null;
	private Sensor mMagneticSensor = null;
	private Sensor mStepCounterSensor=null;
	private Sensor mStepDetcetorSensor=null;
	
	private Context mContext =null;

	/**
	 * Overwritten in initialize with Config.IsIMUSensorMandatory. Together with
	 * mIsOrientationSupport it decides whether start registers anything and whether stop
	 * unregisters.
	 */
	private boolean  mEnableOrientation = true;
	private boolean mIsOrientationSupport;

	public  static IMUManager getInstance() {
		if (IMUManager.mInstance == null) {
			IMUManager.mInstance = new IMUManager();
		}
		return IMUManager.mInstance;
	}
	
	/**
	 * 函数功能说明:销毁imu相关类,置空
	 */
	public void destory(){
		// Unregisters the listener from every sensor at once, then drops the manager. Because
		// mSensorManager is null afterwards, initialize must run again before start, and stop
		// returns 1.
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(mSensorEventListener);
			mSensorManager = null;
		}
		if (mAccelerometerSensor != null) {
			mAccelerometerSensor = null;
		}
		if (mMagneticSensor != null) {
			mMagneticSensor = null;
		}
		if (mOrientationSensor != null) {
			mOrientationSensor = null;
		}
		if(mStepCounterSensor !=null){
			mStepCounterSensor=null;
		}
		if(mStepDetcetorSensor!=null){
			mStepDetcetorSensor=null;
		}
	}

	
	/**
	 * 函数功能说明:创建传感器事件监听器
	 */
	final SensorEventListener mSensorEventListener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent event) {
			
			//IMU
			if(event.sensor.getType()==Sensor.TYPE_ACCELEROMETER) {
				// The second argument tells LocalizationHandler which source the values came from;
				// each sensor type passes its own MSG_PUT_SENSORS_* code.
				LocalizationHandler.putSensorData(event.values, LocalizationHandler.MSG_PUT_SENSORS_ACCELEROMETER);
			}
			if(event.sensor.getType()==Sensor.TYPE_MAGNETIC_FIELD) {
				LocalizationHandler.putSensorData(event.values, LocalizationHandler.MSG_PUT_SENSORS_MAGNETICS);
			}
			if(event.sensor.getType()==Sensor.TYPE_ORIENTATION) {
				LocalizationHandler.putSensorData(event.values, LocalizationHandler.MSG_PUT_SENSORS_ORIENTATION);
			}	

			if(event.sensor.getType()==Sensor.TYPE_STEP_COUNTER){

			}
			if(event.sensor.getType()==Sensor.TYPE_STEP_DETECTOR){
				
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
		}
	};

	@Override
	public boolean isMandatoryDevice() {
		return Config.IsIMUSensorMandatory;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean isDeviceSupport(Context context) {

		// Scans the full sensor list and requires all three types. For example, a device with an
		// accelerometer and a magnetometer but no orientation sensor returns false. Each continue
		// skips the remaining type checks once a type has matched.
		boolean isSupport = true;
		SensorManager sensorManager=(SensorManager) context.getSystemService(Context.SENSOR_SERVICE);	
		List<Sensor>  sensorList=sensorManager.getSensorList(Sensor.TYPE_ALL);
		boolean accelerometerSupprt=false;
		boolean magneticSupprt=false;
		boolean orientationSupprt=false;
		for(Sensor sensor:sensorList){
			if(sensor.getType()==Sensor.TYPE_ACCELEROMETER){
				accelerometerSupprt=true;
				continue;
			}
			if(sensor.getType()==Sensor.TYPE_MAGNETIC_FIELD){
				magneticSupprt=true;
				continue;
			}
			if(sensor.getType()==Sensor.TYPE_ORIENTATION){
				orientationSupprt=true;
			}
		}
		if(accelerometerSupprt&&magneticSupprt&&orientationSupprt){
			isSupport=true;
		}else{
			isSupport=false;
		}
		return isSupport;

	}

	@SuppressWarnings("deprecation")
	@Override
	public int initialize(Context context) {
		mContext=context;
		// When IMU is not mandatory in Config, start later returns 1 even on a device that
		// supports the sensors.
		mEnableOrientation=Config.IsIMUSensorMandatory;
		mIsOrientationSupport=isDeviceSupport(context);	
		
		// The manager is obtained whether or not the device is supported, so stop and destory have
		// something to act on.
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

		// Returns 1 when any of the three sensor types is missing. The context and manager are
		// stored either way.
		if(mIsOrientationSupport==true){
			return 0;
		}else{
			return 1;
		}
	}

	@Override
	public String getName() {
		return TAG;
	}

	@Override
	public int start() {
		// Both gates must hold. For example, mandatory true but no orientation sensor means
		// nothing is registered and the result is 1.
		if(mEnableOrientation&&mIsOrientationSupport){
			// All three sensors share one listener, and each is registered at its own sampling
			// rate from Config. onSensorChanged tells them apart by event type.
			mAccelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			mMagneticSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
			mOrientationSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
			
			mSensorManager.registerListener(mSensorEventListener,mAccelerometerSensor,
									Config.AccelerometerSensorSamplingRate);
			mSensorManager.registerListener(mSensorEventListener, mMagneticSensor, 
									Config.MagneticSensorSampingRate);
			mSensorManager.registerListener(mSensorEventListener, mOrientationSensor, 
									Config.OrientationSensorSampingRate);
			return 0;
		}else{
			return 1;
		}
	}

	@Override
	public int stop() {
		// The null check makes stop return 1 after destory has cleared the manager, instead of
		// calling into it.
		if(mEnableOrientation&&mIsOrientationSupport&&mSensorManager!=null){
			mSensorManager.unregisterListener(mSensorEventListener,mAccelerometerSensor);
			mSensorManager.unregisterListener(mSensorEventListener,mMagneticSensor);
			mSensorManager.unregisterListener(mSensorEventListener,mOrientationSensor);	
			return 0;
		}else{
			return 1;
		}
	}

}
