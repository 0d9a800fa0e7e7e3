// Stand-in for Alibaba Sophix (com.taobao.sophix hot-fix SDK, not served by any registry). Like the SDK's
// application it hands on to the real application that a nested class names with @SophixEntry: the real one is
// made, attached to this application's base context and created when this one is. It cannot take this
// application's place in the framework, so code that casts getApplication() to the real class needs the real
// class as the process's application (as the tests name it).
package com.taobao.sophix;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

public class SophixApplication extends Application {

    private Application realApplication;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Class<?> realClass = findEntry();
        if (realClass == null) {
            return;
        }
        try {
            realApplication = (Application) realClass.getDeclaredConstructor().newInstance();
            Method attach = android.content.ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attach.setAccessible(true);
            attach.invoke(realApplication, base);
        } catch (Exception e) {
            Log.e("SophixStandIn", "cannot make " + realClass.getName(), e);
            realApplication = null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (realApplication != null) {
            realApplication.onCreate();
        }
    }

    private Class<?> findEntry() {
        for (Class<?> nested : getClass().getDeclaredClasses()) {
            SophixEntry entry = nested.getAnnotation(SophixEntry.class);
            if (entry != null) {
                return entry.value();
            }
        }
        return null;
    }
}
