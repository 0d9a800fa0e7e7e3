/*
 * Shows a full-screen camera preview with a hint line, looks for a QR code in the preview frames,
 * and acts on the first code found. onPreviewFrame passes at most one frame at a time to a single
 * background decoder thread, and the decoded text is posted back to the main thread. There it
 * either opens the profile screen for a matching id or returns the text to the caller. The
 * decoding and done flags are shared between the frame callback and the posted result: decoding
 * drops frames while one is in flight, and done stops everything after the first hit. The camera
 * is opened only in surfaceCreated and released on surface loss, pause, failure or a scan.
 */
package com.garnetia.imsdk.vendors.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.config.MBIMURLConfig;
import com.garnetia.imsdk.ui.view.activity.FriendProfileActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Scans a QR code with the device's camera. A user's code (a profile address ending in the Heren
 * id, or the bare id) opens that user's profile, from which a friend request can be sent; any
 * other text is handed back to the caller as the "result" extra.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "CaptureActivity";

    private Camera camera;
    private boolean decoding;
    private boolean done;
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        SurfaceView preview = new SurfaceView(this);
        root.addView(preview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView hint = new TextView(this);
        hint.setText("将二维码放入框内，即可自动扫描");
        hint.setTextColor(Color.WHITE);
        hint.setGravity(Gravity.CENTER);
        root.addView(hint, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
        preview.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open() returns null when the device has no back-facing camera, so that case
            // is turned into the same failure path as an open error.
            camera = Camera.open();
            if (camera == null) {
                throw new IllegalStateException("no camera");
            }
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "camera: " + e);
            Toast.makeText(this, "无法打开摄像头", Toast.LENGTH_SHORT).show();
            // After a failure the half-opened camera is released, so a later releaseCamera call
            // finds null and does nothing.
            releaseCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // Frames that arrive while one is being decoded, or after a code was handled, are dropped
        // rather than queued.
        if (decoding || done || data == null) {
            return;
        }
        Camera.Size size;
        try {
            // getParameters can throw once the camera is being released; the frame is then
            // skipped.
            size = camera.getParameters().getPreviewSize();
        } catch (Exception e) {
            return;
        }
        final int width = size.width;
        final int height = size.height;
        // Set before the hand-off so that later frames skip until the posted result clears it.
        decoding = true;
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height);
                // The result goes through the main-looper handler, so the flags and onScanned are
                // touched there; the !done check drops a second hit that finished decoding after
                // the first was handled.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        decoding = false;
                        if (text != null && !done) {
                            done = true;
                            onScanned(text);
                        }
                    }
                });
            }
        });
    }

    /** The text of the QR code in a preview frame (NV21), or null. */
    static String decode(byte[] data, int width, int height) {
        try {
            // The first width*height bytes of an NV21 frame are the luminance plane, which is all
            // this source reads. The crop is the whole frame and the last argument turns off
            // horizontal mirroring.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
                    width, height, false);
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (Exception e) {
            // Any failure, including a frame with no code in it, gives null, and the caller then
            // waits for the next frame.
            return null;
        }
    }

    private void onScanned(String text) {
        // The camera is released first, so no more frames arrive while the screen is finishing.
        releaseCamera();
        String herenId = herenIdOf(text);
        if (herenId != null) {
            Intent intent = new Intent(this, FriendProfileActivity.class);
            intent.putExtra("identify", herenId);
            intent.putExtra("state", "1");
            intent.putExtra("addFriend", "addFriend");
            startActivity(intent);
            finish();
            return;
        }
        // Text that is not a user's code goes back to the caller as the "result" extra with
        // RESULT_OK.
        Intent result = new Intent();
        result.putExtra("result", text);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * The Heren id a user's code carries: the digits or word after the address's last "/" or "=",
     * when what comes before it is nothing (the bare id) or the patient or doctor profile url.
     */
    static String herenIdOf(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // The cut is one past the last '/' or '='. For "abc/12" the cut is 4, giving head "abc/"
        // and tail "12". For a bare "A12" both lookups give -1, so the cut is 0, the head is ""
        // and the tail is "A12".
        int cut = Math.max(text.lastIndexOf('/'), text.lastIndexOf('=')) + 1;
        String tail = text.substring(cut).trim();
        String head = text.substring(0, cut);
        // The head must equal one of the configured profile urls exactly. Only the tail is
        // trimmed, so extra spaces before the cut make the text count as foreign.
        MBIMURLConfig urls = IMApplication.getInstance().getSdkConfig().getUrlConfig();
        boolean ownCode = head.isEmpty() || head.equals(urls.getPatient_profile_url())
                || head.equals(urls.getDoctor_profile_url());
        // The tail must be non-empty and contain only letters, digits, '_' or '-'. A code ending
        // in '/' leaves an empty tail and is returned to the caller instead.
        return ownCode && tail.matches("[A-Za-z0-9_-]+") ? tail : null;
    }

    /**
     * The preview callback is cleared before stopping, so no frame is delivered during release.
     * The field is nulled even if release throws, which makes repeated calls harmless.
     */
    private void releaseCamera() {
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
            } catch (Exception e) {
                Log.e(TAG, "release: " + e);
            }
            camera = null;
        }
    }

    @Override
    protected void onPause() {
        // Released here as well as in surfaceDestroyed; the camera comes back only when
        // surfaceCreated runs again.
        releaseCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // shutdownNow interrupts a decode still running, so no background work outlives the
        // screen.
        decoder.shutdownNow();
        super.onDestroy();
    }
}
