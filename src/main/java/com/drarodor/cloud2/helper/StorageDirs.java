/*
 * Picks and creates the app's cache and files directories and a receive directory once, in a
 * static initializer that needs the application context to be ready. When external storage is
 * mounted, the app-specific external directories are used; otherwise the internal ones are. The
 * path helpers only join strings onto these directories and do not create files.
 */
package com.drarodor.cloud2.helper;

import android.os.Environment;

import com.drarodor.cloud2.application.RCApplication;

import java.io.File;

/**
 * App文件存储目录管理类
 */
public class StorageDirs {
    public static String PATH_SEPARATOR = "/";
    public static File cacheDir;                        //缓存目录文件
    public static File filesDir;                        //存储目录文件
    public static File externalDir;                        //外部存储卡目录文件
    private static String recvPath;                        //接收目录路径
    private static File recvDir;                        //接收目录文件

    static {
        cacheDir = !isExternalStorageMounted() ? RCApplication.getAppContext().getCacheDir() : RCApplication.getAppContext()
                .getExternalCacheDir();
        filesDir = !isExternalStorageMounted() ? RCApplication.getAppContext().getFilesDir() : RCApplication.getAppContext()
                .getExternalFilesDir("");

        externalDir = Environment.getExternalStorageDirectory();

        if (!filesDir.exists())
            filesDir.mkdir();

        if (!cacheDir.exists())
            cacheDir.mkdir();

        // The receive folder is created under the external storage root with mkdirs, which also
        // creates the intermediate heren folder.
        if (externalDir != null) {
            recvPath = externalDir.getAbsolutePath() + PATH_SEPARATOR + "heren" + PATH_SEPARATOR + "phs_recv";
            recvDir = new File(recvPath);
            if (!recvDir.exists())
                recvDir.mkdirs();
        }
    }

    /**
     * 获取接收目录
     */
    public static String getRecvPath() {
        // Recreates the folder if it was deleted since startup; returns null when no external root
        // was found.
        if (recvDir != null && !recvDir.exists())
            recvDir.mkdirs();
        return recvPath;
    }

    /**
     * 判断外部存储卡是否存在
     */
    public static boolean isExternalStorageMounted() {
        // Only the MEDIA_MOUNTED state counts, so a read-only mount returns false.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            return true;
        }
        return false;
    }

    /**
     * 清空目录下的文件，不删除目录
     */
    protected static void clearDirectory(File dir) {
        if (null != dir && dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            // Only direct entries are deleted; File.delete fails on non-empty subdirectories, so
            // those stay.
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * 获取应用缓存目录
     */
    public static String getCachePath(String fileName) {
        // Example: getCachePath("a.jpg") returns the cache directory's absolute path followed by
        // "/a.jpg".
        return cacheDir.getAbsolutePath() + PATH_SEPARATOR + fileName;
    }

    /**
     * 获取应用存储目录
     */
    public static String getFilesPath(String fileName) {
        return filesDir.getAbsolutePath() + PATH_SEPARATOR + fileName;
    }
}
