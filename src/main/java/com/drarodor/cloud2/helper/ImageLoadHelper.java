/*
 * Forwards to ImageLoader.loadWithError and passes placeholder as the drawable resource to use on
 * error.
 */
package com.drarodor.cloud2.helper;

import android.content.Context;
import android.widget.ImageView;

/**
 * 加载网络图片，失败时显示默认图
 */
public class ImageLoadHelper {

    public static void loadImage(Context context, String url, ImageView imageView, int placeholder) {
        ImageLoader.loadWithError(context, url, imageView, placeholder);
    }
}
