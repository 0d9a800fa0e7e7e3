/*
 * Turns an image path string into a Bitmap for SDK marker images. It checks the assets marker
 * first, then the drawable-resource marker, then the sdcard marker. When no marker matches, the
 * whole string goes to the resource manager's getBitmap instead of being opened as a file.
 * drawSDKMarker returns an ARGB_8888 copy and recycles the decoded source, while getSDKImageSize
 * returns only {width, height}. The fields come from FMMapSDK at construction, so the SDK must be
 * set up first.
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
 * 渲染sdk中的marker图片，返回绘制好的bitmap
 */
class FMRenderSDKMarker {
    /**
     * Read at construction and used both for user asset paths and for marker-less SDK asset names.
     */
    private FMResourceManager resourceManager = FMMapSDK.getFMResourceManager();
    private Resources res = resourceManager.getContext().getResources();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FMRenderSDKMarker() {
    }

    /**
     * Returns null for a null or empty path, for an image that is missing or undecodable, or when
     * asset loading throws; otherwise it returns a new bitmap the same size as the source.
     */
    public Bitmap drawSDKMarker(String imagePath) {
        if (imagePath == null || "".equals(imagePath)) {
            return null;
        }

        //1.查询是否是assets中的图片资源
        Bitmap props = null;
        int index = imagePath.lastIndexOf(FMResourceLocation.RESOURCE_PIC_ASSETS.getValue());
        // The text before the last assets marker is passed to getBitmap, and any exception is
        // logged as a user-asset failure.
        if (index != -1) {
            //解析assets资源
            try {
                String path = imagePath.substring(0, index);
                //此处调用FMResourceManager的getBitmap方法处理
                props = resourceManager.getBitmap(path);
            } catch (Exception ex) {
                FMLog.e("user assets imagePath error", ex.getMessage());
                props = null;
            }
        } else {
            //2.查询是不是drawable中的资源文件
            index = imagePath.lastIndexOf(FMResourceLocation.RESOURCE_PIC_RES.getValue());
            if (index != -1) {
                //去掉无用的信息
                String path = imagePath.substring(0, index);
                // The prefix must parse as an integer resource id; a NumberFormatException from
                // parseInt is not caught here.
                int id = Integer.parseInt(path);
                props = BitmapFactory.decodeResource(res, id);
            } else {
                //3.本地文件
                index = imagePath.lastIndexOf(FMResourceLocation.RESOURCE_PIC_SDCARD.getValue());
                if (index != -1) {
                    String path = imagePath.substring(0, index);
                    // A file that does not exist gives a null result instead of an exception.
                    File file = new File(path);
                    if (file.exists()) {
                        props = BitmapFactory.decodeFile(path);
                    } else {
                        props = null;
                    }
                } else {
                    //解析sdk assets资源
                    try {
                        // With no marker, the unmodified string is loaded as an SDK asset. On
                        // failure the exception is logged and props keeps its initial null.
                        props = resourceManager.getBitmap(imagePath);
                    } catch (Exception ex) {
                        FMLog.e("sdk assets imagePath error", ex.getMessage());
                    }
                }
            }
        }

        if (props == null) {
            return null;
        }

        //图片的宽和高
        int width = props.getWidth();
        int height = props.getHeight();

        // Copying onto a new ARGB_8888 bitmap keeps the result usable after the source is
        // recycled.
        Bitmap newb = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newb);
        //draw bg into
        cv.drawBitmap(props, 0, 0, paint);

        //recycle
        props.recycle();

        return newb;
    }


    /**
     * Mirrors drawSDKMarker's lookup order exactly, so the two must change together. It fully
     * decodes the image only to read its size.
     */
    public  int[] getSDKImageSize(String imagePath) {
        if (imagePath == null || "".equals(imagePath)) {
            return null;
        }
        //1.查询是否是assets中的图片资源
        Bitmap props = null;
        int index = imagePath.lastIndexOf(FMResourceLocation.RESOURCE_PIC_ASSETS.getValue());
        if (index != -1) {
            //解析assets资源
            try {
                String path = imagePath.substring(0, index);
                //此处调用FMResourceManager的getBitmap方法处理
                props = resourceManager.getBitmap(path);
            } catch (Exception ex) {
                FMLog.e("user assets imagePath error", ex.getMessage());
                props = null;
            }
        } else {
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
                    String path = imagePath.substring(0, index);
                    File file = new File(path);
                    if (file.exists()) {
                        props = BitmapFactory.decodeFile(path);
                    } else {
                        props = null;
                    }
                } else {
                    //解析sdk assets资源
                    try {
                        props = resourceManager.getBitmap(imagePath);
                    } catch (Exception ex) {
                        FMLog.e("sdk assets imagePath error", ex.getMessage());
                    }
                }
            }
        }
        if (props == null) {
            return null;
        }
        //图片的宽和高
        int width = props.getWidth();
        int height = props.getHeight();
        props.recycle();

        // Example: a decoded 48x48 icon returns {48, 48}; the source bitmap has already been
        // recycled.
        return new int[] {width, height};
    }
}
