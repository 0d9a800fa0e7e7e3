// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry; the app names its obfuscated log class
// as it is): d.a writes a debug line to the log.
package com.lidroid.xutils.d;

import android.util.Log;

public final class d {

    private d() {
    }

    public static void a(String message) {
        Log.d("xUtils", message);
    }
}
