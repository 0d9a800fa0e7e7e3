/*
 * Mirrors the app data store with its own MemoryCache instance, so its directory entries and
 * cached JSON never mix with the other store's, even when file paths match. initRootDir stores the
 * app root under ROOT_DIR2. Every save and load then resolves names against root plus download2/,
 * recomputed on each call. Saves write the JSON text and cache the same object under the full
 * path; loads prefer the cached object and otherwise parse and cache the file.
 */
package com.drarodor.cloud2.prefs;

import android.content.Context;

import java.io.File;

import org.json.JSONObject;

public class SecondaryDataStore {
    public static final String DOWNLOAD_DIR2 = "downloadDir2";
    public static final String ROOT_DIR2 = "rootDir2";
    /**
     * Separate from the cache in the app data store; being private, it is read and written only
     * through this class.
     */
    private static MemoryCache store = new MemoryCache();

    public static JSONObject getJson(String key) {
        return store.getJson(key);
    }

    public static Object getObject(String key) {
        return store.getObject(key);
    }

    public static Object getObject(String key, boolean release) {
        return store.getObject(key, release);
    }

    public static Object putObject(String key, Object value) {
        return store.putObject(key, value);
    }

    public static JSONObject putJson(String key, JSONObject value) {
        return store.putJson(key, value);
    }

    /**
     * Null is written as empty text and cached as null; true is returned whatever the write did.
     */
    private static boolean writeJsonFile(String file, JSONObject jObj) {
        if (jObj != null) {
            FileUtils.writeText(file, jObj.toString());
            putJson(file, jObj);
        } else {
            FileUtils.writeText(file, "");
            putJson(file, jObj);
        }
        return true;
    }

    /**
     * A cached object wins over the file, so changes made to the file by other code are not seen
     * until the entry is replaced. Text that fails to parse, including the empty text of a null
     * save, yields null.
     */
    private static JSONObject readJsonFile(String file) {
        JSONObject jObj = getJson(file);
        if (jObj == null) {
            String text = FileUtils.readText(file);
            if (text != null) {
                try {
                    jObj = new JSONObject(text);
                    try {
                        putJson(file, jObj);
                    } catch (Exception e) {
                    }
                } catch (Exception e2) {
                }
            }
        }
        return jObj;
    }

    /**
     * Runs before any save or load; without a root path nothing is stored and later calls return
     * false or null.
     */
    public static boolean initRootDir(Context context) {
        String rootDir = StoragePaths.getAppRootPath(context);
        if (rootDir == null) {
            return false;
        }
        StoragePaths.ensureDir(rootDir);
        putObject(ROOT_DIR2, rootDir);
        return true;
    }

    public static String getRootDir() {
        Object dir = getObject(ROOT_DIR2);
        if (dir != null) {
            return (String) dir;
        }
        return null;
    }

    public static boolean initDownloadDir(Context context) {
        String path = getRootDir();
        if (path != null) {
            path = path + "download2" + File.separator;
            StoragePaths.ensureDir(path);
            putObject(DOWNLOAD_DIR2, path);
            return true;
        }
        return false;
    }

    /**
     * With root R/ this gives R/download2/. It does not read the DOWNLOAD_DIR2 entry that
     * initDownloadDir writes, so it works even when that call never ran.
     */
    public static String getDownloadDir() {
        String path = getRootDir();
        if (path != null) {
            path = path + "download2" + File.separator;
            StoragePaths.ensureDir(path);
            return path;
        }
        return null;
    }

    /**
     * The four numbered save variants behave identically and share the download2 directory, so the
     * same name passed to any of them overwrites the same file and cache entry.
     */
    public static boolean saveSecondaryJson1(JSONObject jObj, String name) {
        String tmpDir = getDownloadDir();
        if (tmpDir != null) {
            return writeJsonFile(tmpDir + name, jObj);
        }
        return false;
    }

    /**
     * Any numbered load reads what any numbered save wrote under that name, since all four loads
     * resolve against the same directory.
     */
    public static JSONObject loadSecondaryJson1(String name) {
        String tmpDir = getDownloadDir();
        if (tmpDir != null) {
            return readJsonFile(tmpDir + name);
        }
        return null;
    }

    public static boolean saveSecondaryJson2(JSONObject jObj, String name) {
        String tmpDir = getDownloadDir();
        if (tmpDir != null) {
            return writeJsonFile(tmpDir + name, jObj);
        }
        return false;
    }

    public static JSONObject loadSecondaryJson2(String name) {
        String tmpDir = getDownloadDir();
        if (tmpDir != null) {
            return readJsonFile(tmpDir + name);
        }
        return null;
    }

    public static boolean saveSecondaryJson3(JSONObject jObj, String name) {
        String tmpDir = getDownloadDir();
        if (tmpDir != null) {
            return writeJsonFile(tmpDir + name, jObj);
        }
        return false;
    }

    public static boolean saveSecondaryJson4(JSONObject jObj, String name) {
        String tmpDir = getDownloadDir();
        if (tmpDir != null) {
            return writeJsonFile(tmpDir + name, jObj);
        }
        return false;
    }

    public static JSONObject loadSecondaryJson3(String name) {
        String tmpDir = getDownloadDir();
        if (tmpDir != null) {
            return readJsonFile(tmpDir + name);
        }
        return null;
    }

    public static JSONObject loadSecondaryJson4(String name) {
        String tmpDir = getDownloadDir();
        if (tmpDir != null) {
            return readJsonFile(tmpDir + name);
        }
        return null;
    }
}
