/*
 * Runs one Handler on its own looper thread and sends every call to LocationEvaluator through that
 * thread. Static entry points post messages, and handleMessage routes each one by its what code.
 * Sensor float arrays and beacon scan lists arrive in Bundles and are encoded as FlatBuffers byte
 * arrays. They reach the evaluator only while the shared static mRuntimeState is RUNTIME_STARTED.
 * initialize must run first: until it creates the handler, the guarded static senders post
 * nothing. Lifecycle messages move the state through initialized, launched, started, stopped,
 * shutdown and finalized, and launch and shutdown act only from one prior state.
 */
package com.velsanix.navigation.location.services.main.offline;

import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.Log;

import com.google.flatbuffers.FlatBufferBuilder;
import com.velsanix.navigation.Beacon.BeaconScanData;
import com.velsanix.navigation.Beacon.BeaconScanDataArray;
import com.velsanix.navigation.Sensors.SensorData;
import com.velsanix.navigation.Sensors.SensorDataArray;
import com.velsanix.navigation.Sensors.Vector3;
import com.velsanix.navigation.location.common.PositionResult;
import com.velsanix.navigation.location.sdk.LocationManager;
import com.velsanix.navigation.location.services.sensors.beacon.BeaconMacRssRecord;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LocalizationHandler extends Handler {
	public static final String TAG = "LocalizationHandler";

	public static final int MSG_RUNTIME_INITIALIZE = 1;

	public static final int MSG_RUNTIME_START = 2;

	public static final int MSG_RUNTIME_STOP = 3;

	public static final int MSG_RUNTIME_DESTORY = 4;

	public static final int MSG_PUT_SENSORS_ACCELEROMETER = 5;

	public static final int MSG_PUT_SENSORS_PRESSURE = 6;

	public static final int MSG_PUT_SENSORS_ORIENTATION = 7;

	public static final int MSG_PUT_SENSORS_MAGNETICS = 8;

	public static final int MSG_PUT_BEACONS = 9;

	public static final int MSG_GET_LOCALIZATION_RESULT = 10;

	public static final int MSG_RUNTIME_LAUNCH = 11;

	public static final int MSG_RUNTIME_SHUTDOWN = 12;

	public static final int MSG_RUNTIME_RELOCATION = 110;

	public static final int MSG_LOCATION_UPDATE = 14;

	/**
	 * Values held by mRuntimeState; only the on* message handlers change it.
	 */
	public static int RUNTIME_UNINITIALIZED = 0;
	public static int RUNTIME_INITIALIZED = 1;
	public static int RUNTIME_LAUNCHED = 2;
	public static int RUNTIME_STARTED = 3;
	public static int RUNTIME_STOPED = 4;
	public static int RUNTIME_SHUTDOWN = 5;
	public static int RUNTIME_FINALIZED = 6;

	/**
	 * Sensor codes written into the FlatBuffer type field and passed to
	 * LocationEvaluator.putSensorData; they differ from the MSG_PUT_* message codes.
	 */
	public static int ACCELEROMETER_TYPE = 1;
	public static int PRESSURE_TYPE = 4;
	public static int ORIENTATION_TYPE = 3;
	public static int MAGNETIC_TYPE = 5;
	public static int BEACON_TYPE = 2;

	/**
	 * Set on the looper thread in initialize, cleared by quit or when the loop throws; the static
	 * methods below test it before posting.
	 */
	public static LocalizationHandler mLocalizationHandler = null;
	public Looper mLooper = null;
	/**
	 * Written by the handlers on the looper thread and read by onLocalizationUpdated from whatever
	 * thread calls it.
	 */
	static public int mRuntimeState = RUNTIME_UNINITIALIZED;

	LocalizationHandler() {
	}

	/**
	 * The first call creates the looper thread and blocks until the handler exists, then posts
	 * MSG_RUNTIME_INITIALIZE with the config path under "config_path". Later calls only post that
	 * message again, so onInitialized runs once more.
	 */
	public static void initialize(final String configPath) {
		if (mLocalizationHandler == null) {
			final ConditionVariable condition = new ConditionVariable();
			// Closed before the thread starts, so condition.block() waits until the new thread has
			// built the handler.
			condition.close();
			Thread thread = new Thread() {
				@Override
				public void run() {
					try {
						Looper.prepare();
						// Built after Looper.prepare, so the handler is bound to this thread's
						// looper and every message is handled here.
						mLocalizationHandler = new LocalizationHandler();
						condition.open();
						mLocalizationHandler.setLooper(Looper.myLooper());
						Looper.loop();
						// Looper.loop returns once onDestory quits the looper; quit then clears
						// the singleton, so a later initialize starts a new thread.
						quit();
					} catch (Throwable t) {
						// Any Throwable escaping the loop stops and destroys the evaluator and
						// clears the singleton before logging.
						LocationEvaluator.stop();
						LocationEvaluator.destory();
						mLocalizationHandler = null;
						android.util.Log.d(TAG, t.toString());
						t.printStackTrace();
					}
				}
			};
			thread.start();
			condition.block();

			Message msg = new Message();
			msg.what = LocalizationHandler.MSG_RUNTIME_INITIALIZE;
			Bundle bundle = new Bundle();
			bundle.putString("config_path", configPath);
			msg.setData(bundle);
			mLocalizationHandler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = LocalizationHandler.MSG_RUNTIME_INITIALIZE;
			Bundle bundle = new Bundle();
			bundle.putString("config_path", configPath);
			msg.setData(bundle);
			mLocalizationHandler.sendMessage(msg);
		}
	}
	public static void destory() {
		
	}
	static public void launch() {
		if (mLocalizationHandler != null) {
			mLocalizationHandler.sendEmptyMessage(MSG_RUNTIME_LAUNCH);
		}
	}
	
	static public void shutdown() {
		if (mLocalizationHandler != null) {
			mLocalizationHandler.sendEmptyMessage(MSG_RUNTIME_SHUTDOWN);
		}
	}
	public static LocalizationHandler getInstance() {
		return mLocalizationHandler;
	}

	void setLooper(Looper looper) {
		mLooper = looper;
	}

	private static void quit() {
		if (mLocalizationHandler != null) {
			mLocalizationHandler.sendEmptyMessage(MSG_RUNTIME_DESTORY);
			mLocalizationHandler = null;
		}
	}

	/**
	 * The type argument becomes the message's what code, so it selects the handler branch. The
	 * array is stored under "Floats", the key the put* handlers read back. Returns false when
	 * there is no handler or the message cannot be queued.
	 */
	public static boolean sendFloatArray(float[] values, int type) {
		if (mLocalizationHandler != null) {
			Message msg = mLocalizationHandler.obtainMessage(type);
			Bundle bundle = new Bundle();
			bundle.putFloatArray("Floats", values);
			msg.setData(bundle);
			return mLocalizationHandler.sendMessage(msg);
		}
		return false;
	}
	/**
	 * The name is the Bundle key, and it must match the key the handler reads; putBeaconScanData
	 * uses "beacons".
	 */
	public static boolean sendParcelableArray(int type, String name, ArrayList<? extends Parcelable> data) {
		if (mLocalizationHandler != null) {
			Message msg = mLocalizationHandler.obtainMessage(type);
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList(name, data);
			msg = mLocalizationHandler.obtainMessage(type);
			msg.setData(bundle);
			return mLocalizationHandler.sendMessage(msg);
		}
		return false;
	}
	/**
	 * sensorType is used as the message what, so callers pass a MSG_PUT_SENSORS_* code (5 to 8).
	 * For example, ACCELEROMETER_TYPE (1) would be routed as MSG_RUNTIME_INITIALIZE.
	 */
	static public boolean putSensorData(float[] values, int sensorType) {
		return sendFloatArray(values, sensorType);
	}
	static public boolean putBeaconScanData(ArrayList<BeaconMacRssRecord> records) {
		return sendParcelableArray(MSG_PUT_BEACONS, "beacons", records);
	}
	static public boolean updateLocationPosition() {
		return mLocalizationHandler.sendEmptyMessage(MSG_LOCATION_UPDATE);
	}
	/**
	 * Runs on the calling thread; handleMessage also calls it for MSG_LOCATION_UPDATE, which puts
	 * it on the looper thread.
	 */
	static public int updateForLocationPosition() {
		return LocationEvaluator.updatePositionResult();
	}
	<T extends Parcelable> ArrayList<T> getParcelableArray(String name, Message msg) {
		Bundle bundle = msg.getData();
		return (ArrayList<T>)bundle.getParcelableArrayList(name);
	}

	/**
	 * Returns null for an empty list, which putForBeaconsScan treats as nothing to send. Sorts the
	 * list in place, then encodes one BeaconScanData per record into a BeaconScanDataArray stamped
	 * with uptimeMillis and BEACON_TYPE.
	 */
	private byte[] toByteArray(ArrayList<BeaconMacRssRecord> records) {
		int[] beaconsInput = null;

		FlatBufferBuilder fbBuilder = new FlatBufferBuilder(1);
		int macOffset;
		if (records.size() == 0) {
			return null;
		}

		// This comparator orders records from the strongest signal to the weakest; records of
		// equal strength compare as 0.
		Collections.sort(records, new Comparator<BeaconMacRssRecord>() {
			@Override
			public int compare(BeaconMacRssRecord lhs, BeaconMacRssRecord rhs) {
				return lhs.mRss > rhs.mRss ? -1 : (lhs.mRss < rhs.mRss ? 1 : 0);
			}
		});
		// Each MAC string is created before its table, because a FlatBuffers table cannot be built
		// while another object is being written. For example, rss values -80, -60, -70 are encoded
		// in the order -60, -70, -80.
		beaconsInput = new int[records.size()];
		for (int i = 0; i < beaconsInput.length; ++i) {
			BeaconMacRssRecord row = records.get(i);
			macOffset = fbBuilder.createString(row.mMac);
			beaconsInput[i] = BeaconScanData.createBeaconScanData(fbBuilder, row.mTime, row.mCount, macOffset, row.mRss);
		}
		int beaconsOffset = BeaconScanDataArray.createItemVector(fbBuilder, beaconsInput);
		BeaconScanDataArray.finishBeaconScanDataArrayBuffer(fbBuilder,
				BeaconScanDataArray.createBeaconScanDataArray(fbBuilder, SystemClock.uptimeMillis(), BEACON_TYPE, beaconsOffset));

		// The builder fills its buffer from the end. The finished bytes start at the buffer's
		// position and fbBuilder.offset() bytes are copied from there.
		ByteBuffer buf = fbBuilder.dataBuffer();

		byte[] data = new byte[fbBuilder.offset()];
		buf.get(data, 0, fbBuilder.offset());

		return data;
	}

	/**
	 * Reads only values[0..2], so the array needs at least three elements. Both the element and
	 * the array carry the same wall-clock time, whereas the beacon encoder uses uptimeMillis.
	 */
	private byte[] toByteArray(float[] values, int sensorType) {
		FlatBufferBuilder fbBuilder = new FlatBufferBuilder(1);

		long uversal_clock = System.currentTimeMillis();
		int valueOffset = Vector3.createVector3(fbBuilder, values[0], values[1], values[2]);
		SensorData.startSensorData(fbBuilder);
		SensorData.addTime(fbBuilder, uversal_clock);
		SensorData.addValue(fbBuilder, valueOffset);
      
		int end = SensorData.endSensorData(fbBuilder);

		// A vector holding the single SensorData table just built.
		int sensorsOffset = SensorDataArray.createItemVector(fbBuilder, new int[] { end });
		SensorDataArray.finishSensorDataArrayBuffer(fbBuilder,
				SensorDataArray.createSensorDataArray(fbBuilder, uversal_clock, sensorType, sensorsOffset));

		ByteBuffer buf = fbBuilder.dataBuffer();

		byte[] data = new byte[fbBuilder.offset()];
		buf.get(data, 0, fbBuilder.offset());

		return data;
		
	}

	/**
	 * Scans that arrive outside the started state are dropped, not buffered.
	 */
	private void putForBeaconsScan(Message msg) {
		if (mRuntimeState != RUNTIME_STARTED) {
			return;
		}

		ArrayList<BeaconMacRssRecord> records = getParcelableArray("beacons", msg);
		byte[] data = toByteArray(records);
		
		if (data == null) {
			return;
		}
		LocationEvaluator.putBeaconScan(1, data);
	}
	float[] getFloatArray(String name, Message msg) {
		Bundle bundle = msg.getData();
		return bundle.getFloatArray(name);
	}

	/**
	 * Each of the four sensor handlers follows this pattern: drop input unless started, encode the
	 * array under its sensor code, then pass the bytes to the evaluator.
	 */
	private void putForAccelerometer(Message msg) {
		if (mRuntimeState != RUNTIME_STARTED) {
			return;
		}
		float[] values = getFloatArray("Floats", msg);
		byte[] data = toByteArray(values, ACCELEROMETER_TYPE);
		LocationEvaluator.putSensorData(ACCELEROMETER_TYPE, 1, data);
	}
	private void putForPressure(Message msg) {
		if (mRuntimeState != RUNTIME_STARTED) {
			return;
		}
		float[] values = getFloatArray("Floats", msg);
		byte[] data = toByteArray(values, PRESSURE_TYPE);
		LocationEvaluator.putSensorData(PRESSURE_TYPE, 1, data);
	}
	private void putForOrientation(Message msg) {
		if (mRuntimeState != RUNTIME_STARTED) {
			return;
		}
		float[] values = getFloatArray("Floats", msg);
		byte[] data = toByteArray(values, ORIENTATION_TYPE);
		LocationEvaluator.putSensorData(ORIENTATION_TYPE, 1, data);
	}
	private void putForMagnetics(Message msg) {
		if (mRuntimeState != RUNTIME_STARTED) {
			return;
		}
		float[] values = getFloatArray("Floats", msg);
		byte[] data = toByteArray(values, MAGNETIC_TYPE);
		LocationEvaluator.putSensorData(MAGNETIC_TYPE, 1, data);
	}
	
	/**
	 * Pulls the current result from the evaluator and publishes it through LocationManager on the
	 * looper thread.
	 */
	private void getLocalizationResult(Message msg) {
		if (mRuntimeState != RUNTIME_STARTED) {
			return;
		}
		PositionResult result = LocationEvaluator.getLocalizationResult(0);
		LocationManager.getInstance().postPositionUpdatedEvent(result);
	}
	static public void start() {
		if (mLocalizationHandler != null) {
			mLocalizationHandler.sendEmptyMessage(MSG_RUNTIME_START);
		}
	}
	static public void relocation() {
		if (mLocalizationHandler != null) {
			mLocalizationHandler.sendEmptyMessage(MSG_RUNTIME_RELOCATION);
		}
	}
	/**
	 * No state check, so a start message is honoured from any state.
	 */
	private void onStart(Message msg) {
		Log.d(TAG, String.format("Thread %d started", Thread.currentThread().getId()));
		LocationEvaluator.start();
		mRuntimeState = RUNTIME_STARTED;
  	}
	private void onRelocation(Message msg) {
		LocationEvaluator.relocation();
	}
	static public void stop() {
		if (mLocalizationHandler != null) {
			mLocalizationHandler.sendEmptyMessage(MSG_RUNTIME_STOP);
		}
	}
	private void onStop(Message msg) {
		Log.d(TAG, String.format("Thread %d stopped", Thread.currentThread().getId()));
		LocationEvaluator.stop();
		mRuntimeState = RUNTIME_STOPED;
	}
	/**
	 * Passes this handler to the evaluator and sets INITIALIZED whatever the previous state was.
	 */
	private void onInitialized(Message msg) {
		Log.d(TAG, String.format("Thread %d initialized", Thread.currentThread().getId()));
		LocationEvaluator.initialize(this, msg.getData().getString("config_path"));
		mRuntimeState = RUNTIME_INITIALIZED;
	}
	/**
	 * Ignored unless the state is INITIALIZED, so launch must follow initialize and precede start.
	 */
	private void onLaunch(Message msg) {
		if (mRuntimeState == RUNTIME_INITIALIZED) {
			LocationEvaluator.launch("main");
			mRuntimeState = RUNTIME_LAUNCHED;
		}
		
	}
	/**
	 * Ignored unless the state is STOPED, so stop has to be processed first.
	 */
	private void onShutdown(Message msg) {
		if (mRuntimeState == RUNTIME_STOPED) {
			LocationEvaluator.shutdown();
			mRuntimeState = RUNTIME_SHUTDOWN;
		}
	}
	/**
	 * The mLooper null check makes a second destroy message do nothing. Quitting the looper lets
	 * Looper.loop in initialize's thread return.
	 */
	private void onDestory(Message msg) {
		if (mLooper != null) {
			Log.d(TAG, String.format("Thread %d destoried", Thread.currentThread().getId()));
			LocationEvaluator.destory();
			mLooper.quit();
			mLooper = null;
			mRuntimeState = RUNTIME_FINALIZED;
		}
	}
	/**
	 * Static and unguarded by thread: results are forwarded through LocationEvaluationService only
	 * while the state is STARTED.
	 */
	static public void onLocalizationUpdated() {
		if (mRuntimeState == RUNTIME_STARTED) {
			LocationEvaluationService.postLocalizationResult();
		}
	}

	/**
	 * Codes not listed, including the *_TYPE values that do not coincide with a MSG_* code, fall
	 * to default and are ignored.
	 */
	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case MSG_RUNTIME_INITIALIZE:
			onInitialized(msg);
			break;
		case MSG_RUNTIME_START:
			onStart(msg);
			break;
		case MSG_RUNTIME_STOP:
			onStop(msg);
			break;
		case MSG_RUNTIME_DESTORY:
			onDestory(msg);
			break;
		case MSG_PUT_SENSORS_ACCELEROMETER:
			putForAccelerometer(msg);
			break;
		case MSG_PUT_SENSORS_MAGNETICS:
			putForMagnetics(msg);
			break;
		case MSG_PUT_SENSORS_ORIENTATION:
			putForOrientation(msg);
			break;
		case MSG_PUT_SENSORS_PRESSURE:
			putForPressure(msg);
			break;
		case MSG_PUT_BEACONS:
			putForBeaconsScan(msg);
			break;
		case MSG_GET_LOCALIZATION_RESULT:
			getLocalizationResult(msg);
			break;
		case MSG_RUNTIME_LAUNCH:
			onLaunch(msg);
			break;
		case MSG_RUNTIME_SHUTDOWN:
			onShutdown(msg);
			break;
		case MSG_RUNTIME_RELOCATION:
			onRelocation(msg);
			break;
		case MSG_LOCATION_UPDATE:
			updateForLocationPosition();
			break;
		default:
			break;
		}
	}
}
