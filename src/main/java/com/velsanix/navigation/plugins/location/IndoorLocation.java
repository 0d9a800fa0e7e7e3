/*
 * Connects an indoor positioning engine to a plugin that JavaScript calls through execute. The
 * watchLocation action stores the caller's callback, configures the LocationManager singleton and
 * starts it with mHandler and a LocationUpdatedEventsMonitor. The monitor turns engine callbacks
 * into Messages posted to mHandler. mHandler turns them into keep-alive JSON results through
 * sendCallbackJSON. Valid fixes are also appended to sb_loc_res, which a timer started by start
 * flushes over UDP once a second while the navigation log level is at least 10. stop halts the
 * engine and the timer and drops the watch callback, so later events are not delivered.
 */
package com.velsanix.navigation.plugins.location;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velsanix.navigation.location.common.ILocationUpdatedEventsListener;
import com.velsanix.navigation.location.common.PositionResult;
import com.velsanix.navigation.location.sdk.LocationManager;
import com.velsanix.navigation.location.services.Config;
import com.velsanix.navigation.location.services.main.offline.LocationEvaluator;
import com.velsanix.navigation.navi.Code;
import com.velsanix.navigation.navi.Navigation;
import com.velsanix.wktinterface.CallbackContext;
import com.velsanix.wktinterface.CordovaInterface;
import com.velsanix.wktinterface.CordovaPlugin;
import com.velsanix.wktinterface.CordovaWebView;
import com.velsanix.wktinterface.PluginResult;

import java.lang.ref.WeakReference;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定位manage
 * 当前工程包含了定位和导航;
 */
public class IndoorLocation extends CordovaPlugin {
	/**
	 * Message codes read by mHandler; MSG_LOCATING_START makes the handler start the manager again
	 * and report startTest.
	 */
	public static final int MSG_LOCATING_START = 0x18;
	public static final int MSG_ACCLOCATING_FINISHED = 0x01f5;
	public static final int MSG_LOCATION_SUCCESS = 13; // 成功的定位
	public static final int MSG_LOCATION_FAILED = 400; // 定位失败
	public static final int MSG_LOCATION_STARTED = 401; // 定位开始

	/**
	 * Inside and outside are posted on every trigger state 4 or 5; enter and exit are posted only
	 * when the geofence name changes.
	 */
	public static final int MSG_LOCATION_INSIDE_GEO = 601; // 定位在地理围栏内
	public static final int MSG_LOCATION_OUTSIDE_GEO = 602; // 定位在地理围栏外
	public static final int MSG_LOCATION_ENTER_GEO = 603; // 定位进入地理围栏
	public static final int MSG_LOCATION_EXIT_GEO = 604; // 定位离开地理围栏

	public static final String TAG = "IndoorLocation";
	/**
	 * Static, so every instance of the plugin shares it; it is set by the watchMsg action.
	 */
	public static CallbackContext watchMsgCallback = null;//获取启动报错时的信息
	/**
	 * Receives every location event; start replaces it, stop clears it, and sendCallbackJSON sends
	 * nothing while it is null.
	 */
	private CallbackContext watchLocationCallback = null;

	public enum ReturnCode {
		NOLOCATION, NETLOCATION, MULTYLOCATION
	}

	LocationManager mManager = LocationManager.getInstance();
	/**
	 * 0 drives the LocationManager path, 1 the activate/deactivate path, and 3 makes isLocating
	 * report 1; it is set through setLocationType.
	 */
	int location_type = 0;
	int mHeading = 0;

	Context mContext;

	LocationUpdatedEventsMonitor mMonitor = null;
	JSONObject location_config;
	/**
	 * Floor of the last forwarded fix; because it starts at 0, the first fix with a nonzero mZ is
	 * flagged as a floor change.
	 */
	double mLastFloorId = 0;

	/**
	 * Holds records of the form x,y,floor,time| until sendLocationResult sends them and empties
	 * it.
	 */
	StringBuffer sb_loc_res = new StringBuffer();

	/**
	 * Maps nine keys to the indices 0 to 8 in ascending key order, for example -1 to 2 and 5 to 4.
	 */
	public IndoorLocation() {
		map.put(-3, 0);
		map.put(-2, 1);
		map.put(-1, 2);
		map.put(1, 3);
		map.put(5, 4);
		map.put(6, 5);
		map.put(7, 6);
		map.put(8, 7);
		map.put(9, 8);
	}

	/**
	 * Holds the Activity through a weak reference so the engine's listener does not keep it alive;
	 * once it is collected, position updates are ignored.
	 */
	class LocationUpdatedEventsMonitor implements ILocationUpdatedEventsListener {
		WeakReference<Activity> mActivity = null;

		public LocationUpdatedEventsMonitor(Activity activity) {
			mActivity = new WeakReference<Activity>(activity);
		}

		@Override
		public void onLocationUpdated(PositionResult positionResult) {
			Activity activity = mActivity.get();
			if (activity == null)
				return;
			// A fix with either coordinate exactly 0 is dropped before floor tracking, so it never
			// changes mLastFloorId.
			if (0 == positionResult.mX || 0 == positionResult.mY) {
				return;
			}

			// Sets the floor-change flag on the engine's own PositionResult object before it is
			// posted.
			if (positionResult.mZ != mLastFloorId) {
				mLastFloorId = positionResult.mZ;
				positionResult.mFloorChanged = 1;
			}
			// Stores the fix twice, as a one-element list and on its own, under keys built from
			// msg.what, such as List13 and Data13; onLocated needs the list before it reads the
			// single value.
			Message msg = new Message();
			msg.what = MSG_LOCATION_SUCCESS;
			Bundle bundle = new Bundle();
			ArrayList<PositionResult> positionList = new ArrayList<PositionResult>();
			positionList.add(positionResult);
			msg.getData().putParcelableArrayList("List" + msg.what, positionList);
			msg.getData().putParcelable("Data" + msg.what, positionResult);
			// Sends the fix to mHandler so that JavaScript callbacks are sent from the handler's
			// thread.
			mHandler.sendMessage(msg);
		}

		@Override
		public void onLocationStateUpdated(int state) {
			// onLocationStateUpdated 异步回来的状态 需要开发者关注
			switch (state) {
			case 0: {
				mHandler.sendEmptyMessage(MSG_LOCATION_STARTED);
			}
				break;
			case 1:
				mHandler.sendEmptyMessage(MSG_LOCATION_SUCCESS);
				break;
			case 2:
				mHandler.sendEmptyMessage(MSG_LOCATION_FAILED);
				break;
			case 3:
				mHandler.sendEmptyMessage(MSG_LOCATION_FAILED);
				break;
			}
		}

		@Override
		public void onTriggerStateUpdated(int state) {
			switch (state) {
			case 4: {
				mHandler.sendEmptyMessage(MSG_LOCATION_INSIDE_GEO);

				String geo_name = LocationEvaluator.getLastGeofenceName();
				// isEnter set means a fence was already entered. A different non-empty name posts
				// an exit for the old name, then an enter for the new one. The same name posts
				// nothing.
				if (isEnter) {
					if (geo_name != null && !geo_name.equals("")) {
						if (!geo_name.equals(last_geo_name)) {
							{
								// 离开
								Message msgEnter = new Message();
								msgEnter.what = MSG_LOCATION_EXIT_GEO;
								msgEnter.getData().putString("", last_geo_name);
								mHandler.sendMessage(msgEnter);
							}
							{
								// 进入
								Message msgEnter = new Message();
								msgEnter.what = MSG_LOCATION_ENTER_GEO;
								msgEnter.getData().putString("", geo_name);
								mHandler.sendMessage(msgEnter);
							}

							last_geo_name = geo_name;
							isEnter = true;
						}
					}
				} else {
					// First entry from outside any fence posts only an enter and records the name.
					if (geo_name != null && !geo_name.equals("")) {
						// 进入
						Message msgEnter = new Message();
						msgEnter.what = MSG_LOCATION_ENTER_GEO;
						Bundle bundle = new Bundle();
						msgEnter.getData().putString("", geo_name);
						mHandler.sendMessage(msgEnter);

						last_geo_name = geo_name;
						isEnter = true;
					}
				}
			}
				break;
			case 5: {
				mHandler.sendEmptyMessage(MSG_LOCATION_OUTSIDE_GEO);
				// An exit is posted only if a fence name was recorded; resetting both fields makes
				// the next state 4 count as a first entry.
				if (!last_geo_name.equals("")) {
					// 离开
					Message msgEnter = new Message();
					msgEnter.what = MSG_LOCATION_EXIT_GEO;
					msgEnter.getData().putString("", last_geo_name);
					mHandler.sendMessage(msgEnter);
				}

				isEnter = false;
				last_geo_name = "";
			}
				break;
			}

		}
	}

	/**
	 * Geofence tracking state, written only by onTriggerStateUpdated.
	 */
	boolean isEnter = false;
	String last_geo_name = "";

	/**
	 * Sends only a message and code, with no position fields.
	 */
	public void sendCallback(String msg, String code) {
		sendCallbackJSON(null, msg, code);
	}

	/**
	 * Builds one JSON result per call; with keep-callback set, the JavaScript callback stays
	 * registered for the next result.
	 */
	public void sendCallbackJSON(PositionResult result, String msg, String code) {
		if (watchLocationCallback != null) {
			JSONObject json = new JSONObject();
			JSONObject result_json = new JSONObject();
			try {
				if (code != null)
					json.put("code", code);
				if (result != null) {
					result_json.put("", result.mX);
					result_json.put("", result.mY);
					result_json.put("", result.mZ);
					result_json.put("", result.mAccuracy);
					result_json.put("", result.mHeading);
					result_json.put("", result.mEventSource);
					result_json.put("lbut", result.mLastBleUpateTimeStamp);
					json.put("location", result_json);

					JSONObject real_pos = new JSONObject();
					real_pos.put("", result.mRealX);
					real_pos.put("", result.mRealY);
					json.put("real_pos", real_pos);

					JSONObject target_pos = new JSONObject();
					target_pos.put("", result.mTargetX);
					target_pos.put("", result.mTargetY);
					json.put("target_pos", target_pos);

					// The last three aux entries are read as group id, x and y. When the id is
					// non-negative and both coordinates are 0, all three are removed from the
					// fix's own list. Removing at siza-3 three times works because each removal
					// shifts the next entry down; with size 5 it removes the original entries 2, 3
					// and 4.
					int siza = result.mAuxPointArray.size();
					if (siza > 0) {
						Log.e(TAG, "" + result.mAuxPointArray.toString());
						double group_id = result.mAuxPointArray.get(siza - 1);
						double x = result.mAuxPointArray.get(siza - 2);
						double y = result.mAuxPointArray.get(siza - 3);
						if (group_id >= 0 && x == 0 && y == 0) {
							json.put("beaconGroupId", group_id);
							result.mAuxPointArray.remove(siza - 3);
							Log.e(TAG, "" + result.mAuxPointArray.toString());
							result.mAuxPointArray.remove(siza - 3);
							Log.e(TAG, "" + result.mAuxPointArray.toString());
							result.mAuxPointArray.remove(siza - 3);
							Log.e(TAG, "" + result.mAuxPointArray.toString());
						}
					} else {
						// An empty aux list reports group id 0; a non-empty list that fails the
						// test above adds no beaconGroupId.
						json.put("beaconGroupId", 0);
					}

					// Whatever aux entries remain are sent as one flat array.
					JSONArray aux_points = new JSONArray();
					for (int i = 0; i < result.mAuxPointArray.size(); i++) {
						aux_points.put(result.mAuxPointArray.get(i));
					}
					json.put("auxPoints", aux_points);
				}
				json.put("msg", msg);
				PluginResult loc_res = new PluginResult(PluginResult.Status.OK,
						json);
				loc_res.setKeepCallback(true);// 保持回掉事件
				watchLocationCallback.sendPluginResult(loc_res);
			} catch (JSONException e) {
				e.printStackTrace();
				PluginResult loc_res = new PluginResult(PluginResult.Status.ERROR,
						e.toString());
				loc_res.setKeepCallback(true);// 保持回掉事件
				watchLocationCallback.sendPluginResult(loc_res);
			}
		}
	}

	/**
	 * Sends status OK; sendCallbackFail also sends OK and differs only in its code, so JavaScript
	 * must read the code field.
	 */
	public void sendCallbackOK(CallbackContext callback, String msg) {
		if (callback != null) {
			JSONObject json = new JSONObject();
			try {
				json.put("msg", msg);
				json.put("code", Code.sendOk);
				callback.sendPluginResult(new PluginResult(PluginResult.Status.OK,
						json));
			} catch (JSONException e) {
				e.printStackTrace();
				callback.sendPluginResult(new PluginResult(
						PluginResult.Status.ERROR, e.toString()));
			}
		}
	}

	public void sendCallbackFail(CallbackContext callback, String msg) {
		if (callback != null) {
			JSONObject json = new JSONObject();
			try {
				json.put("msg", msg);
				json.put("code", Code.sendFail);
				callback.sendPluginResult(new PluginResult(PluginResult.Status.OK,
						json));
			} catch (JSONException e) {
				e.printStackTrace();
				callback.sendPluginResult(new PluginResult(
						PluginResult.Status.ERROR, e.toString()));
			}
		}
	}

	/**
	 * Sets the context of the Command. This can then be used to do things like
	 * get file paths associated with the Activity.
	 * 
	 * @param cordova
	 *            The context of the main Activity.
	 * @param webView
	 *            The CordovaWebView Cordova is running in.
	 */
	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		Log.d(TAG, "LocatingManage initialize");
		super.initialize(cordova, webView);
		// The monitor is created only while the type is 0; start passes it to the manager.
		if (location_type == 0) {
			mMonitor = new LocationUpdatedEventsMonitor(cordova.getActivity());
			mManager = LocationManager.getInstance();
			String test_str = "";
			mManager.setConfig(test_str);
		}
	}

	/**
	 * Executes the request.
	 * 
	 * @param action
	 *            The action to execute.
	 * @param args
	 *            JSONArry of arguments for the plugin.
	 * @param callbackContext
	 *            The callback context used when calling back into JavaScript.
	 * @return true if the action was handled, false otherwise.
	 */
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		if (action.equals("watchLocation")) {
			// Argument 0 is the building id and optional argument 1 is the options object; a
			// startTest status follows the start call.
			if (args.length() > 1) {
				JSONObject location_options = args.getJSONObject(1);
				start(args.getString(0), location_options, callbackContext);
			} else {
				start(args.getString(0), null, callbackContext);
			}

			sendCallback("", Code.startTest);
		} else if (action.equals("watchMsg")) {
			watchMsgCallback = callbackContext;
		} else if (action.equals("clearWatch")) {
			// The acknowledgement goes to the clearWatch caller, because stop has already cleared
			// the watch callback.
			stop();
			sendCallbackOK(callbackContext, "location end sendOk");
		} else if (action.equals("getBdid")) {
			sendCallbackOK(callbackContext, mManager.getBuilding());
		} else if (action.equals("setBdid")) {
			mManager.setBuilding(args.getString(0));
			sendCallbackOK(callbackContext, mManager.getBuilding());
		} else if (action.equals("setLocationType")) {
			// The type arrives as a string; a value that is not a number throws
			// NumberFormatException, which is not a JSONException.
			setLocationType(Integer.valueOf(args.getString(0)));
			sendCallbackOK(callbackContext, "setLocationType sendOk");
		} else if (action.equals("setLocationConfig")) {
		} else if (action.equals("isLocating")) {
			// Type 3 reports 1 without asking the manager; for other types relocation runs before
			// isLocating is queried.
			if (3 == location_type) {
				callbackContext.sendPluginResult(new PluginResult(
						PluginResult.Status.OK, 1));
			} else {
				mManager.relocation();
				callbackContext.sendPluginResult(new PluginResult(
						PluginResult.Status.OK, mManager.isLocating() ? 1 : 0));
			}
		} else if (action.equals("startMatchRoute")) {
			mManager.startRouteMatch(args.getString(0));
			sendCallbackOK(callbackContext, "");
		} else if (action.equals("stopMatchRoute")) {
			mManager.stopRouteMatch();
			sendCallbackOK(callbackContext, "");
		} else {
			// Unknown actions return false so the caller can report them as unhandled.
			return false;
		}

		return true;
	}

	@Override
	public void onStop() {
		super.onStop();
	};

	@Override
	public void onDestroy() {
		// Returns to the app, stops and destroys the engine for type 0, then blocks the calling
		// thread for one second.
		Navigation.getInstance().goBackApp(
				cordova.getActivity().getApplicationContext());
		if (location_type == 0) {
			stop();
			LocationManager manager = LocationManager.getInstance();
			manager.destory();
		}
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A Handler created without a Looper binds to the thread that builds the plugin, so every
	 * message below is handled there.
	 */
	Handler mHandler = new Handler() {
		// Counts invalid fixes and wraps back to 0 on the tenth.
		int invalidResultCount = 0;

		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				sendCallback("no location", Code.noLocation);
			}
			if (msg.what == -1) {
				sendCallback("location end", Code.locationEnd);
			} else if (msg.what == MSG_LOCATION_STARTED) {
				sendCallback("islocating", Code.isLocating);
			} else if (msg.what == 5) {
				sendCallback("onDownloadMacList", Code.downloadOK);
			} else if (msg.what == MSG_LOCATING_START) {
				mManager.start();// 启动定位
				sendCallback("", Code.startTest);
			} else if (msg.what == MSG_ACCLOCATING_FINISHED) {
				sendCallback("", Code.testComplete);
			} else if (msg.what == MSG_LOCATION_SUCCESS) {
				onLocated(msg, "RETURNED", Code.returnOk);
			} else if (msg.what == MSG_LOCATION_FAILED) {
				sendCallback("LOCATION_FAILED", Code.noLocation);
			} else if (msg.what == MSG_LOCATION_ENTER_GEO) {
				String enter_str = "" + msg.getData().getString("");
				sendCallback(enter_str, Code.enter_geo);
			} else if (msg.what == MSG_LOCATION_EXIT_GEO) {
				String exit_str = "" + msg.getData().getString("");
				sendCallback(exit_str, Code.exit_geo);
			}
		}

		/**
		 * 定位返回数据处理
		 * 
		 * @param msg
		 */
		void onLocated(Message msg, final String msg2, final String err_code) {

			// Returns quietly when the message has no list, as with the empty success message from
			// onLocationStateUpdated.
			ArrayList<PositionResult> resultList = msg.getData()
					.getParcelableArrayList("List" + msg.what);
			if (resultList == null) {
				return;
			}
			final PositionResult result = (PositionResult) msg.getData()
					.getParcelable("Data" + msg.what);

			// A fix of (0, 0, -99) counts as invalid: it is reported with returnOk but no
			// position, and it is not queued for UDP.
			if (result.mX == 0 && result.mY == 0 && result.mZ == -99) {
				sendCallback("", Code.returnOk);
				invalidResultCount += 1;
				if (invalidResultCount >= 10) {
					invalidResultCount = 0;
				}
				return;
			}
			sendCallbackJSON(result, "", Code.SUCCESS);
			// mZ is cast to int, so 2.7 is queued as floor 2.
			collecteLocationResult(result.mX, result.mY, (int) result.mZ,
					result.mTimestamp);
		}

	};

	/**
	 * Stop locating.
	 * 
	 * Any pending locating request will be halted. The activity for catching
	 * location updates will be stopped.
	 * 
	 */
	public void stop() {
		if (location_type == 0) {
			mManager.stop();
		} else if (1 == location_type) {
			deactivate();
		}
		// Cancels a pending refresh so the UDP timer does not outlive the watch.
		handler_refresh.removeCallbacks(runnable_refresh);
		watchLocationCallback = null;
	}

	public void activate() {
	}

	public void deactivate() {
	}

	public void setLocationType(int type) {
		location_type = type;
	}

	public int getLocationType() {
		return location_type;
	}

	/**
	 * Start locating in the given building; results go to the given callback.
	 */
	public int start(String indoor_id, JSONObject location_options,
			CallbackContext callbackContext) {
		// A new watchLocation replaces any earlier callback, so only the latest caller gets
		// events.
		watchLocationCallback = callbackContext;

		Log.d(TAG, "LocatingManage start");
		int result = 0;
		if (location_type == 0) {
			mManager.setBuilding(indoor_id);
			// For example, the id B1 gives /indoor.navigation/map_data/B1/.
			String path = "/indoor.navigation/map_data/" + indoor_id + "/";
			mManager.setPath(path);
			mManager.setLocationConfig(location_options);
			// Building, path and options are set before initialize, and initialize runs before
			// start.
			mManager.initialize(cordova.getActivity(), mHandler, mMonitor);
			// Only the type 0 path sets the result; other types return 0.
			result = mManager.start();
		} else if (1 == location_type) {
			activate();
		}
		// The first refresh runs 200 ms later; the runnable posts itself again every 1000 ms only
		// while the log level is at least 10, so once the level drops, the timer stays stopped
		// until the next start.
		handler_refresh.postDelayed(runnable_refresh, 200);
		return result;
	}

	/**
	 * Has no message handling and is used only to schedule runnable_refresh.
	 */
	Handler handler_refresh = new Handler() {

	};
	Runnable runnable_refresh = new Runnable() {
		@Override
		public void run() {
			// handler自带方法实现定时器
			if (Navigation.getInstance().getLogLevel() >= 10) {
				sendLocationResult();
				handler_refresh.postDelayed(this, 1000);
			}
		}
	};

	public void sendLocationResult() {
		sendLocationResult(Config.location_header, 0);
	}

	/**
	 * Sends ip|port|records, for example h|0|1.5,2.0,3,12345|. The buffer is emptied before the
	 * thread sends, so each record is handed off only once; nothing is sent while the buffer or
	 * the ip is empty.
	 */
	public void sendLocationResult(final String ip, int port) {
		try {
			if (sb_loc_res.length() > 0 && ip.length() > 0) {

				StringBuffer temp = new StringBuffer();
				temp.append(ip);
				temp.append("|");
				temp.append(port);
				temp.append("|");
				temp.append(sb_loc_res);
				sb_loc_res.delete(0, sb_loc_res.length());
				byte[] data = temp.toString().getBytes();
				sendUdpData(Config.UDP_URL, Config.port, Config.time_out, data, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends one record per valid fix; for example, x 1.5, y 2.0, floor 3 and time 12345 append
	 * 1.5,2.0,3,12345|.
	 */
	public void collecteLocationResult(double x, double y, int floor_id,
			long time) {
		sb_loc_res.append(x + ",");
		sb_loc_res.append(y + ",");
		sb_loc_res.append(floor_id + ",");
		sb_loc_res.append(time);
		sb_loc_res.append("|");
	}

	Map<Integer, Integer> map = new HashMap<Integer, Integer>();

	/**
	 * Each call starts a new thread with its own socket, so the caller never blocks. With is_back
	 * set, it waits up to timeout ms for a reply of at most 1024 bytes. Any exception inside the
	 * thread is only printed and does not reach the caller.
	 */
	public void sendUdpData(final String url, final int port,
			final int timeout, final byte[] data, final boolean is_back) throws Exception {
		new Thread() {
			@Override
			public void run() {
				try {
					DatagramSocket socket = new DatagramSocket();
					socket.setSoTimeout(timeout);
					DatagramPacket packet = new DatagramPacket(data,
							data.length, InetAddress.getByName(url), port);
					socket.send(packet);
					if (is_back) {
						byte[] data1 = new byte[1024];// 用来存储响应结果
						DatagramPacket packet1 = new DatagramPacket(data1,
								data1.length);// 创建DatagramPacket
						socket.receive(packet1); // 收udp回来的信息
						new String(packet1.getData(), 0, packet1.getLength());
					}

					socket.close();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

}
