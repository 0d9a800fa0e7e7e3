// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): BitmapUtils shows an image from a URL
// or a file path in an ImageView. A remote image is downloaded off the main thread and kept in the cache folder
// given to the constructor, so the next display reads it from disk; decoding is scaled to the view's size.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final File cacheDir;

    public BitmapUtils(Context context, String diskCachePath) {
        File dir = diskCachePath == null ? null : new File(diskCachePath);
        if (dir == null || !(dir.isDirectory() || dir.mkdirs())) {
            dir = new File(context.getCacheDir(), "xBitmapCache");
            dir.mkdirs();
        }
        cacheDir = dir;
    }

    public void display(final ImageView imageView, final String uri) {
        if (imageView == null || uri == null || uri.isEmpty()) {
            return;
        }
        imageView.setTag(uri);
        final int width = imageView.getWidth();
        final int height = imageView.getHeight();
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                // There is no memory cache in this stub, so every display decodes the file from
                // disk again, while xUtils first looks in its in-memory bitmap cache.
                final Bitmap bitmap = load(uri, width, height);
                if (bitmap == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (uri.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap load(String uri, int width, int height) {
        try {
            File file;
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                file = new File(cacheDir, Integer.toHexString(uri.hashCode()) + "_" + uri.length());
                if (!file.exists()) {
                    download(uri, file);
                }
            } else {
                file = new File(uri.startsWith("file://") ? uri.substring("file://".length()) : uri);
            }
            return decode(file.getPath(), width, height);
        } catch (Exception e) {
            Log.w("BitmapUtils", "cannot load " + uri, e);
            return null;
        }
    }

    private static void download(String uri, File target) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        File part = new File(target.getPath() + ".part");
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            connection.disconnect();
        }
        if (!part.renameTo(target)) {
            part.delete();
        }
    }

    private static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (width > 0 && height > 0) {
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
