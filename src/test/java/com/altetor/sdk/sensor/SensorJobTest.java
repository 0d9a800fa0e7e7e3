/*
 * Checks that an orientation reading flows from Robolectric's SensorManager, through
 * SensorController and OrientationSensor, into the report SdkHelper builds, and that stop
 * unregisters the listener. The sensor is added to the shadow manager before start, so start has a
 * sensor to register with.
 */
package com.altetor.sdk.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.altetor.sdk.helper.SdkHelper;
import com.drarodor.cloud2.AppTestRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Sensors: SensorController on the host's SensorManager; the samples go into the locate report. */
@RunWith(AppTestRunner.class)
public class SensorJobTest {

    @Test
    public void orientationSamplesReachTheReport() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager manager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(manager).addSensor(orientation);

        SensorController.getInstance().init(app);
        SensorController.getInstance().setSensorEnabled(SensorType.ORIENTATION, true);
        SensorController.getInstance().start();
        // start registers the OrientationSensor singleton itself as the listener of that sensor.
        assertTrue(shadowOf(manager).hasListener(OrientationSensor.getInstance(), orientation));
        // The values in order are 90, 5 and -3; the report reads the first two as compass and
        // pitch.
        shadowOf(manager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(orientation, new float[] {90f, 5f, -3f}).build());

        JSONObject sample = new JSONObject(SdkHelper.buildReportJson()).getJSONArray("orientation").getJSONObject(0);
        assertEquals(90.0, sample.getDouble("compass"), 0.001);
        assertEquals(5.0, sample.getDouble("pitch"), 0.001);
        // getAngle follows the compass value of the last event.
        assertEquals(90f, OrientationSensor.getInstance().getAngle(), 0.001f);

        SensorController.getInstance().stop();
        // hasListener without a sensor checks every sensor, so the listener must be gone from all
        // of them.
        assertFalse(shadowOf(manager).hasListener(OrientationSensor.getInstance()));
    }
}
