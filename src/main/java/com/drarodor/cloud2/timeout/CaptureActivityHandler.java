/*
 * Splits the work between two handlers. This one runs on the main thread and owns the running flag
 * and the camera requests; decodeHandler runs on its own thread, only decodes frames, and posts
 * MSG_DECODED or MSG_NOT_FOUND back. Frames are requested one at a time, so the next is asked for
 * only after the last has been decoded, while autofocus repeats on its own timer. Once a code is
 * found or quit() runs, running is false and every later message is ignored.
 */
package com.drarodor.cloud2.timeout;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.drarodor.cloud2.camera.CameraManager;
import com.drarodor.cloud2.codescan.MipcaActivityCapture;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the scanner's decode loop: starts the preview, asks the camera for a frame, decodes it on
 * a worker thread with zxing (the part under the viewfinder's frame; the given formats and character set, all formats when none), hands a
 * found code to MipcaActivityCapture.handleDecode and otherwise asks for the next frame. quit()
 * stops the preview and the worker.
 */
public final class CaptureActivityHandler extends Handler {

	private static final int MSG_FRAME = 1;
	private static final int MSG_DECODED = 2;
	private static final int MSG_NOT_FOUND = 3;
	private static final int MSG_FOCUS = 4;
	private static final long FOCUS_INTERVAL_MS = 1500L;

	private final MipcaActivityCapture activity;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	/**
	 * Used only on the decode thread, one frame at a time, so its state never mixes frames.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();
	private boolean running;

	public CaptureActivityHandler(MipcaActivityCapture activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		super(Looper.getMainLooper());
		this.activity = activity;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		// Frames arrive as MSG_FRAME with the bytes in obj and the width and height in arg1 and
		// arg2, which is how decode reads them.
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message message) {
				if (message.what == MSG_FRAME) {
					decode((byte[]) message.obj, message.arg1, message.arg2);
				}
			}
		};
		running = true;
		CameraManager.get().startPreview();
		// The first request also starts the focus loop and draws the viewfinder; later frames are
		// requested through MSG_NOT_FOUND without those steps.
		requestFrame();
	}

	private void requestFrame() {
		CameraManager.get().requestPreviewFrame(decodeHandler, MSG_FRAME);
		CameraManager.get().requestAutoFocus(this, MSG_FOCUS);
		activity.drawViewfinder();
	}

	private void decode(byte[] data, int width, int height) {
		Result result = null;
		// A missing frame, or one shorter than width times height bytes, is treated as not found,
		// so the loop asks for another frame instead of stopping.
		if (data != null && width > 0 && height > 0 && data.length >= width * height) {
			try {
				BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
						CameraManager.get().buildLuminanceSource(data, width, height, activity.getViewfinderView())));
				result = reader.decodeWithState(bitmap);
			} catch (ReaderException e) {
				result = null;
			} finally {
				// reset runs after every attempt, found or not, so no state from this frame
				// carries into the next.
				reader.reset();
			}
		}
		if (result != null) {
			obtainMessage(MSG_DECODED, result).sendToTarget();
		} else {
			obtainMessage(MSG_NOT_FOUND).sendToTarget();
		}
	}

	@Override
	public void handleMessage(Message message) {
		// Messages still queued after a result or quit(), and results from a decode that was still
		// running, arrive here and are dropped.
		if (!running) {
			return;
		}
		switch (message.what) {
			case MSG_DECODED:
				// Cleared before handleDecode so that any following message, such as a focus tick,
				// does nothing.
				running = false;
				activity.handleDecode((Result) message.obj, null);
				break;
			case MSG_NOT_FOUND:
				CameraManager.get().requestPreviewFrame(decodeHandler, MSG_FRAME);
				break;
			case MSG_FOCUS:
				// MSG_FOCUS marks a finished autofocus; 104 (MSG_FOCUS + 100) is posted 1500 ms
				// later and asks for the next one, so focus repeats every 1.5 s while running.
				sendEmptyMessageDelayed(MSG_FOCUS + 100, FOCUS_INTERVAL_MS);
				break;
			case MSG_FOCUS + 100:
				CameraManager.get().requestAutoFocus(this, MSG_FOCUS);
				break;
			default:
				break;
		}
	}

	public void quit() {
		// running goes false first so that queued messages do nothing; removeCallbacksAndMessages
		// then drops the pending focus tick, and quitting the thread drops frames not yet decoded.
		running = false;
		CameraManager.get().stopPreview();
		decodeThread.quit();
		removeCallbacksAndMessages(null);
	}
}
