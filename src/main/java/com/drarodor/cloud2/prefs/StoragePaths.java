/*
 * Resolves the app's root directory, on external storage when it is usable or in the internal
 * files directory otherwise, and normalizes directory paths to end with the separator. ensureDir
 * creates directories on demand, and getDirPath applies both steps to one path.
 */
package com.drarodor.cloud2.prefs;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 应用文件目录：根目录为外部存储的 heren/（不可用时为应用私有目录下的 heren/）
 */
public class StoragePaths {

    private static final String APP_DIR = "heren";

    public static String getAppRootPath(Context context) {
        File base = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = Environment.getExternalStorageDirectory();
        }
        // Falls back when external storage is not mounted, its base cannot be created, or it is
        // not writable; with a null context there is no fallback and the result is null.
        if (base == null || (!base.exists() && !base.mkdirs()) || !base.canWrite()) {
            if (context == null) {
                return null;
            }
            base = context.getFilesDir();
        }
        // The heren directory itself is not created here, and the returned path ends with the
        // separator, as in ".../heren/".
        return withTrailingSeparator(new File(base, APP_DIR).getAbsolutePath());
    }

    /** 目录不存在时建立，返回目录是否存在 */
    public static boolean ensureDir(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        // An existing directory returns true without calling mkdirs, while a path already taken by
        // a regular file returns false.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static String withTrailingSeparator(String path) {
        if (path == null) {
            return null;
        }
        // "a/b" becomes "a/b/", and "a/b/" stays unchanged.
        return path.endsWith(File.separator) ? path : path + File.separator;
    }

    /** 缓存目录（确保存在），以分隔符结尾 */
    public static String getDirPath(String folder) {
        String path = withTrailingSeparator(folder);
        // The result of ensureDir is ignored, so the path is returned even when creating the
        // directory failed.
        ensureDir(path);
        return path;
    }
}
