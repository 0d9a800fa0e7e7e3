/*
 * Instrumentation shadow that creates the app's service on first start or bind and then reuses it.
 * startService and the bind path both go through service(), which resolves the intent to a class
 * name and keeps one instance per name in running. A service that called stopSelf is destroyed and
 * replaced on its next use.
 */
package com.drarodor.cloud2;

import android.app.Application;
import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's part for services: Robolectric records startService and bindService but makes no service. Here, as
 * on a device, the app's declared service is created when first started or bound, started services get
 * onStartCommand, and a bind hands back the service's own binder (unless a test named a binder itself).
 */
@Implements(Instrumentation.class)
public class ShadowHostServices extends ShadowInstrumentation {

    /**
     * Live services by class name, so repeated starts and binds reach the same instance.
     */
    private final Map<String, Service> running = new HashMap<>();
    /**
     * Shared by all services and incremented before each onStartCommand, so the first start gets
     * id 1.
     */
    private int startId;

    @Override
    protected ServiceConnectionDataWrapper getServiceConnectionDataWrapper(Intent intent) {
        ServiceConnectionDataWrapper data = super.getServiceConnectionDataWrapper(intent);
        // A binder a test set for this intent takes precedence, and no service is created.
        if (data.binderForBindService != null) return data;
        Service service = service(intent);
        // Intents naming no loadable Service keep super's recorded data unchanged.
        if (service == null) return data;
        IBinder binder = service.onBind(intent);
        // The component name is built from the service's own package and class.
        return new ServiceConnectionDataWrapper(new ComponentName(service, service.getClass()), binder);
    }

    @Override
    protected ComponentName startService(Intent intent) {
        ComponentName name = super.startService(intent);
        Service service = service(intent);
        // Flags are 0, and the value onStartCommand returns is ignored.
        if (service != null) service.onStartCommand(intent, 0, ++startId);
        return name;
    }

    /** The app's declared service that the intent names, created on first use; null for any other. */
    private Service service(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        String name = null;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            // Implicit intents are resolved through the package manager to a declared service
            // name.
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            if (info != null && info.serviceInfo != null) name = info.serviceInfo.name;
        }
        if (name == null) return null;
        Service service = running.get(name);
        // An existing instance is reused unless it stopped itself.
        if (service != null && !org.robolectric.Shadows.shadowOf(service).isStoppedBySelf()) return service;
        if (service != null) service.onDestroy(); // it called stopSelf: gone, as on a device; a new one is made
        try {
            Class<? extends Service> cls = Class.forName(name).asSubclass(Service.class);
            service = Robolectric.buildService(cls, intent).create().get();
        } catch (ClassNotFoundException | ClassCastException e) {
            // A name that does not load as a Service yields null, so callers fall back to super's
            // behaviour.
            return null;
        }
        running.put(name, service);
        return service;
    }
}
