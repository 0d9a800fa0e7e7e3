// Stand-in for Alibaba Sophix (com.taobao.sophix hot-fix SDK, not served by any registry). There is no patch
// server here: initialize() and queryAndLoadNewPatch() report to the listener that no patch was loaded, and the
// app runs its own code unchanged.
package com.taobao.sophix;

import android.app.Application;
import android.util.Log;

import com.taobao.sophix.listener.PatchLoadStatusListener;

public class SophixManager {

    /** Code reported when there is no new patch (the app's listener only acts on 1 and 12). */
    public static final int CODE_REQ_NOUPDATE = 6;

    private static final String TAG = "SophixStandIn";
    private static final SophixManager INSTANCE = new SophixManager();

    private Application context;
    private String appVersion;
    private boolean debug;
    private PatchLoadStatusListener listener;

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    public SophixManager setContext(Application context) {
        this.context = context;
        return this;
    }

    public SophixManager setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public SophixManager setEnableDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public SophixManager setEnableFullLog() {
        this.debug = true;
        return this;
    }

    public SophixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) {
        this.listener = listener;
        return this;
    }

    public void initialize() {
        if (debug) {
            Log.i(TAG, "initialize app version " + appVersion + " for " + context);
        }
        report("no patch loaded");
    }

    public void queryAndLoadNewPatch() {
        report("no patch server: nothing to load");
    }

    private void report(String info) {
        if (listener != null) {
            listener.onLoad(0, CODE_REQ_NOUPDATE, info, 0);
        }
    }
}
