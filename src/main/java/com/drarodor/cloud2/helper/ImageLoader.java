/*
 * Wraps Glide image requests in static helpers, so callers pass a context, a source and a target
 * view. Three helpers load a URL string, a Uri or a resource id with both the disk and memory
 * caches turned off, so each call decodes the source again. The others cache at every level and
 * show an error drawable on failure. loadBitmap instead blocks until a decoded bitmap is returned,
 * and the two clear methods empty Glide's caches.
 */
package com.drarodor.cloud2.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.concurrent.ExecutionException;

/**
 * 图片加载
 */

public class ImageLoader {

    /**
     * Receives the outcome of loadWithCallback: success when Glide has a drawable ready, failure
     * when it reports an exception.
     */
    public interface ImageLoadCallback {
        void onLoadSuccess();

        void onLoadFailure();
    }

    public static void load(Context context, String sUrl, ImageView imageView) {
        // The catch only covers errors raised while the request is built and started, such as an
        // unusable context; download or decode failures happen later and never reach this block.
        try {
            Glide.with(context)
                    .load(sUrl)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadUri(Context context, Uri uri, ImageView imageView) {
        try {
            Glide.with(context)
                    .load(uri)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadResource(Context context, int id, ImageView imageView) {
        try {
            // Same uncached request as load, with an Android resource id as the source.
            Glide.with(context)
                    .load(id)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 图片加载错误使用placeholder
     */
    public static void loadWithError(Context context, String sUrl, ImageView imageView, int placeholder) {
        try {
            // Unlike load, this caches at every level so repeated URLs come from cache, and
            // placeholder is used only as the error drawable, not while loading.
            Glide.with(context)
                    .load(sUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(placeholder)
                    .skipMemoryCache(false)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 异步加载图片资源，结果通过回调通知
     */
    public static void loadWithCallback(Context context, String sUrl, ImageView imageView,
                                        final ImageLoadCallback callback, int placeholder) {
        try {
            // callback must be non-null, since both listener methods call it without a check.
            Glide.with(context).load(sUrl).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    callback.onLoadFailure();
                    // Returning false lets Glide go on with its default handling, here showing the
                    // error drawable in imageView.
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                               boolean isFromMemoryCache, boolean isFirstResource) {
                    callback.onLoadSuccess();
                    // Returning false lets Glide still set the drawable into imageView after the
                    // caller is notified.
                    return false;
                }
            })
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(placeholder)
                    .skipMemoryCache(false)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载并设置图片大小
     */
    public static void loadSized(Context context, String sUrl, int width, int height, ImageView imageView, int placeholder) {
        try {
            // override makes Glide decode to width by height pixels instead of the view's measured
            // size.
            Glide.with(context).load(sUrl).override(width, height)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(placeholder)
                    .skipMemoryCache(false)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Bitmap loadBitmap(Context context, String sUrl, int width, int height) {
        try {
            // get() blocks the calling thread until the bitmap, fit-centered inside width by
            // height, is decoded, so this must run off the main thread.
            Bitmap bitmap = Glide.with(context)
                    .load(sUrl)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
                    .fitCenter()
                    .into(width, height)
                    .get();
            return bitmap;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        } catch (ExecutionException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 清除磁盘缓存数据
     */
    public static void clearDiskCache(Context context) {
        // Glide requires disk cache clearing to run on a background thread.
        Glide.get(context).clearDiskCache();
    }

    /**
     * 清除内存缓存数据
     */
    public static void clearMemoryCache(Context context){
        // Memory clearing, by contrast, must run on the main thread.
        Glide.get(context).clearMemory();
    }
}
