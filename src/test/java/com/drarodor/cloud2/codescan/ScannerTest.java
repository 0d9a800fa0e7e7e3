/*
 * Runs the capture screen on Robolectric's camera shadow. The surface callbacks are fired by hand
 * to open the camera and start the preview. One synthetic NV21 frame holding a QR code is then
 * passed to the preview callback, and the screen must finish with RESULT_OK and the decoded text
 * under "result".
 */
package com.drarodor.cloud2.codescan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.drarodor.cloud2.AppTestRunner;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.Arrays;

/** The scanner: the host's camera hands a preview frame holding a QR code; the code goes back as the result. */
@RunWith(AppTestRunner.class)
public class ScannerTest {

    /**
     * The same constant is drawn in frame and compared with the result, so decoding must give back
     * exactly these characters.
     */
    static final String CODE = "https://example.org/famdoc?teamId=T001&teamName=%E5%85%A8%E7%A7%91";

    @Test
    public void aPreviewFrameWithAQrCodeIsDecodedAndReturned() throws Exception {
        // the device's player knows the beep
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
        ActivityController<MipcaActivityCapture> c = Robolectric.buildActivity(MipcaActivityCapture.class).setup();
        MipcaActivityCapture activity = c.get();
        SurfaceView preview = activity.findViewById(R.id.preview_view);
        SurfaceHolder holder = preview.getHolder();
        // The fake surface holder does not call its callbacks itself; calling surfaceCreated is
        // what makes the screen open the camera, as isPreviewing then confirms.
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(holder);
        }
        // CameraManager keeps the opened Camera in a private field; reflection gets it so that its
        // shadow can deliver a frame.
        Field f = CameraManager.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(CameraManager.get());
        ShadowCamera shadow = shadowOf(camera);
        assertTrue(shadow.isPreviewing());

        Camera.Size size = camera.getParameters().getPreviewSize();
        shadow.invokePreviewCallback(frame(size.width, size.height));
        // Runs up to 100 rounds of 50 ms, about five seconds, each idling the main looper so
        // posted results are handled, until the screen finishes.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(CODE, shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    /** An NV21 frame: white, with the code drawn in the middle of the grey plane. */
    static byte[] frame(int width, int height) throws Exception {
        // The code is a square half the shorter side long, centred; with a 640 by 480 preview,
        // side is 240, left is 200 and top is 120.
        int side = Math.min(width, height) / 2;
        BitMatrix m = new QRCodeWriter().encode(CODE, BarcodeFormat.QR_CODE, side, side);
        // NV21 is a full-size luma plane followed by interleaved chroma taking width*height/2
        // bytes, hence the 3/2. Luma is set to 255, white, and chroma to 128, the neutral value,
        // giving a plain white frame.
        byte[] data = new byte[width * height * 3 / 2];
        Arrays.fill(data, (byte) 0xFF);
        Arrays.fill(data, width * height, data.length, (byte) 128);
        int left = (width - side) / 2, top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // Only luma is written: each dark module becomes 0 at its row-major offset in the
                // luma plane.
                if (m.get(x, y)) data[(top + y) * width + left + x] = 0;
            }
        }
        return data;
    }
}
