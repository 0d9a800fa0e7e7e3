/*
 * Turns an image path string into a Bitmap by looking for location markers. It checks for the
 * assets marker first, then the drawable-resource marker, then the sdcard marker, and otherwise
 * treats the whole string as a plain file path. drawMarker copies the decoded image onto a new
 * ARGB_8888 bitmap and recycles the decoded source. getImageSize decodes the same way but returns
 * only the width and height. Both methods share the resource manager, Resources and Paint fields,
 * which are read from FMMapSDK when the object is built, so the SDK's resource manager must
 * already have a context at construction time.
 */
package com.norbetor.android.map.callback;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.norbetor.android.FMMapSDK;
import com.norbetor.android.FMResourceManager;
import com.norbetor.android.utils.FMLog;

import java.io.File;

/**
 * 渲染imageMarker，返回绘制好的bitmap
 */
class FMRenderImageMarker {
    /**
     * Read once at construction; the next initializer dereferences it, so the SDK must be set up
     * before this class is created.
     */
    private FMResourceManager resourceManager = FMMapSDK.getFMResourceManager();
    private Resources res = resourceManager.getContext().getResources();
    /**
     * One anti-aliased paint, reused for every copy that drawMarker makes.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FMRenderImageMarker() {
    }

    /**
     * Returns null for a null or empty path, for a missing or undecodable image, or when asset
     * loading throws; otherwise it returns a new bitmap the same size as the source.
     */
    public Bitmap drawMarker(String imagePath) {
        if (imagePath == null || "".equals(imagePath)) {
            return null;
        }
        //1.查询是否是assets中的图片资源
        int index = imagePath.lastIndexOf(FMResourceLocation.RESOURCE_PIC_ASSETS.getValue());
        Bitmap props = null;
        // lastIndexOf finds the last occurrence, and only the text before it is kept, so each
        // marker is expected to end the path.
        if (index == -1) {
            //2.查询是不是drawable中的资源文件
            index = imagePath.lastIndexOf(FMResourceLocation.RESOURCE_PIC_RES.getValue());
            if (index != -1) {
                //去掉无用的信息
                String path = imagePath.substring(0, index);
                // The text before the marker must be an integer resource id; if it is not,
                // parseInt throws NumberFormatException, which this branch does not catch.
                int id = Integer.parseInt(path);
                props = BitmapFactory.decodeResource(res, id);
            } else {
                //3.本地文件
                index = imagePath.lastIndexOf(FMResourceLocation.RESOURCE_PIC_SDCARD.getValue());
                if (index != -1) {
                    //去掉标识符
                    String path = imagePath.substring(0, index);
                    // A missing file yields null here rather than an exception; decodeFile can
                    // also return null for content it cannot decode.
                    if (!new File(path).exists()) {
                        props = null;
                    } else {
                        props = BitmapFactory.decodeFile(path);
                    }
                } else {
                    // No marker found, so the whole string is used as a file path.
                    if (!new File(imagePath).exists()) {
                        props = null;
                    } else {
                        props = BitmapFactory.decodeFile(imagePath);
                    }
                }
            }
        } else {
            //解析assets资源
            try {
                // Any exception from substring or getBitmap is logged and turned into a null
                // result.
                String path = imagePath.substring(0, index);
                //此处调用FMResourceManager的getBitmap方法处理
                props = resourceManager.getBitmap(path);
            } catch (Exception ex) {
                FMLog.le("imagePath error", ex.getMessage());
                props = null;
            }
        }

        if (props == null) {
            return null;
        }
        //图片的宽和高
        int width = props.getWidth();
        int height = props.getHeight();

        // The returned bitmap is a separate ARGB_8888 copy, so it stays valid after the decoded
        // source is recycled below.
        Bitmap newb = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newb);
        //draw bg into
        cv.drawBitmap(props, 0, 0, paint);

        //recycle
        props.recycle();

        // The caller owns the returned copy.
        return newb;
    }

    /**
     * Uses the same lookup order as drawMarker, so the two must change together. It fully decodes
     * the image just to read its size: a 64x32 image gives {64, 32}. It returns null in the same
     * cases as drawMarker.
     */
    public int[] getImageSize(String imagePath) {
        if (imagePath == null || "".equals(imagePath)) {
            return null;
        }

        //1.查询是否是assets中的图片资源
        int index = imagePath.lastIndexOf(FMResourceLocation.RESOURCE_PIC_ASSETS.getValue());
        Bitmap props = null;
        if (index == -1) {
            //2.查询是不是drawable中的资源文件
            index = imagePath.lastIndexOf(FMResourceLocation.RESOURCE_PIC_RES.getValue());
            if (index != -1) {
                //去掉无用的信息
                String path = imagePath.substring(0, index);
                int id = Integer.parseInt(path);
                props = BitmapFactory.decodeResource(res, id);
            } else {
                //3.本地文件
                index = imagePath.lastIndexOf(FMResourceLocation.RESOURCE_PIC_SDCARD.getValue());
                if (index != -1) {
                    //去掉标识符
                    String path = imagePath.substring(0, index);
                    if (!new File(path).exists()) {
                        props = null;
                    } else {
                        props = BitmapFactory.decodeFile(path);
                    }
                } else {
                    if (!new File(imagePath).exists()) {
                        props = null;
                    } else {
                        props = BitmapFactory.decodeFile(imagePath);
                    }
                }
            }
        } else {
            //解析assets资源
            try {
                String path = imagePath.substring(0, index);
                //此处调用FMResourceManager的getBitmap方法处理
                props = resourceManager.getBitmap(path);
            } catch (Exception ex) {
                FMLog.le("user assets imagePath error", ex.getMessage());
                props = null;
            }
        }

        if (props == null) {
            return null;
        }
        //图片的宽和高
        int width = props.getWidth();
        int height = props.getHeight();
        // The decoded bitmap is only needed for its dimensions, so it is recycled before the array
        // is returned.
        props.recycle();

        return new int[] {width, height};
    }
}
