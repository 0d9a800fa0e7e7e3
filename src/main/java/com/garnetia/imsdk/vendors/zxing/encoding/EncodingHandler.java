/*
 * Turns a text into a square QR code bitmap. ZXing's MultiFormatWriter encodes the text into a
 * BitMatrix of modules, and each set module becomes one opaque black pixel in an ARGB_8888 bitmap.
 */
package com.garnetia.imsdk.vendors.zxing.encoding;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

public final class EncodingHandler {
	private static final int BLACK = 0xff000000;
    /**
     * 生成QR二维码图片
     *
     * @param url 内容
     * @param size 大小
     * @throws WriterException
     */
    public static Bitmap createQRCode(String url, int size)
            throws WriterException {
        Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
        // The UTF-8 character set hint lets non-ASCII content, such as Chinese text, be encoded as
        // UTF-8 bytes.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix matrix = writer.encode(url, BarcodeFormat.QR_CODE, size, size, hints);
        // The pixel buffer is sized from the matrix, not from the requested size, so it always
        // matches the region setPixels copies.
        int width = matrix.getWidth();
        int height = matrix.getHeight();

        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Pixels are row-major: with width 200, module (5, 2) lands at index 2*200+5 = 405.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    // Unset modules keep the array's default of 0, which in ARGB_8888 is fully
                    // transparent, so the background is transparent rather than white.
                    pixels[offset + x] = BLACK;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

}
