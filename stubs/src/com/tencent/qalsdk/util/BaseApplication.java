// Stand-in for the Tencent QAL SDK base application (com.tencent.qalsdk.util.BaseApplication): a plain Application.
package com.tencent.qalsdk.util;

import android.app.Application;

public abstract class BaseApplication extends Application {
    /** Values the SDK asks the app for by name. */
    public abstract Object getAppData(String index);
}
