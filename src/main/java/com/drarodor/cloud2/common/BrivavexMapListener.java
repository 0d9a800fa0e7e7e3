/*
 * Logs navigation callbacks that arrive as broadcasts. registerListener builds a filter for one
 * action and registers a NavigationReceiver on the given context. The receiver reads four string
 * extras from each matching intent and writes one verbose log line. unregisterListener detaches
 * the receiver held in the receiver field, so it must be given a context the receiver was
 * registered on.
 */
package com.drarodor.cloud2.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.drarodor.cloud2.helper.AppLogger;

public class BrivavexMapListener {
	private static final String TAG = "BrivavexMapListen";
	private static final String ACTION_FILTER = "navigation_action_filter";
	private static final String SIMULATION = "simulation";
	private static final String REAL = "real";

	private IntentFilter filter;
	private NavigationReceiver receiver;

	class NavigationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String navigationType = intent.getStringExtra("navigation_type");
				String endAddress = intent.getStringExtra("end_address");
				String endFloor = intent.getStringExtra("end_floor");
				String startFloor = intent.getStringExtra("start_floor");
				// Only an extra that equals SIMULATION exactly is labelled simulated ("模拟"); a
				// missing, empty or any other value is logged as real ("真实").
				AppLogger.logVerbose(TAG, (!TextUtils.isEmpty(navigationType) && navigationType.equals(SIMULATION) ? "模拟" : "真实") + "-导航回调：终点名称-" + endAddress + "，终点楼层：" + endFloor + "，起点楼层：" + startFloor);
			}
		}
	}

	public void registerListener(@NonNull Context context) {
		filter = new IntentFilter();
		filter.addAction(ACTION_FILTER);
		receiver = new NavigationReceiver();
		context.registerReceiver(receiver, filter);
		AppLogger.logVerbose(TAG, "--registerListen success");
	}

	public void unregisterListener(@NonNull Context context) {
		// The null check turns repeated unregister calls into no-ops, and clearing receiver
		// afterwards keeps a second call from unregistering it again.
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
			AppLogger.logVerbose(TAG, "--unregisterListen success");
		}
	}

}
