/*
 * Shared set-up and driving helpers for the report, follow-up and reminder tests. start brings up
 * the stub server, logs in the seed patient through the real LoginActivity and copies the
 * hospital's parameters into the settings; tests call it in @Before. open and follow build
 * activities with Robolectric, and waitFor and settle pump the paused main looper while request
 * answers arrive from other threads.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.drarodor.cloud2.prefs.AppSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Shared setup of the report, follow-up and reminder tests: the stubs server, the seed patient logged in and the hospital's settings applied. */
final class ReportJobs {

    /**
     * Holds static helpers only.
     */
    private ReportJobs() {
    }

    static StubServer start() throws Exception {
        StubServer server = StubServer.start(StubServer.DEFAULT_PORT);
        com.drarodor.cloud2.AppTestRunner.takeToken();
        // Clears the login first, so every test logs in anew instead of keeping a session from an
        // earlier test.
        AppSettings.clearLoginInfo();
        AppSettings.setString("0000", "0001");
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_card)).setText("110101199003070011");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("abc123");
        // Login runs a request; waitFor pumps the looper until the answer finishes the login
        // screen.
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        // the hospital's parameters, stored as the home stores them when it loads
        JSONObject hos = server.data.getJSONObject("hrtest");
        AppSettings.setString("hosId", hos.getString("hosId"));
        JSONObject params = hos.getJSONObject("params");
        // Each parameter is stored under its name and the hosId through LoginActivity's putParams;
        // the login instance only supplies that method.
        for (String k : params.keySet()) login.putParams(k, hos.getString("hosId"), params.getString(k));
        return server;
    }

    /**
     * Polls for up to 15 s, running the main looper and sleeping 20 ms so background requests can
     * post their results; on timeout it returns without failing and leaves the check to the
     * caller, and the last idle runs whatever was posted after the final check.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the screen's requests and their answers run for a while. */
    static void settle() throws InterruptedException {
        // A fixed wait of 40 × 25 ms, about one second, with no condition to end it early.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    static <T extends Activity> T open(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Extras come as key/value pairs; a trailing key without a value is dropped because the
        // loop needs i + 1 < length, e.g. ("a", "1", "b") puts only "a".
        for (int i = 0; i + 1 < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next screen the activity started, opened as the system would. */
    static Activity follow(Activity from) {
        // getNextStartedActivity removes the intent it returns, so another follow gets the next
        // started screen or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) return null;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            // A component class that cannot be loaded fails the test instead of returning null.
            throw new AssertionError(e);
        }
    }
}
