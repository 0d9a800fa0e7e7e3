/*
 * An Android Service that, from onCreate until onDestroy, runs execute on a repeating timer. Each
 * run builds an XML request from Config values, hands it to LocationEvaluator and reads back a
 * JSON result. PositionResultParser turns that result into a PositionResult, which is posted to
 * LocationManager. onBind returns null, so the service is only started, not bound.
 * postLocalizationResult is the direct path that LocalizationHandler.onLocalizationUpdated uses to
 * publish evaluator results without parsing.
 */
package com.velsanix.navigation.location.services.main.offline;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.velsanix.navigation.location.common.ILocationRuntimeEventsListener;
import com.velsanix.navigation.location.common.PositionResult;
import com.velsanix.navigation.location.sdk.LocationManager;
import com.velsanix.navigation.location.services.Config;
import com.velsanix.navigation.location.services.utils.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class LocationEvaluationService extends Service implements ILocationRuntimeEventsListener {
	public static final String TAG = "LocationEvaluationService";
	public LocalizationHandler mLocalizationHandler = null;
	
	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that constructs
	 * the service, Android's main thread, and execute runs there.
	 */
	Handler mExecutionHandler = new Handler();
	/**
	 * Reposts itself after each execute, so the interval is measured from the end of one run to
	 * the start of the next.
	 */
	public class PositioningExecution implements Runnable {
		@Override
	    public void run() {
			execute();
			mExecutionHandler.postDelayed(this, Config.LocationEvaluationTimeIntervals);
	    }
	}
	PositioningExecution mExecution = new PositioningExecution();
	
	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onCreate() {

		super.onCreate();
		onCreateService();
	}

	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		onDestoryService();
	}

	/**
	 * mCount counts every parse call and appears in the error message to tell failures apart. A
	 * missing key or malformed JSON throws JSONException. Fields read before the failure keep
	 * their values, mError gets the Config code, and mMessage holds the count and raw text, e.g.
	 * the third call with "x" gives "Exception: 3 x".
	 */
	protected static class PositionResultParser {
		static public long mCount = 0;
		static public PositionResult parse(String positionResult) {
			PositionResult position = new PositionResult();
			++mCount;
			try {
				JSONObject positionObject = new JSONObject(positionResult);

				// BuildingId
				position.mBuildingId = positionObject.getInt("BuildingId");
				
				// FloorId
				position.mFloorId = positionObject.getInt("FloorId");
				
				// X
				position.mX = positionObject.getDouble("X");
				
				// Y
				position.mY = positionObject.getDouble("Y");
				
				// Accuracy
				position.mAccuracy = positionObject.getInt("Accuracy");
				
				// Time
				position.mTimestamp = positionObject.getLong("Timestamp");
				
				// EnvironmentState
				position.mEnvironmentState = positionObject.getInt("EnvironmentState");
				
				// Error
				position.mError = positionObject.getInt("Error");
				
				// Message
				position.mMessage = positionObject.getString("Message");
				
				return position;
			} catch (JSONException e) {
				position.mError = Config.JsonExceptionForParsingRespondFromServer;
				position.mMessage = "Exception: " + mCount + " " + positionResult;
				return position;
			}
			
		}
	}

	/**
	 * Each run sets a fresh timestamped request on the evaluator and then publishes whatever
	 * result the evaluator currently returns.
	 */
	public static void execute() {
		String request = makePositionRequest();
		if (!request.isEmpty()) {
			LocationEvaluator.setPositionRequest(request);
		}
		LocationEvaluationService.postPositionResult();
	}

	public int onCreateService() {
		// Posts the first delayed run. Each run of mExecution reposts itself, so execute repeats
		// at the configured interval until the service is destroyed.
		mExecutionHandler.postDelayed(mExecution, Config.LocationEvaluationTimeIntervals);
		return 0;
	}

	public int onDestoryService() {
		// Cancels the next delayed run, so execute cannot run after the service is destroyed.
		mExecutionHandler.removeCallbacks(mExecution);
		return 0;
	}

	@Override
	public int onRuntimeInitialized(Context context, Handler handler) {
		return 0;
	}

	@Override
	public int onRuntimeStart() {
		return 0;
	}

	@Override
	public int onRuntimeStop() {
		return 0;
	}

	public static String makePositionRequest() {
		// The <OfflineRequest> element is closed at the end of this string; the text is handed to the
		// evaluator as built.
		return "<OfflineRequest><ver>"
				+ Config.ApplicationId + "</ver><u>"
				+ Config.UserId + "</u><k>"
				+ Config.Key + "</k><t>"
				+ TimeUtils.getCurrentTime() + "</t></OfflineRequest>";
	}
	
	/**
	 * Goes through PositionResultParser, so a bad result is still posted, as a PositionResult
	 * carrying the error code.
	 */
	public static void postPositionResult() {
		String result = LocationEvaluator.getPositionResult(0x01);
		PositionResult position = PositionResultParser.parse(result);
		LocationManager.getInstance().postPositionUpdatedEvent(position);
	}
	
	/**
	 * Posts the evaluator's result object as is, with no JSON parsing.
	 */
	public static void postLocalizationResult() {
		PositionResult position = LocationEvaluator.getLocalizationResult(0);
		LocationManager.getInstance().postPositionUpdatedEvent(position);
	}
}
