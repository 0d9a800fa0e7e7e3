/*
 * Static picture helpers that return new pictures or null rather than throwing. Loading by path or
 * address and downsampled decoding go through BitmapFactory. compressImage measures the picture
 * first and then decodes through decodeBitmapSafe, which retries once at a coarser sample on
 * OutOfMemoryError. makeRoundCorner draws into a new picture and leaves the source as it was,
 * while recycleBitmapAndGc frees pictures a caller no longer needs.
 */
package com.garnetia.imsdk.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Picture helpers: load from a file or an address, decode small, round corners, video thumbnails,
 * and let go of pictures.
 */
public class BitmapUtils {

    /**
     * Longest side, in pixels, that compressImage aims to stay at or under.
     */
    private static final int MAX_SIDE = 800;

    /** The picture at url: an http(s) address is downloaded, anything else is read as a file. */
    public static Bitmap GetLocalOrNetBitmap(String url) {
        if (url == null) {
            return null;
        }
        // Both http and https addresses start with http; anything else is handed to decodeFile as
        // a path.
        if (!url.startsWith("http")) {
            return BitmapFactory.decodeFile(url);
        }
        HttpURLConnection connection = null;
        // Runs the request on the calling thread; Android throws on network use from the main
        // thread, and that exception is caught below, giving null.
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Ten seconds to connect and fifteen to read before the call fails and returns null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The picture at path, decoded no bigger than about 800 pixels a side. */
    public static Bitmap compressImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds only outWidth and outHeight are filled; no pixels are allocated.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // 3000x2000 gives 3000 > 800, then 1500 > 800, then 750, so sample 4 and a 750x500
        // picture.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return decodeBitmapSafe(path, options);
    }

    /** Decodes path; when memory runs out it tries again at half the size, then gives null. */
    public static Bitmap decodeBitmapSafe(String path, BitmapFactory.Options options) {
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            // Changes the caller's options in place; an unset sample of 0 counts as 1, so the
            // retry uses 2.
            options.inSampleSize = Math.max(1, options.inSampleSize) * 2;
            try {
                return BitmapFactory.decodeFile(path, options);
            } catch (OutOfMemoryError again) {
                return null;
            }
        }
    }

    /** A copy of bitmap with rounded corners of the given radius in pixels. */
    public static Bitmap makeRoundCorner(Bitmap bitmap, int radius) {
        if (bitmap == null) {
            return null;
        }
        // ARGB_8888 keeps an alpha channel so the cut corners can be transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        // The rounded rectangle drawn above is the mask; SRC_IN keeps source pixels only where the
        // mask was drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /** A frame of the video at path (kind: MediaStore.Images.Thumbnails.*). */
    public static Bitmap createVideoThumbnail(String path, int kind) {
        try {
            return ThumbnailUtils.createVideoThumbnail(path, kind);
        } catch (Exception e) {
            return null;
        }
    }

    /** Recycles the pictures given and asks for a collection. */
    public static void recycleBitmapAndGc(Bitmap... bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            // Skipping nulls and pictures already recycled lets callers pass any mix of them;
            // recycled pictures must not be drawn afterwards.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        // Only a request; the runtime decides when to collect.
        System.gc();
    }
}
