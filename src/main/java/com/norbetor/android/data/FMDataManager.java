/*
 * Base for map and theme resource managers. Static helpers build resource directories under
 * FMMapSDK.getCacheDirectory(), creating them when absent, and read the data server address once
 * from the manifest. Subclasses supply downloading, deletion and local lookup by resource id, and
 * isNetworkAvailable lets them check connectivity first.
 */
package com.norbetor.android.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norbetor.android.FMMapSDK;

import java.io.File;

/**
 * 地图与主题资源管理的基类：资源目录在 SDK 资源存储目录(FMMapSDK.getCacheDirectory)之下。
 */
public abstract class FMDataManager {

    /**
     * 地图与主题数据服务器地址，读自清单 meta-data server_address。
     */
    private static String serverAddress;

    /**
     * 地图资源目录，以分隔符结尾: <SDK存储目录>/map/
     */
    public static String getFMMapResourceDirectory() {
        return ensureDirectory(FMMapSDK.getCacheDirectory() + "map" + File.separator);
    }

    /**
     * 主题资源目录，以分隔符结尾: <SDK存储目录>/theme/
     */
    public static String getFMThemeResourceDirectory() {
        return ensureDirectory(FMMapSDK.getCacheDirectory() + "theme" + File.separator);
    }

    /**
     * Creates the directory and any missing parents, then returns the path it was given.
     */
    private static String ensureDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    /**
     * 数据服务器地址，以 / 结尾
     */
    static String getServerAddress() {
        // Computed once and cached in the static field, so later calls skip the package manager.
        if (serverAddress == null) {
            // Requires FMMapSDK's resource manager to already hold a context.
            Context context = FMMapSDK.getFMResourceManager().getContext();
            try {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                // A missing metaData bundle and a missing entry both give null.
                serverAddress = ai.metaData == null ? null : ai.metaData.getString("server_address");
            } catch (PackageManager.NameNotFoundException e) {
                serverAddress = null;
            }
            // A missing address becomes an empty string and is cached that way. Otherwise a
            // trailing slash is added if absent, so "h/data" becomes "h/data/" and relative paths
            // can be appended.
            if (serverAddress == null) {
                serverAddress = "";
            } else if (!serverAddress.endsWith("/")) {
                serverAddress += "/";
            }
        }
        return serverAddress;
    }

    /**
     * 网络是否可用
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // getActiveNetworkInfo is null when no network is active, which gives false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 取消所有正在下载的任务
     */
    public abstract void cancelAllDownloadTask();

    /**
     * 取消指定资源的下载任务
     */
    public abstract void cancelDownloadTask(String id);

    /**
     * 删除所有本地数据
     */
    public abstract void deleteAllLocalData();

    /**
     * 删除指定资源的本地数据
     */
    public abstract void deleteLocalData(String id);

    /**
     * 获取指定资源的本地文件，不存在时为 null
     */
    public abstract File getLocalData(String id);
}
