/*
 * Stores Java-serialized objects on disk under string keys, one file per key in a folder under the
 * app's cache directory. get hands out one shared instance per folder path, so every caller naming
 * the same cache shares one instance and its lock. put and getAsObject are synchronized on that
 * instance. Failures are logged and swallowed: a failed put keeps nothing, and a failed read
 * returns null.
 */
package com.garnetia.imsdk.cache;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A disk cache of serializable objects, one file per key in a folder of the app's cache
 * (named by the cache's name).
 */
public class ACache {

    private static final String TAG = "ACache";
    private static final String DEFAULT_NAME = "ACache";
    /**
     * Keyed by the folder's absolute path and only touched inside the static synchronized get.
     */
    private static final Map<String, ACache> INSTANCES = new HashMap<>();

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static ACache get(Context context) {
        return get(context, DEFAULT_NAME);
    }

    public static synchronized ACache get(Context context, String cacheName) {
        File dir = new File(context.getCacheDir(), cacheName);
        String key = dir.getAbsolutePath();
        ACache cache = INSTANCES.get(key);
        if (cache == null) {
            cache = new ACache(dir);
            INSTANCES.put(key, cache);
        }
        return cache;
    }

    private File file(String key) {
        // The name joins the key's hashCode to the key with every character outside letters,
        // digits, underscore, dot and dash turned into an underscore. For example, "a/b" and "a:b"
        // both become "a_b", and only their hash prefixes keep them in separate files.
        return new File(dir, String.valueOf(key.hashCode()) + "_" + key.replaceAll("[^A-Za-z0-9_.-]", "_"));
    }

    public synchronized void put(String key, Serializable value) {
        if (key == null) {
            return;
        }
        // Overwrites any earlier file for the key; a null value is written as a serialized null,
        // which reads back as null.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            Log.e(TAG, "put " + key + ": " + e);
        }
    }

    /** The object kept under key, or null. */
    public synchronized Object getAsObject(String key) {
        if (key == null) {
            return null;
        }
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // A stored class that has since changed incompatibly throws here, lands in the catch
            // and reads as null.
            return in.readObject();
        } catch (Exception e) {
            Log.e(TAG, "getAsObject " + key + ": " + e);
            return null;
        }
    }
}
