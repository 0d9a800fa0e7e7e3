/*
 * Decodes an image file into a Bitmap; the second form shrinks the image while decoding.
 */
package com.drarodor.cloud2.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 从缓存文件解码图片，可按目标宽度缩小采样
 */
public class BitmapLoader {

    public static Bitmap loadBitmap(String path) {
        // A null path, missing file or directory yields null without trying to decode.
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap loadBitmap(String path, int maxWidth) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the image's size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (maxWidth > 0) {
            // The sample is doubled while the halved width still reaches maxWidth. A width of 2000
            // with maxWidth 400 gives 1, then 2, then 4, and stops at 8 because 250 is under 400,
            // so the result is 500 wide. A maxWidth of 0 or less keeps full size.
            while (options.outWidth / (sample * 2) >= maxWidth) {
                sample *= 2;
            }
        }
        // A fresh Options object so that inJustDecodeBounds is off and real pixels are decoded.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
