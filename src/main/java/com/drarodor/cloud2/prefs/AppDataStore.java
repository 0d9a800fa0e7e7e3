/*
 * Keeps app-wide directory paths and JSON documents in one static MemoryCache, and maps JSON save
 * and load calls onto files under the app's tmp directory. initRootDir must run first to store the
 * root path under ROOT_DIR. initTmpDir then derives the tmp path from it, and every tmp-based save
 * or load returns false or null until that has happened. Saves write the JSON text to disk and put
 * the same object in the cache under its full file path. Loads return the cached object when
 * present, otherwise they parse the file and cache the result, so a caller that mutates a loaded
 * object changes what later loads see without saving.
 */
package com.drarodor.cloud2.prefs;

import android.content.Context;

import java.io.File;

import org.json.JSONObject;

public class AppDataStore {
    public static final String DOWNLOAD_DIR = "downloadDir";
    public static final String INSPECT_REPORT_FILE = "inspectReport.dat";
    public static final String ROOT_DIR = "rootDir";
    public static final String SEARCH_DOC_FILE = "searchDoc.dat";
    public static final String STARTUP_FILE = "startup.dat";
    public static final String TMP_DIR = "tmpDir";
    public static final String USER_DIR = "userDir";
    public static final String YUYUE_INFO_FILE = "yuyueInfo.dat";
    /**
     * Shared by every static method: directory paths live in its object map and file contents in
     * its JSON map, keyed by full file path.
     */
    private static MemoryCache store = new MemoryCache();

    /**
     * Empties only the JSON map, so cached directory paths stay and later loads fall back to
     * reading the files.
     */
    public static void clear() {
        store.clearJsonObjects();
    }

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
     * A null object is written as empty text and null is still cached under the path, so the next
     * read misses the cache and goes to the file. The result is true whatever the write did.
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
     * A cache hit skips the disk; on a miss the file text is parsed and cached. Text that fails to
     * parse as a JSONObject, including the empty text written for a null save, is swallowed, so
     * the result is null.
     */
    public static JSONObject readJsonFile(String file) {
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
     * Must run before the other init methods and getters, which all derive their paths from the
     * ROOT_DIR entry. Nothing is stored when no root path is available.
     */
    public static boolean initRootDir(Context context) {
        String rootDir = StoragePaths.getAppRootPath(context);
        if (rootDir == null) {
            return false;
        }
        StoragePaths.ensureDir(rootDir);
        putObject(ROOT_DIR, rootDir);
        return true;
    }

    public static String getRootDir() {
        Object dir = getObject(ROOT_DIR);
        if (dir != null) {
            return (String) dir;
        }
        return null;
    }

    /**
     * Appends without a separator, so the root path needs a trailing one: a root of R/ gives
     * R/tmp/. Only this call sets TMP_DIR, which getTmpDir reads back.
     */
    public static boolean initTmpDir(Context context) {
        String path = getRootDir();
        if (path != null) {
            path = path + "tmp" + File.separator;
            StoragePaths.ensureDir(path);
            putObject(TMP_DIR, path);
            return true;
        }
        return false;
    }

    public static boolean initDownloadDir(Context context) {
        String path = getRootDir();
        if (path != null) {
            path = path + "download" + File.separator;
            StoragePaths.ensureDir(path);
            putObject(DOWNLOAD_DIR, path);
            return true;
        }
        return false;
    }

    /**
     * Recomputes root plus download/ on each call rather than reading the DOWNLOAD_DIR entry, so
     * it works even if initDownloadDir never ran.
     */
    public static String getDownloadDir() {
        String path = getRootDir();
        if (path != null) {
            path = path + "download" + File.separator;
            StoragePaths.ensureDir(path);
            return path;
        }
        return null;
    }

    /**
     * Same derivation as getDownloadDir but with tempdownload/, and nothing is cached.
     */
    public static String getTempDownloadDir() {
        String path = getRootDir();
        if (path != null) {
            path = path + "tempdownload" + File.separator;
            StoragePaths.ensureDir(path);
            return path;
        }
        return null;
    }

    public static String getTmpDir() {
        Object dir = getObject(TMP_DIR);
        if (dir != null) {
            return (String) dir;
        }
        return null;
    }

    /**
     * Needs both the tmp dir and an idcard setting: with tmp R/tmp/ and idcard 42 the result is
     * R/tmp/42/, stored under USER_DIR on every successful call. Either one missing gives null.
     */
    public static String getUserDir() {
        String path = getTmpDir();
        if (path != null) {
            String idCard = AppSettings.getString("idcard", null);
            if (idCard != null) {
                path = path + idCard + File.separator;
                StoragePaths.ensureDir(path);
                putObject(USER_DIR, path);
                return path;
            }
        }
        return null;
    }

    /**
     * saveTmpJson and loadTmpJson resolve name against the tmp dir, and they return false or null
     * when initTmpDir has not run.
     */
    public static boolean saveTmpJson(JSONObject jObj, String name) {
        String tmpDir = getTmpDir();
        if (tmpDir != null) {
            return writeJsonFile(tmpDir + name, jObj);
        }
        return false;
    }

    public static JSONObject loadTmpJson(String name) {
        String tmpDir = getTmpDir();
        if (tmpDir != null) {
            return readJsonFile(tmpDir + name);
        }
        return null;
    }

    /**
     * STARTUP_FILE, SEARCH_DOC_FILE and YUYUE_INFO_FILE are fixed names inside the tmp dir, each
     * cached under its full path like any other tmp save.
     */
    public static boolean saveStartup(JSONObject jObj) {
        String tmpDir = getTmpDir();
        if (tmpDir != null) {
            return writeJsonFile(tmpDir + STARTUP_FILE, jObj);
        }
        return false;
    }

    public static JSONObject loadStartup() {
        String tmpDir = getTmpDir();
        if (tmpDir != null) {
            return readJsonFile(tmpDir + STARTUP_FILE);
        }
        return null;
    }













    public static boolean saveSearchDoc(JSONObject jObj) {
        String tmpDir = getTmpDir();
        if (tmpDir != null) {
            return writeJsonFile(tmpDir + SEARCH_DOC_FILE, jObj);
        }
        return false;
    }

    public static JSONObject loadSearchDoc() {
        String tmpDir = getTmpDir();
        if (tmpDir != null) {
            return readJsonFile(tmpDir + SEARCH_DOC_FILE);
        }
        return null;
    }

    public static boolean saveYuyueInfo(JSONObject jObj) {
        String tmpDir = getTmpDir();
        if (tmpDir != null) {
            return writeJsonFile(tmpDir + YUYUE_INFO_FILE, jObj);
        }
        return false;
    }

    public static JSONObject loadYuyueInfo() {
        String tmpDir = getTmpDir();
        if (tmpDir != null) {
            return readJsonFile(tmpDir + YUYUE_INFO_FILE);
        }
        return null;
    }

    /**
     * 清除医院相关的缓存数据
     */
    public static void clearHospitalData() {
        // Clearing first drops cached JSON. The tmp dir path survives because clear leaves the
        // object map alone, so the directory can still be found here.
        clear();
        String tmpDir = getTmpDir();
        if (tmpDir != null) {
            com.drarodor.cloud2.common.FileUtil2.deleteDirectory(tmpDir, false);
        }
    }

    /**
     * 图片等缓存文件的目录
     */
    public static String getCachePath() {
        return getTmpDir();
    }

    /**
     * These wrappers differ only in name: each writes name into the tmp dir, so the same name
     * passed to two of them hits the same file and cache entry.
     */
    public static boolean saveTmpListJson(JSONObject jObj, String name) {
        return saveTmpJson(jObj, name);
    }

    public static JSONObject loadTmpListJson(String name) {
        return loadTmpJson(name);
    }

    public static boolean saveCacheJson(JSONObject jObj, String name) {
        return saveTmpJson(jObj, name);
    }

    public static boolean saveDoctorJson(JSONObject jObj, String name) {
        return saveTmpJson(jObj, name);
    }

    public static boolean saveSchemeJson(JSONObject jObj, String name) {
        return saveTmpJson(jObj, name);
    }

    public static boolean saveJsonToFile(JSONObject jObj, String name) {
        return saveTmpJson(jObj, name);
    }

    public static final String HEALTH_DATA_FILE = "healthData.dat";

    /** 健康资讯默认栏目的缓存，没有时返回 null */
    public static JSONObject getDefaultHealthData() {
        return loadTmpJson(HEALTH_DATA_FILE);
    }
}
