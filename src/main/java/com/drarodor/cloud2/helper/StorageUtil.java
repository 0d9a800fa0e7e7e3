/*
 * Returns the absolute path of StorageDirs.cacheDir, which must be set before this is called.
 */
package com.drarodor.cloud2.helper;

/**
 * 缓存目录路径
 */
public class StorageUtil {

    public static String getCacheDirPath() {
        return StorageDirs.cacheDir.getAbsolutePath();
    }
}
