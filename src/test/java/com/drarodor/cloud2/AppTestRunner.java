/*
 * Test runner and shared helpers: every test class's runner is built from one injector whose
 * global config names the application found on the manifest's stub, so all classes share
 * sandboxes. Tests call the static helpers to prepare state a device would already have. waitFor
 * pumps the main looper while work finishes on other threads, and takeToken depends on it to see
 * the token arrive. mapFetchedBefore must run before the map opens, because the SDK opens only a
 * file already on storage.
 */
package com.drarodor.cloud2;

import android.app.Application;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.pluginapi.config.GlobalConfigProvider;
import org.robolectric.util.inject.Injector;

import com.taobao.sophix.SophixEntry;

/**
 * Runs tests on the real manifest and resources. The manifest's Application is the hot-fix SDK's stub, which on a
 * device hands the process over to the application its {@link SophixEntry} names; Robolectric lets no application
 * replace itself, so the runner does the host's part and names that one.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public static final String APPLICATION = "com.drarodor.cloud2.application.SophixStubApplication";

    /** Runs the main looper until done holds or 15 s pass (the stubs server answers on other threads). */
    public static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each pass, so an already-true condition returns at once.
        // On timeout the method returns without throwing, so callers must check the state
        // themselves. With 20 ms sleeps the 15000 ms deadline allows at most about 750 passes.
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            // Idling delivers callbacks that other threads have posted to the main looper; without
            // it a condition set from such a callback never turns true.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * The indoor map as on a device that opened it before: the map SDK's first-run cleanup done and map 100147 where
     * the SDK keeps what it fetched (BrivaVexMap_SDK/map/100147/100147.fmap on the storage). The map licence check
     * is refused, so the SDK opens only a file already there.
     */
    public static void mapFetchedBefore(android.content.Context app) throws java.io.IOException {
        java.io.File map = new java.io.File(android.os.Environment.getExternalStorageDirectory(),
                "BrivaVexMap_SDK/map/100147/100147.fmap");
        // Creates the 100147 directory chain so the copy below has a parent to write into.
        map.getParentFile().mkdirs();
        // The source path is relative to the test process's working directory. REPLACE_EXISTING
        // lets repeated calls over shared sandboxes succeed.
        java.nio.file.Files.copy(java.nio.file.Paths.get("stubs/server/maps/100147.fmap"), map.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // apply writes in the background, but the in-memory preferences see the value at once.
        app.getSharedPreferences("shutanmap_config", android.content.Context.MODE_PRIVATE).edit()
                .putString("DELETE_MAP_FIRST", "1.0.7.2").apply();
    }

    /** Takes a token as the app does at its start (the splash asks 100102; the hospital's other funcodes answer
     * "501" without one): for a test that opens a screen directly, as a user does after the app has started. */
    public static void takeToken() throws InterruptedException {
        // The token arrives asynchronously, so the next line pumps the looper until the stored
        // token is non-empty or 15 s pass.
        com.drarodor.cloud2.activity.base.BaseActivity.getCaptcha();
        waitFor(() -> !android.text.TextUtils.isEmpty(com.drarodor.cloud2.prefs.AppSettings.getString("token", "")));
    }

    /** One injector for every test class, so that all share their sandboxes (a native library loads once). */
    private static final Injector INJECTOR =
            defaultInjector().bind(GlobalConfigProvider.class, AppTestRunner::globalConfig).build();

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        // Passing the shared INJECTOR instead of a per-class one is what lets all test classes
        // reuse sandboxes.
        super(testClass, INJECTOR);
    }

    /** The application that the manifest's stub hands over to. */
    static Class<? extends Application> entry() throws ClassNotFoundException {
        // Loading with initialize=false reads the stub's annotations without running its static
        // initializers.
        Class<?> stub = Class.forName(APPLICATION, false, AppTestRunner.class.getClassLoader());
        for (Class<?> nested : stub.getDeclaredClasses()) {
            SophixEntry entry = nested.getAnnotation(SophixEntry.class);
            // The first nested class carrying @SophixEntry wins. asSubclass throws
            // ClassCastException if the named class is not an Application.
            if (entry != null) return entry.value().asSubclass(Application.class);
        }
        // With no annotated nested class, the stub itself is the application.
        return stub.asSubclass(Application.class);
    }

    static Config globalConfig() {
        try {
            return new Config.Builder().setApplication(entry()).build();
        } catch (ClassNotFoundException e) {
            // Rethrown unchecked because the provider lambda cannot throw ClassNotFoundException.
            throw new IllegalStateException(e);
        }
    }
}
