// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry): a map-render service. The app
// only initialises it; the stand-in records that it was initialised and renders nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context appContext;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static boolean isInitialized() {
        return appContext != null;
    }
}
