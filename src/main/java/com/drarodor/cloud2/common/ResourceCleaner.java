/*
 * Releases image loading by calling ImageLoader.detachActivity.
 */
package com.drarodor.cloud2.common;

/**
 * 页面销毁时释放图片加载队列
 */
public class ResourceCleaner {

    public static void release() {
        ImageLoader.detachActivity();
    }
}
