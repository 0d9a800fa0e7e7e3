/*
 * Turns a string into a black-on-white QR code bitmap using zxing's QRCodeWriter, with UTF-8 text,
 * error correction level M and a one-module margin. The matrix zxing returns is copied pixel by
 * pixel into an ARGB_8888 bitmap. encodeQrCode and createQrCode only pass through to encode.
 */
package com.drarodor.cloud2.zxing.encoding;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws text as a square QR code bitmap (black on white), size pixels on a side, with zxing.
 * encode, encodeQrCode and createQrCode are the names callers use for it.
 */
public final class QrCodeEncoder {

    private QrCodeEncoder() {
    }

    public static Bitmap encode(String content, int size) throws WriterException {
        // Null or empty content fails here with a WriterException, before zxing is called.
        if (content == null || content.isEmpty()) {
            throw new WriterException("nothing to encode");
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        // The bitmap is sized from the matrix, not from size, so the pixel array and the bitmap
        // always match what zxing produced.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Rows are stored one after another, so for a width of 200 the pixel at x 3, y 2 lands
            // at index 403.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                // A set module becomes opaque black and every other cell opaque white; there are
                // no transparent pixels.
                pixels[offset + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public static Bitmap encodeQrCode(String content, int size) throws WriterException {
        return encode(content, size);
    }

    public static Bitmap createQrCode(String content, int size) throws WriterException {
        return encode(content, size);
    }
}
