/*
 * Singleton that drives indoor positioning. initialize fills the "main" config options and
 * prepares LocalizationHandler and the sensors. start launches the evaluation service, the sensors
 * and a periodic refresh, and stop and destory undo these. Results reach the app through
 * postPositionUpdatedEvent, which hops onto the caller's Handler before firing the listener
 * callbacks. Call setBuilding before initialize, since the building id is read only there.
 */
package com.velsanix.navigation.location.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;

import com.velsanix.navigation.location.common.ILocationUpdatedEventsListener;
import com.velsanix.navigation.location.common.PositionResult;
import com.velsanix.navigation.location.services.main.offline.LocalizationHandler;
import com.velsanix.navigation.location.services.main.offline.LocationEvaluationService;
import com.velsanix.navigation.location.services.main.offline.LocationEvaluator;
import com.velsanix.navigation.location.services.sensors.LocationSensorsManager;

import org.json.JSONObject;

public class LocationManager {
	public static final String TAG = "LocationManager";
	private static LocationManager mInstance = null;

	Context mContext = null;
	boolean isLocating = false;
	String _bdid="";
	// 外部接口
	ILocationUpdatedEventsListener mLocationUpdatedEventsListener = null;
	Handler mHandler = null;
	JSONObject configObj;
	String mConfigFilePath = new String("");

	Handler handler_refresh = new Handler() {
	};
	/**
	 * Reposts itself every 333 ms, about three refreshes a second; start queues the first run and
	 * stop removes it.
	 */
	Runnable runnable_refresh = new Runnable() {
		@Override
		public void run() {

			LocalizationHandler.updateLocationPosition();

			handler_refresh.postDelayed(this, 333);

		}
	};
	final float FREQ = 3;

	public static LocationManager getInstance() {
		// Created on the first call; later calls return the same object.
		if (mInstance == null) {
			mInstance = new LocationManager();
		}
		return mInstance;
	}
	
	public void setConfig(String path){
		mConfigFilePath = path;
	}

	public int initialize(Context context, Handler handler,
			ILocationUpdatedEventsListener locationUpdatedEventsListener) {
		mContext = context;
		final String ROOTDIR = Environment.getExternalStorageDirectory() + "/indoor_navi/";
		final String RESDIR = ROOTDIR + "map_data" + "/";
		// Spaces become underscores, so a model "My Phone" is stored as "My_Phone".
		final String DEVICE = Build.MODEL.replace(" ", "_");

		LocationEvaluator.createConfigOptions("main", null);
		LocationEvaluator.setConfigOptionsText("main", "rootDir", ROOTDIR);
		LocationEvaluator.setConfigOptionsText("main", "resDir", RESDIR);
		// The id is copied now, so a later setBuilding does not reach this option.
		LocationEvaluator.setConfigOptionsText("main", "bdid", getBuilding());
		LocationEvaluator.setConfigOptionsText("main", "osName", "android");
		LocationEvaluator.setConfigOptionsText("main", "deviceName", DEVICE);

		LocalizationHandler.initialize("");
		
		LocationSensorsManager.getInstance().initialize(mContext);

		int result = 0;
		// The listener and handler are stored only after the native side is set up; results posted
		// before this point are dropped by postPositionUpdatedEvent.
		mLocationUpdatedEventsListener = locationUpdatedEventsListener;
		mHandler = handler;
		LocalizationHandler.launch();
		// Always 0.
		return result;
	}

	public void postPositionUpdatedEvent(final PositionResult result) {
		// Without a handler or a listener the result is silently discarded.
		if (mHandler == null) {
			return;
		}
		if (mLocationUpdatedEventsListener == null) {

			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Re-read at run time because destory can clear the listener between post and run.
				final ILocationUpdatedEventsListener listener = mLocationUpdatedEventsListener;
				if (listener == null) {
					return;
				}
				listener.onLocationUpdated(result);
				listener
						.onLocationStateUpdated(LocationEvaluator.getLocationState());
				listener.onTriggerStateUpdated(result.mTriggerState);
			}
		});
	}
	void startLocationEvaluationService() {
		Intent evaluationIntent = new Intent(mContext, LocationEvaluationService.class);
		mContext.startService(evaluationIntent);

	}
	
	void stopLocationEvaluationService() {
		Intent evaluationIntent = new Intent(mContext, LocationEvaluationService.class);
		mContext.stopService(evaluationIntent);
	}

	/**
	 * Order: evaluation service, localization, sensors, then the flag and the first refresh after
	 * 200 ms.
	 */
	public int start() {
		startLocationEvaluationService();
		LocalizationHandler.start();
		LocationSensorsManager.getInstance().start();
		
		isLocating = true;
		handler_refresh.postDelayed(runnable_refresh, 200);
		return 0;
	}

	public int stop() {
		LocationSensorsManager.getInstance().stop();
		stopLocationEvaluationService();
		if (mHandler != null) {
			mHandler.removeCallbacks(null);
			
		}
		
		// Stops the periodic updateLocationPosition calls.
		handler_refresh.removeCallbacks(runnable_refresh);
		isLocating = false;
		return 0;
	}

	public int relocation() {
		LocalizationHandler.relocation();
		return 0;
	}

	/**
	 * After this, handler, listener and context are null, so postPositionUpdatedEvent does nothing
	 * until initialize runs again.
	 */
	public int destory() {
		LocalizationHandler.shutdown();
		LocalizationHandler.destory();
		
		if (mHandler != null) {
			mHandler.removeCallbacks(null);
		}
		mHandler = null;
		mLocationUpdatedEventsListener = null;
		mContext = null;
		
		return 0;
	}
	
	public void setBuilding(String bdid){
		_bdid = bdid;
	}
	
	public void setPath(String mapai){
		
	}

	public String getBuilding() {
		return _bdid;
	}

	public boolean isLocating() {
		return isLocating;
	}

	public void setLocationConfig(JSONObject configObj) {
		this.configObj = configObj;
	}

	public void startRouteMatch(String mapai){
		LocationEvaluator.startRouteMatch(mapai);
	}

	public void stopRouteMatch(){
		LocationEvaluator.stopRouteMatch();
	}


}
