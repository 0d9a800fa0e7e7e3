/*
 * Encodes a Bitmap as JPEG and lowers the quality in steps of 10 until the bytes fit within
 * MAX_BYTES.
 */
package com.drarodor.cloud2.helper;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 分享缩略图：压成不超过 32KB 的 JPEG 字节
 */
public class ImageUtils {

    private static final int MAX_BYTES = 32 * 1024;

    public static byte[] compressBitmap(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality goes 100, 90 and so on down to 10 and stops there, even if the result is still
        // larger than MAX_BYTES.
        while (out.size() > MAX_BYTES && quality > 10) {
            // reset drops the previous attempt, so only the last encoding is returned.
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // Recycling comes after the loop because every attempt reads the bitmap.
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
