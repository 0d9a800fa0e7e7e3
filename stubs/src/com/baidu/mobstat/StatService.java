// Stand-in for Baidu Mobstat (com.baidu.mobstat, not served by any registry): app statistics. Nothing leaves the
// device: page visits and events are counted in memory and logged.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class StatService {

    private static final String TAG = "StatServiceStandIn";
    private static final Map<String, Integer> EVENTS = new HashMap<>();
    private static String currentPage;

    public static synchronized void onResume(Context context) {
        currentPage = context == null ? null : context.getClass().getName();
        Log.d(TAG, "page start " + currentPage);
    }

    public static synchronized void onPause(Context context) {
        Log.d(TAG, "page end " + (context == null ? null : context.getClass().getName()));
        currentPage = null;
    }

    public static synchronized void onEvent(Context context, String eventId, String label, int acc) {
        Integer count = EVENTS.get(eventId);
        EVENTS.put(eventId, (count == null ? 0 : count) + acc);
        Log.d(TAG, "event " + eventId + " (" + label + ") +" + acc);
    }

    public static synchronized int getEventCount(String eventId) {
        Integer count = EVENTS.get(eventId);
        return count == null ? 0 : count;
    }
}
