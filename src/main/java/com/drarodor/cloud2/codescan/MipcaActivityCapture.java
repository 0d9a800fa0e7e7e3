/*
 * Runs a camera barcode and QR scanning screen and hands the decoded text back to the activity
 * that started it. onCreate reads the optional "title" and "notice" extras, initialises
 * CameraManager and builds the timer. onResume opens the camera at once if the preview surface
 * already exists, or otherwise waits for surfaceCreated; only after the driver opens does
 * initCamera build the CaptureActivityHandler that drives decoding. A decode arrives in
 * handleDecode, which beeps and vibrates, returns the text under "result" with RESULT_OK and
 * finishes. onPause quits the handler and closes the driver, so every resume starts a fresh
 * handler.
 */
package com.drarodor.cloud2.codescan;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.camera.CameraManager;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.timeout.CaptureActivityHandler;
import com.drarodor.cloud2.timeout.SessionTimer;
import com.drarodor.cloud2.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

/**
 * 二维码、条码扫描的activity
 *
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * Built only by initCamera after the camera driver opens, and reset to null in onPause, so
     * getHandler can return null while the screen is paused or when opening the camera failed.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * True from surfaceCreated until surfaceDestroyed; onResume uses it to open the camera
     * directly instead of waiting for the callback, and surfaceCreated uses it to avoid opening
     * twice.
     */
    private boolean hasSurface;
    private SessionTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    /**
     * Recomputed on every resume from the ringer mode, so a phone switched to silent or vibrate
     * between visits stops beeping.
     */
    private boolean playBeep;
    /**
     * Passed to MediaPlayer.setVolume for both channels, whose scale runs from 0.0 to 1.0.
     */
    private static final float BEEP_VOLUME = 0.10f;
    private boolean vibrate;
    private static final long VIBRATE_DURATION = 200L;
    private String title;
    private String notice;
    /**
     * Both this and characterSet are cleared on every resume before any later handler is built, so
     * the handler always receives null for them.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;

    /**
     * Writes into the layout's own title bar rather than the window title and makes the
     * iv_backtitle button close the screen; the views are looked up on each call, so
     * setContentView must already have run, as it has in onCreate.
     */
    @Override
    public void setTitle(String title) {
        this.titleView = (TextView) findViewById(R.id.tv_titlebar);
        this.rightButton = (Button) findViewById(R.id.iv_backtitle);
        this.titleView.setText(title);
        this.rightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MipcaActivityCapture.this.finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_capture);

        // Both extras are optional: a missing or empty title falls back to the built-in default
        // title, and a missing notice leaves the viewfinder text unchanged.
        notice = getIntent().getStringExtra("notice");
        title = getIntent().getStringExtra("title");
        if (StringUtil.isNotEmpty(title)) {
            setTitle(title);
        } else {
            setTitle("二维码扫描");
        }

        // Must run before onResume and onPause call CameraManager.get().
        CameraManager.init(getApplication());
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        hasSurface = false;
        inactivityTimer = new SessionTimer(this);

        if (!TextUtils.isEmpty(notice)) {
            viewfinderView.setNoticeStr(notice);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            // Without an existing surface, the camera is opened later from surfaceCreated through
            // this callback registration.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Any mode other than normal, that is silent or vibrate-only, disables the beep but not
        // the vibration.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // Builds the player only when beeping is on and none exists yet, so repeated resumes reuse
        // one player until onDestroy releases it.
        initBeepSound();
        vibrate = true;

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            // The handler is dropped as well as quit so that the next initCamera creates a new one
            // for the reopened camera.
            handler.quit();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.stop();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Handler scan result
     */
    public void handleDecode(Result result, Bitmap barcode) {
        // An empty decoded text shows a toast and finishes without calling setResult, so the
        // caller receives the default RESULT_CANCELED and no "result" extra.
        inactivityTimer.resetTimer();
        playBeepSoundAndVibrate();
        String resultString = result.getText();
        if (resultString.equals("")) {
            Toast.makeText(MipcaActivityCapture.this, "Scan failed!", Toast.LENGTH_SHORT).show();
        } else {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("result", resultString);
            resultIntent.putExtras(bundle);
            this.setResult(RESULT_OK, resultIntent);
        }
        MipcaActivityCapture.this.finish();
    }

    /**
     * If openDriver throws an IOException or RuntimeException, the method returns without building
     * a handler, so the preview runs with no decoding and getHandler stays null.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        // The null check keeps a second call during the same resume from replacing a running
        // handler.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared here; the camera itself is closed in onPause.
        hasSurface = false;

    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();

    }

    /**
     * 初始化扫描成功时的提示音
     */
    private void initBeepSound() {
        // Both conditions must hold: the beep is enabled for this resume and no player is left
        // from an earlier one.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            // 从 raw 资源中读取
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                // A raw resource sits inside the package file, so the descriptor covers that whole
                // file and the start offset and length pick out the beep; the descriptor can be
                // closed once the data source is set.
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // After a failed load the field is null, so playBeepSoundAndVibrate skips the
                // sound while still vibrating.
                mediaPlayer = null;
            }
        }
    }

    /**
     * 播放提示音并振动
     */
    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        // vibrate is set true on every resume, so each successful scan vibrates for
        // VIBRATE_DURATION, 200 ms.
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {

        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };
}
