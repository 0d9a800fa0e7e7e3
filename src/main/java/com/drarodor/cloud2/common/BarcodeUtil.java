/*
 * Turns strings into barcode bitmaps: either a CODE_128 strip drawn pixel by pixel from a ZXing
 * bit matrix, or a square QR code from QrCodeEncoder. When a caption is requested, renderText
 * draws the string with an off-screen TextView. overlayBitmaps then stacks that image under the
 * code on a new canvas, with the caption's top edge at the code's height. Both QR methods return
 * null if encoding throws WriterException.
 */
package com.drarodor.cloud2.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.zxing.encoding.QrCodeEncoder;

public class BarcodeUtil {

	/**
	 * The caption starts at y = barcodeHeight, so a 300x100 code with a 40 px tall caption gives a
	 * 300x140 result.
	 */
	public static Bitmap createBarcodeBitmap(Context mContext, String content, int barcodeWidth, int barcodeHeight, boolean showNumber){
		Bitmap bitmap;
		BarcodeFormat format = BarcodeFormat.CODE_128;
		bitmap = encodeCode128(content, format, barcodeWidth, barcodeHeight);
		if(showNumber) {
			Bitmap textBitmap = renderText(content, barcodeWidth, mContext);
			Bitmap overlay = overlayBitmaps(bitmap, textBitmap, new PointF(0, barcodeHeight));
			return overlay;
		} else {
			return bitmap;
		}
	}
	
	
	/**
	 * 生成边长为半个屏幕宽度的二维码
	 */
	public static Bitmap createBarcodeBitmap(String content){
		Bitmap bitmap = null;
		
		try {
			// The side length is half of the stored displayWidth setting, which gives 240 px when
			// the setting is absent (480 / 2).
			int size = AppSettings.getInt("displayWidth", 480) / 2 ;
			bitmap = QrCodeEncoder.encode(content,size);
			Bitmap bitmapb = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
	        Canvas cv = new Canvas(bitmapb);
	        cv.drawBitmap(bitmap, 0, 0, null);
		} catch (WriterException e) {
		}
				

		return bitmap;
	}

	public static Bitmap createTextBarcodeBitmap(Context mContext, String content, int barcodeWidth, boolean showNumber){
		Bitmap bitmap = null;
		
		try {
			bitmap = QrCodeEncoder.encode(content,barcodeWidth);
			Bitmap bitmapb = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
	        Canvas cv = new Canvas(bitmapb);
	        cv.drawBitmap(bitmap, 0, 0, null);
	        if(showNumber) {
				Bitmap textBitmap = renderText(content, barcodeWidth, mContext);
				// The QR code is square, so barcodeWidth is also its height, and the caption is
				// placed at y = barcodeWidth.
				Bitmap overlay = overlayBitmaps(bitmap, textBitmap, new PointF(0, barcodeWidth));
				return overlay;
			} else {
				return bitmap;
			}
		} catch (WriterException e) {
		}
				

		return bitmap;
	}
	
	protected static Bitmap encodeCode128(String contents, BarcodeFormat format,int img_width, int img_height) {
		MultiFormatWriter writer = new MultiFormatWriter();
		BitMatrix bm = null;
		try {
			bm = writer.encode(contents, format, img_width, img_height,null);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		
		// Each module becomes one pixel in a row-major array: with w = 3, the bit at x = 1, y = 2
		// lands at index 2 * 3 + 1 = 7. Set bits become opaque black and clear bits opaque white.
		int w = bm.getWidth();
		int h = bm.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				if (bm.get(x, y)) {
					pixels[y * w + x] = 0xff000000;
				} else {
					pixels[y * w + x] = 0xffffffff;
				}
			}
		}

		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bmp.setPixels(pixels, 0, w, 0, 0, w, h);

		return bmp;
	}
	
	protected static Bitmap renderText(String contents, int width, Context mContext) {
		TextView textView = new TextView(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(lp);
		textView.setText(contents);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setWidth(width);
		textView.setTextSize(16);
		textView.setDrawingCacheEnabled(true);
		textView.setTextColor(Color.BLACK);
		// Both measure specs are UNSPECIFIED, so the measured width follows setWidth and the
		// height follows the wrapped text. layout then gives the view exactly that size before its
		// drawing cache is built and read.
		int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
		int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
		textView.measure(widthMeasureSpec, heightMeasureSpec);
		textView.layout(0, 0, textView.getMeasuredWidth(),textView.getMeasuredHeight());
		textView.buildDrawingCache();
		Bitmap bitmap = textView.getDrawingCache();

		return bitmap;
	}
	
	protected static Bitmap overlayBitmaps(Bitmap original, Bitmap overlyer, PointF overlyerPosition) {
		// Null inputs or a negative overlay position give null instead of a bitmap.
		if(original == null ||  overlyer == null || overlyerPosition == null) {
			return null;
		}
		if(overlyerPosition.x < 0 || overlyerPosition.y < 0) {
			return null;
		}
		// The canvas grows to cover both images: each side is the larger of the original's edge
		// and the overlay's far edge.
		final int newWidth = (int) Math.max(overlyerPosition.x + overlyer.getWidth(), original.getWidth());
		final int newHeight = (int) Math.max(overlyerPosition.y + overlyer.getHeight(), original.getHeight());
		Bitmap b = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_4444);
		Canvas comboImage = new Canvas(b);
		comboImage.drawBitmap(original, 0, 0, null);
		comboImage.drawBitmap(overlyer, overlyerPosition.x, overlyerPosition.y, null);
		comboImage.save(Canvas.ALL_SAVE_FLAG);
		comboImage.restore();
		return b;
	}

}
