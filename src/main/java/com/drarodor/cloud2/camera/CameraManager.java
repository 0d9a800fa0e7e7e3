/*
 * Wraps a single device camera for the scanner through a process-wide instance. init must run
 * before get returns anything. The call order is openDriver, then startPreview, then any number of
 * requestPreviewFrame and requestAutoFocus calls, then stopPreview and closeDriver. Preview frames
 * arrive one at a time, so the receiver asks again for each new frame. buildLuminanceSource maps
 * the viewfinder's frame onto frame pixels so that only that part is decoded.
 */
package com.drarodor.cloud2.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.drarodor.cloud2.view.ViewfinderView;

import java.io.IOException;

/**
 * The scanner's camera (MipcaActivityCapture): opens the device camera on the preview surface,
 * runs the preview, hands single preview frames (message obj = the frame bytes, arg1/arg2 = its
 * width/height) and auto-focus results to a handler, and wraps a frame for decoding.
 */
public final class CameraManager {

	/**
	 * Null until init runs; get returns null before then.
	 */
	private static CameraManager instance;

	private final Context context;
	/**
	 * Reused for every focus request. stopPreview and a failed autoFocus clear its handler, so no
	 * late result reaches an old handler.
	 */
	private final CameraAutoFocus autoFocus = new CameraAutoFocus();
	private Camera camera;
	/**
	 * Preview width and height as reported when the camera opened, or 0 by 0 if unknown. These
	 * values go out with every frame message.
	 */
	private Point previewSize;
	/**
	 * Guards against starting or stopping the preview twice.
	 */
	private boolean previewing;

	private CameraManager(Context context) {
		this.context = context;
	}

	/**
	 * Only the first call creates the instance. It keeps the application context rather than the
	 * caller's.
	 */
	public static void init(Context context) {
		if (instance == null) {
			instance = new CameraManager(context.getApplicationContext());
		}
	}

	public static CameraManager get() {
		return instance;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			// Runs only while no camera is held, so calling openDriver again reuses the open
			// camera and its surface.
			camera = Camera.open();
			// Camera.open returns null when the device has no back-facing camera; that case
			// becomes an IOException for the caller.
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
			Camera.Size size = camera.getParameters().getPreviewSize();
			// The size is read once here. A preview size changed later through the parameters
			// would not be reflected in frame messages.
			previewSize = size == null ? new Point(0, 0) : new Point(size.width, size.height);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			// The preview is stopped before release so its callbacks and focus handler are cleared
			// first.
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// Removes any pending frame callback before stopping the preview.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			autoFocus.setHandler(null, 0);
			previewing = false;
		}
	}

	/** The next preview frame goes to the handler as message {@code what}. */
	public void requestPreviewFrame(final Handler handler, final int what) {
		// Only works between startPreview and stopPreview; otherwise nothing is requested and no
		// message ever comes.
		if (camera != null && previewing) {
			// One-shot: the callback fires for a single frame and is then dropped, so each decode
			// pass requests the next frame.
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera cam) {
					if (handler != null) {
						// For a 1280 by 720 preview, the message carries arg1 1280, arg2 720 and
						// the frame bytes as obj.
						handler.obtainMessage(what, previewSize.x, previewSize.y, data).sendToTarget();
					}
				}
			});
		}
	}

	/** Focuses once; the result goes to the handler as message {@code what}. */
	public void requestAutoFocus(Handler handler, int what) {
		if (camera != null && previewing) {
			// The handler is registered before autoFocus starts, so the focus result knows where
			// to go.
			autoFocus.setHandler(handler, what);
			try {
				camera.autoFocus(autoFocus);
			} catch (RuntimeException e) {
				// If autoFocus throws, the handler is dropped so a focus result can never reach it
				// later.
				autoFocus.setHandler(null, 0);
			}
		}
	}

	/**
	 * The grey bytes of the part of a preview frame under the viewfinder's frame (the preview fills
	 * the view), to decode; before the view is laid out, the frame's square (5/8 of the shorter
	 * side, centred) of the preview itself.
	 */
	public CropLuminanceSource buildLuminanceSource(byte[] data, int width, int height, ViewfinderView view) {
		Rect crop;
		// The view size is 0 until it has been laid out, which is when the fallback square is
		// used.
		if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
			Rect f = new Rect(view.getFramingRect());
			// Each frame edge is scaled from view pixels to frame pixels, multiplying before
			// dividing to keep integer precision. A 1280 by 720 frame under a 640 by 360 view
			// turns frame (100,50,300,250) into crop (200,100,600,500).
			crop = new Rect(f.left * width / view.getWidth(), f.top * height / view.getHeight(),
					f.right * width / view.getWidth(), f.bottom * height / view.getHeight());
		} else {
			// For 1280 by 720, side is 720 * 5 / 8 = 450, giving the crop (415,135,865,585).
			int side = Math.min(width, height) * 5 / 8;
			crop = new Rect((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);
		}
		return new CropLuminanceSource(data, width, height, crop.left, crop.top, crop.width(), crop.height());
	}

	Context getContext() {
		return context;
	}
}
