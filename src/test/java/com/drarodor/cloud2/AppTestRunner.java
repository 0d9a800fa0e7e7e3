package com.drarodor.cloud2;

import android.app.Application;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.pluginapi.config.GlobalConfigProvider;

/**
 * Runs tests on the real manifest and resources; while the manifest's Application class is not yet
 * in the build (the app's core is still excluded), a plain Application stands in for it.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public static final String APPLICATION = "com.drarodor.cloud2.application.SophixStubApplication";

    /** Stands in for the manifest's Application while that is not built. */
    public static class PlainApplication extends Application {
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass, defaultInjector().bind(GlobalConfigProvider.class, AppTestRunner::globalConfig).build());
    }

    public static boolean appBuilt() {
        try {
            Class.forName(APPLICATION, false, AppTestRunner.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    static Config globalConfig() {
        Config.Builder config = new Config.Builder();
        if (!appBuilt()) {
            config.setApplication(PlainApplication.class);
        }
        return config.build();
    }
}
