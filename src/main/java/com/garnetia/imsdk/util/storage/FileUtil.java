/*
 * Every path is built under one cache folder, the app's external cache when it exists and the
 * internal cache otherwise, with profile pictures in a profile subfolder; each call creates them
 * on demand. Message files are looked up by name, capture files get timestamped names, picked
 * content is resolved to a real file or copied into the cache, and pictures are written as PNG
 * through writeBitmap. clearAllFileCache empties the whole cache folder, profile pictures
 * included. The context comes from IMApplication.getContext, so the application must be set up
 * before any call.
 */
package com.garnetia.imsdk.util.storage;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.garnetia.imsdk.app.IMApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The IM module's files: the message cache (pictures, voice, video by their IM uuid), the
 * profile-picture cache, temporary capture files and saved downloads.
 */
public class FileUtil {

    private static final String TAG = "FileUtil";
    private static final String PROFILE_DIR = "profile";

    /** The kinds of temporary capture files. */
    public enum FileType {
        IMG,
        VOICE,
        VIDEO,
        FILE
    }

    private static Context context() {
        return IMApplication.getContext();
    }

    private static File cacheDir() {
        Context context = context();
        // External storage can be missing, and getExternalCacheDir then gives null.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static File profileDir() {
        File dir = new File(cacheDir(), PROFILE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The cache path of a file named by its IM uuid (or any name). */
    public static String getCacheFilePath(String fileName) {
        // Only builds the path; it does not check that the file exists.
        return new File(cacheDir(), fileName).getAbsolutePath();
    }

    public static boolean isCacheFileExist(String fileName) {
        // A null or empty name is reported missing rather than naming the cache folder itself,
        // which does exist.
        return fileName != null && fileName.length() > 0 && new File(cacheDir(), fileName).exists();
    }

    /** A new, empty file in the cache for a capture of this kind. */
    public static File getTempFile(FileType type) {
        // Locale.US keeps the digits ASCII whatever the device language; the stamp goes down to
        // milliseconds.
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        String name;
        switch (type) {
            case IMG:
                name = "IMG_" + stamp + ".jpg";
                break;
            case VOICE:
                name = "VOICE_" + stamp + ".amr";
                break;
            case VIDEO:
                name = "VIDEO_" + stamp + ".mp4";
                break;
            default:
                name = "FILE_" + stamp;
                break;
        }
        try {
            File file = new File(cacheDir(), name);
            // Creates the file on disk; an I/O failure gives null, which callers such as
            // RecorderUtil check.
            file.createNewFile();
            return file;
        } catch (Exception e) {
            Log.e(TAG, "getTempFile " + e);
            return null;
        }
    }

    /** Saves bitmap into the cache as fileName (PNG); returns its path, or "" when it fails. */
    public static String createFile(Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return "";
        }
        File file = new File(cacheDir(), fileName);
        // Overwrites any file of the same name.
        return writeBitmap(bitmap, file) ? file.getAbsolutePath() : "";
    }

    /** Saves data as fileName in the app's folder of this kind (Environment.DIRECTORY_*). */
    public static boolean createFile(byte[] data, String fileName, String dirType) {
        // dirType, such as Environment.DIRECTORY_DOWNLOADS, picks the subfolder; without external
        // storage the same name is used under the internal files folder.
        File dir = context().getExternalFilesDir(dirType);
        if (dir == null) {
            dir = new File(context().getFilesDir(), dirType);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(new File(dir, fileName))) {
            out.write(data);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "createFile " + e);
            return false;
        }
    }

    /** The file a picked content Uri stands for; content without a file is copied into the cache. */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            // file Uris already carry the path.
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    return path;
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "no data column for " + uri);
        }
        File file = getTempFile(FileType.FILE);
        if (file == null) {
            return null;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // read gives -1 at the end of the stream, which ends the copy.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The copy lives in the cache and is removed by clearAllFileCache.
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.e(TAG, "getFilePath " + e);
            return null;
        }
    }

    public static String getProfileCacheFilePath(String key) {
        // key is used as the file name inside the profile folder.
        return new File(profileDir(), key).getAbsolutePath();
    }

    public static boolean isProfileCacheFileExit(String key) {
        return key != null && key.length() > 0 && new File(profileDir(), key).exists();
    }

    /** Keeps a profile picture under key unless one is kept already. */
    public static void saveProfileBitmap(Bitmap bitmap, String key) {
        // An existing file under key wins; coverFile replaces it instead.
        if (bitmap == null || isProfileCacheFileExit(key)) {
            return;
        }
        writeBitmap(bitmap, new File(profileDir(), key));
    }

    /** Keeps a profile picture under key, replacing the one kept before. */
    public static void coverFile(Bitmap bitmap, String key) {
        if (bitmap == null || key == null) {
            return;
        }
        writeBitmap(bitmap, new File(profileDir(), key));
    }

    private static boolean writeBitmap(Bitmap bitmap, File file) {
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored; the method returns false only
            // when the file cannot be opened or written.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "writeBitmap " + e);
            return false;
        }
    }

    /** Deletes every cached file of the module. */
    public static void clearAllFileCache() {
        // Removes the contents, including the profile folder, but keeps the cache folder itself.
        delete(cacheDir());
    }

    private static void delete(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // A folder is emptied first because File.delete fails on a folder that still has
            // entries.
            if (file.isDirectory()) {
                delete(file);
            }
            file.delete();
        }
    }
}
