/*
 * Returns a decoded local picture from a shared memory cache when it has one. Otherwise it decodes
 * the picture on one of two worker threads, scaled down by a power of two toward the size asked,
 * stores it under its path and hands it to the callback on the main thread. The cache, pool and
 * handler live in the single instance from getInstance, so every caller shares them. A caller
 * shows the returned picture at once and, on null, waits for the callback.
 */
package com.garnetia.imsdk.util.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes local pictures off the main thread, scaled to the size asked, and keeps them in a
 * memory cache by path.
 */
public class NativeImageLoader {

    /** Told the picture once it is decoded (null when it could not be). */
    public interface NativeImageCallBack {
        void onImageLoader(Bitmap bitmap, String path);
    }

    private static final NativeImageLoader INSTANCE = new NativeImageLoader();

    /**
     * Sized in kilobytes to match sizeOf; the LRU evicts the least recently used pictures once
     * their total passes the limit.
     */
    private final LruCache<String, Bitmap> memoryCache;
    private final ExecutorService pool = Executors.newFixedThreadPool(2);
    /**
     * Posts results to the main thread so callbacks can touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private NativeImageLoader() {
        // One eighth of the heap limit in kilobytes; a 256 MB limit gives 262144 / 8 = 32768 KB.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public static NativeImageLoader getInstance() {
        return INSTANCE;
    }

    /** The cached picture at once, else null and the callback later. */
    public Bitmap loadNativeImage(final String path, final Point size, final NativeImageCallBack callBack) {
        Bitmap bitmap = getBitmapFromMemCache(path);
        if (bitmap != null) {
            return bitmap;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                // A null size or a zero side means no scaling. Two requests for the same path made
                // before either finishes both decode, and the cache keeps the first.
                final Bitmap decoded = decode(path, size == null ? 0 : size.x, size == null ? 0 : size.y);
                addBitmapToMemoryCache(path, decoded);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Also reached when decoding failed, with a null picture, which
                        // addBitmapToMemoryCache never stores.
                        callBack.onImageLoader(decoded, path);
                    }
                });
            }
        });
        return null;
    }

    private static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (width > 0 && height > 0) {
            // Doubles the sample while halving once more still leaves both sides at least the
            // target: 4000x3000 toward 1000x750 stops at 4, giving 1000x750.
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (key != null && bitmap != null && getBitmapFromMemCache(key) == null) {
            memoryCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return key == null ? null : memoryCache.get(key);
    }
}
