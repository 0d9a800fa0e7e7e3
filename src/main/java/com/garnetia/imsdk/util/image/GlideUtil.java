/*
 * Loads images into Android ImageViews and targets through Glide, and also provides a separate
 * avatar path that bypasses Glide. Most methods build one Glide request from a URL, resource id,
 * file or thumbnail, and several swallow any exception it throws. setProfileImage tags the view
 * with a hashed URL key and serves the avatar from the profile file cache when that file exists.
 * Otherwise it shows the default head and calls loadImageFromNetWork, whose worker thread fetches
 * the bitmap and passes it back through a Handler. The Handler writes the bitmap to the cache and
 * shows it only if the view's tag still matches.
 */
package com.garnetia.imsdk.util.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.cache.HeadImageUrlHolder;
import com.garnetia.imsdk.service.bean.UserInfo;
import com.garnetia.imsdk.util.common.CommonImageCache;
import com.garnetia.imsdk.util.common.DensityUtil;
import com.garnetia.imsdk.util.common.HashKeyUtils;
import com.garnetia.imsdk.util.common.NativeImageLoader;
import com.garnetia.imsdk.util.storage.FileUtil;

import java.io.File;

/**
 * Glide加载图片工具类
 *
 */

public class GlideUtil {
    /**
     * Avatar size in pixels, computed once from DEFAULT_HEAD_WIDTH dp on the first local avatar
     * load; zero means it has not been computed yet.
     */
    private static int headImageWidth;
    private static final int DEFAULT_HEAD_WIDTH = 50;

    private static int defaultHistoryImageWidth;
    private static final int DEFAULT_HITORY_IMAGE_WIDTH = 60;

    public static void setImageSkipDisk(Context context, String historyUrl,
                                        ImageView view) {
        // DiskCacheStrategy.NONE keeps this image out of Glide's disk cache, so a reload goes back
        // to the source unless the image is still in memory. Exceptions, such as Glide rejecting a
        // destroyed Activity, are only printed.
        try {
            Glide.with(context).load(historyUrl)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载网络图片
     * @param context
     * @param imageUrl 图片链接
     * @param imageView
     * @param errorId 错误图像
     */
    public static void setImageView(Context context, String imageUrl,
                                    ImageView imageView, int errorId) {
        try {
            Glide.with(context).load(imageUrl).error(errorId).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void setImageView(Activity activity, String imageUrl, boolean diskCache,
                                    ImageView imageView, int errorId) {
        try {
            // thumbnail(0.1f) first shows a copy at a tenth of the target size and then replaces
            // it with the full image. Passing true for diskCache makes Glide bypass its memory
            // cache for this load.
            Glide.with(activity)
                    .load(imageUrl)
                    .thumbnail(0.1f)
                    .skipMemoryCache(diskCache)
                    .error(errorId)//设置加载失败时显示的图片
                    .into(imageView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setImageView(Activity activity, String imageUrl, RequestListener<String,GlideDrawable> requestListener,
            ImageView imageView, int errorId) {
        try {
            // requestListener receives the success or failure of the load, and the memory cache
            // stays in use.
            Glide.with(activity)
                    .load(imageUrl)
                    .listener(requestListener)
                    .thumbnail(0.1f)
                    .skipMemoryCache(false)
                    .error(errorId)//设置加载失败时显示的图片
                    .into(imageView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setProfileImage(final Context context, String imageUrl,
            final ImageView imageView, final int errorId,
            String userId) {
        // For the current user, a non-empty URL held in HeadImageUrlHolder replaces the imageUrl
        // argument.
        if (userId != null && userId.equals(UserInfo.getInstance().getId())) {
            // 当前用户优先使用缓存的头像地址
            if(!TextUtils.isEmpty(HeadImageUrlHolder.headImgUrl)) {
                imageUrl = HeadImageUrlHolder.headImgUrl;
            }
        }
        // The hashed URL is both the cache file name and the view tag. Results that arrive later
        // are compared against the tag, so a view reused for another user is not overwritten with
        // a stale avatar.
        final String fileName = HashKeyUtils.url2Key(imageUrl);
        imageView.setTag(fileName);

        // A null or empty userId skips both the cache and the network and shows the default head.
        if (!TextUtils.isEmpty(userId)) {
            //获取本地path
            String path = FileUtil.getProfileCacheFilePath(fileName);
            if (FileUtil.isProfileCacheFileExit(fileName)) {
                Log.d("headImage", "本地存在，从本地加载图片");
                if (headImageWidth == 0) {
                    headImageWidth = DensityUtil.dip2px(context, DEFAULT_HEAD_WIDTH);
                }
                // The returned bitmap is used at once, and the callback handles a bitmap delivered
                // later. Both apply the same tag check and fall back to the default head on null.
                Bitmap bitmap = NativeImageLoader.getInstance()
                        .loadNativeImage(path, new Point(headImageWidth, headImageWidth),
                                new NativeImageLoader.NativeImageCallBack() {
                                    @Override
                                    public void onImageLoader(Bitmap bitmap, String path) {
                                        if (bitmap != null) {
                                            Log.d("headImage", "本地图片加载成功");
                                            String tag = (String) imageView.getTag();
                                            if (imageView.getTag() != null &&
                                                    imageView.getTag().equals(fileName)) {
                                                imageView.setImageBitmap(bitmap);
                                            }
                                        } else {
                                            imageView.setImageBitmap(CommonImageCache.getDefaultHead(context, errorId));
                                        }
                                    }
                                });
                if (bitmap != null) {
                    if (imageView.getTag() != null &&
                            imageView.getTag().equals(fileName)) {
                        imageView.setImageBitmap(bitmap);
                    }
                } else {
                    imageView.setImageBitmap(CommonImageCache.getDefaultHead(context, errorId));
                }
            } else {
                // The default head is shown immediately. It stays if the URL is empty, does not
                // start with http, or the network fetch fails.
                Log.d("headImage", "本地不存在，从网络加载图片");
                imageView.setImageBitmap(CommonImageCache.getDefaultHead(context, errorId));
                if (!TextUtils.isEmpty(imageUrl) && (imageUrl.startsWith("http") || imageUrl.startsWith("https"))) {
                    loadImageFromNetWork(imageUrl, fileName, imageView);
                }
            }

        } else {
            imageView.setImageBitmap(CommonImageCache.getDefaultHead(context, errorId));
        }
    }

    /**
     * Writes the bitmap to the profile cache under fileName on the shared AsyncTask thread pool,
     * keeping disk I/O off the caller's thread.
     */
    private static void saveImage2File(final Bitmap bitmap, final String fileName, final ImageView imageView) {
        new AsyncTask<String, Integer, String>() {
            @Override
            protected String doInBackground(String... params) {
                FileUtil.saveProfileBitmap(bitmap,fileName);
                return "";
            }

            @Override
            protected void onPostExecute(String userId) {
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    /**
     *
     * 判断本地是否存在该用户头像
     * @param userId
     * @return
     */
    public static boolean isExsitAvatar(String userId) {
        // The cache file is looked up by the userId itself, not by the hashed URL key that
        // setProfileImage uses.
        if (!TextUtils.isEmpty(userId) && FileUtil.isProfileCacheFileExit(userId)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the compressed cached avatar stored under userId, or null when the id is empty or no
     * cache file exists.
     */
    public static Bitmap getBitmapByTencentId(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            String path = FileUtil.getProfileCacheFilePath(userId);
            if (FileUtil.isProfileCacheFileExit(userId)) {
                return BitmapUtils.compressImage(path);
            }
        }
        return null;
    }

    public static void loadImageFromNetWork(final String url, final String tempFileName,
            final ImageView imageView) {
        // new Handler() binds to the calling thread's Looper, so this method must be called from a
        // thread that has a Looper, normally the main thread; handleMessage touches the view on
        // that thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bitmap cbitmap = (Bitmap) msg.obj;
                // A null bitmap from a failed fetch leaves the view unchanged. A non-null bitmap
                // is queued for saving to disk and then shown only if the tag still matches.
                if (cbitmap != null) {
                    saveImage2File(cbitmap, tempFileName, imageView);

                    if (imageView.getTag() != null &&
                            imageView.getTag().equals(tempFileName)) {
                        imageView.setImageBitmap(cbitmap);
                    }
                }
            }
        };
        new Thread() {
            public void run() {
                Bitmap bitmap = null;
                // Any exception from the fetch is swallowed and leaves bitmap null. A message is
                // still sent, so the handler runs exactly once per call.
                try {
                    bitmap = BitmapUtils.GetLocalOrNetBitmap(url);
                } catch (Exception e) {

                }
                Message msg = handler.obtainMessage();
                msg.obj = bitmap;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 简单加载网络图片
     * @param context
     * @param imageUrl 图片链接
     * @param imageView
     */
    public static void setImageView(Context context, String imageUrl,
                                    ImageView imageView) {
        Glide.with(context).load(imageUrl).into(imageView);
    }

    /**
     * 加载本地图片
     * @param context
     * @param resourceId 资源id
     * @param imageView
     */
    public static void setImageView(Context context, int resourceId,
                                    ImageView imageView) {
        Glide.with(context).load(resourceId).into(imageView);
    }

    /**
     * 加载图片
     * @param context
     * @param file 本地图片
     * @param imageView
     */
    public static void setImageView(Context context, File file,
                                    ImageView imageView) {
        Uri uri = Uri.fromFile(file);
        Glide.with(context).load(uri).into(imageView);
    }

    /**
     * 加载网络图片,并设置预加载图片
     * @param context
     * @param imageUrl 图片链接
     * @param thumbnailUrl 预加载图片链接
     * @param imageView
     */
    public static void setImageView(Context context, String imageUrl,
                               String thumbnailUrl, ImageView imageView) {
        // The thumbnailUrl request runs alongside the main load and is displayed until the full
        // image is ready.
        DrawableTypeRequest<String> thumbnailRequest = Glide.with(context).load(thumbnailUrl);
        Glide.with(context)
                .load(imageUrl)
                .thumbnail(thumbnailRequest)
                .into(imageView);
    }

    /**
     * 加载网络图片,并设置预加载图片
     * @param context
     * @param imageUrl 图片链接
     * @param emptRes 预加载图片
     * @param imageView
     */
    public static void setImageView(Context context, String imageUrl,
                                    int emptRes, ImageView imageView) {
        // The resource is loaded as a thumbnail request, so it shows only until imageUrl finishes
        // loading.
        DrawableTypeRequest<Integer> thumbnailRequest = Glide.with(context).load(emptRes);
        Glide.with(context)
                .load(imageUrl)
                .thumbnail(thumbnailRequest)
                .into(imageView);
    }

    /**
     * 加载gif图片
     * @param context
     * @param url 图片链接
     * @param imageView
     */
    public static void setGif(Context context, String url,
                              ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 加载gif图片
     * @param context
     * @param resourceId
     * @param imageView
     */
    public static void setGif(Context context, int resourceId,
                              ImageView imageView) {
        // asGif makes the load fail if the resource is not a GIF.
        Glide.with(context).load(resourceId).asGif().into(imageView);
    }

    /**
     * 加载Bitmap
     * @param context
     * @param imageUrl 图片链接
     * @param errorId 错误图片
     * @param target 定制目标资源
     */
    public static void setImageView(final Context context, final String imageUrl,
                                       int errorId, final SimpleTarget<Bitmap> target) {
        // A null URL returns without starting a load, so the target gets no callback.
        if (imageUrl == null) {
            return;
        }
        try {
            Glide.with(context)
                    .load(imageUrl)
                    .asBitmap()
                    .error(errorId)//设置加载失败时显示的图片
                    .into(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清内存缓存必须在 UI thread
     */
    public static void clearMemory(Context context) {
        Glide.get(context).clearMemory();
    }

    /**
     * 清磁盘缓存
     */
    public static void clearDiskCache() {
        // Glide requires clearMemory on the main thread, so it is posted there.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Glide.get(IMApplication.getContext()).clearMemory();
            }
        });
        // Glide requires clearDiskCache to run off the main thread, so this method must be called
        // from a background thread. Only the memory clear is posted to the main Looper.
        Glide.get(IMApplication.getContext()).clearDiskCache();
    }
}
