/*
 * Keeps Serializable objects in a per-name subdirectory of the app cache directory, with one file
 * per key. create makes the directory once. put writes or deletes the file for a key and get reads
 * it back, and any failure on either side turns into a missing entry.
 */
package com.drarodor.cloud2.helper;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 对象缓存：每个键一个序列化文件，放在应用缓存目录下以名称分开的子目录里
 */
public class CacheManager {

    private final File dir;

    private CacheManager(File dir) {
        this.dir = dir;
    }

    public static CacheManager create(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new CacheManager(dir);
    }

    /**
     * The file name is the decimal hashCode of the key, so "a" is stored in "97". The key must not
     * be null.
     */
    private File fileOf(String key) {
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public void put(String key, Serializable value) {
        File file = fileOf(key);
        // Putting null removes the entry.
        if (value == null) {
            file.delete();
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(value);
        } catch (Exception e) {
            // A failed write deletes the partly written file, so no entry is left behind.
            file.delete();
        }
    }

    public Object get(String key) {
        File file = fileOf(key);
        // A missing file and an unreadable one both give null.
        if (!file.isFile()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
