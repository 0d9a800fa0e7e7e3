/*
 * Gives access to AppDataStore's temporary JSON files. put and get go through saveTmpJson and
 * loadTmpJson, and readCache reads a file's raw text from the tmp directory. Every other save or
 * read method forwards to put or get, and remove stores null. The single instance holds no state
 * of its own.
 */
package com.drarodor.cloud2.helper;

import com.drarodor.cloud2.prefs.AppDataStore;
import com.drarodor.cloud2.prefs.FileUtils;

import org.json.JSONObject;

import java.io.File;

/**
 * 接口结果的缓存：按名称存成临时目录里的 JSON 文件（即 AppDataStore 的 tmp JSON，
 * 别处以 loadTmpJsonN 读同名文件），读过的留在内存里。
 */
public class JsonCache {

    private static JsonCache instance;

    public static synchronized JsonCache getInstance() {
        if (instance == null) {
            instance = new JsonCache();
        }
        return instance;
    }

    /** 保存；json 为 null 时清空 */
    public boolean put(JSONObject json, String name) {
        return AppDataStore.saveTmpJson(json, name);
    }

    /** 读取；没有或无法解析时返回 null */
    public JSONObject get(String name) {
        return AppDataStore.loadTmpJson(name);
    }

    /** 文件原文，没有时返回 null */
    public String readCache(String name) {
        String dir = AppDataStore.getTmpDir();
        // No separator is inserted, so the name is appended directly to the tmp directory string.
        if (dir == null || !new File(dir + name).isFile()) {
            return null;
        }
        return FileUtils.readText(dir + name);
    }

    public void remove(String name) {
        // Removal is a put with null, and the boolean result of that put is dropped.
        put(null, name);
    }

    /**
     * save, store, saveJson, putJson and putEntry all forward to put unchanged; read, loadJson and
     * getJson forward to get.
     */
    public boolean save(JSONObject json, String name) {
        return put(json, name);
    }

    public boolean store(JSONObject json, String name) {
        return put(json, name);
    }

    public boolean saveJson(JSONObject json, String name) {
        return put(json, name);
    }

    public boolean putJson(JSONObject json, String name) {
        return put(json, name);
    }

    public boolean putEntry(JSONObject json, String name) {
        return put(json, name);
    }

    public JSONObject read(String name) {
        return get(name);
    }

    public JSONObject loadJson(String name) {
        return get(name);
    }

    public JSONObject getJson(String name) {
        return get(name);
    }
}
