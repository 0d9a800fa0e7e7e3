/*
 * Shadows TabActivity so that getTabHost() runs the framework's own code instead of Robolectric's
 * default shadow, which hands out a TabHost of its own. The empty Host and Spec shadows and the
 * sandbox check that always answers false are registered with it, so tab screens use the layout's
 * TabHost and start their tab activities as the app's own.
 */
package com.drarodor.cloud2;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's part for tab screens: Robolectric's own TabActivity shadow hands out a new TabHost of its own, while
 * on a device getTabHost() is the layout's @android:id/tabhost (the app's own TabHost subclass). Here the real
 * TabActivity code runs, and so does TabHost's own (Robolectric's TabHost shadow keeps tabs apart from the views).
 */
@Implements(TabActivity.class)
public class ShadowHostTabActivity extends ShadowActivityGroup {

    /**
     * Robolectric injects the TabActivity this shadow stands for; the reflector calls below need
     * it as their target.
     */
    @RealObject
    private TabActivity real;

    @Implementation
    protected TabHost getTabHost() {
        // This calls the original method body through the reflector, so the result is whatever
        // TabActivity itself finds in its content view.
        return reflector(Real.class, real).getTabHost();
    }

    /**
     * The reflector interface is bound to TabActivity, so the method declared below maps onto
     * TabActivity's own getTabHost.
     */
    @ForType(TabActivity.class)
    interface Real {
        @Direct
        TabHost getTabHost();
    }

    /** TabHost as it is: no shadowed members. */
    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    /** TabHost.TabSpec as it is: no shadowed members. */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }

    /** A tab's own activity (LocalActivityManager) is the app's, never an SDK sandbox's: on a device the check reads
     * the system context, which the host's ActivityThread here lacks. */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false,
            minSdk = 34)
    public static class Sandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(android.content.Context context, android.content.Intent intent) {
            // The result is false for every context and intent, so no tab intent is ever routed as
            // a sandbox activity.
            return false;
        }
    }
}
