package com.drarodor.cloud2.helper;

import com.drarodor.cloud2.prefs.AppDataStore;
import com.drarodor.cloud2.prefs.FileUtil2;
import com.drarodor.cloud2.prefs.FileUtils;

import org.json.JSONObject;

import java.io.File;

/**
 * 接口结果的缓存：按名称存成下载目录里的 JSON 文件，读过的留在内存里。
 * 下载目录与内存缓存由启动页按 24 小时规则一起清除。
 */
public class JsonCache {

    private static JsonCache instance;

    public static synchronized JsonCache getInstance() {
        if (instance == null) {
            instance = new JsonCache();
        }
        return instance;
    }

    private String pathOf(String name) {
        String dir = AppDataStore.getDownloadDir();
        return dir == null ? null : dir + name;
    }

    /** 保存；json 为 null 时删除 */
    public boolean put(JSONObject json, String name) {
        String path = pathOf(name);
        if (path == null) {
            return false;
        }
        if (json == null) {
            new File(path).delete();
            AppDataStore.putJson(path, null);
            return true;
        }
        FileUtils.writeText(path, json.toString());
        AppDataStore.putJson(path, json);
        return true;
    }

    /** 读取；没有或无法解析时返回 null */
    public JSONObject get(String name) {
        String path = pathOf(name);
        if (path == null) {
            return null;
        }
        JSONObject json = AppDataStore.getJson(path);
        if (json == null) {
            String text = readCache(name);
            if (text != null && text.length() > 0) {
                try {
                    json = new JSONObject(text);
                    AppDataStore.putJson(path, json);
                } catch (Exception e) {
                    json = null;
                }
            }
        }
        return json;
    }

    /** 文件原文，没有时返回 null */
    public String readCache(String name) {
        String path = pathOf(name);
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        return FileUtil2.readText(path);
    }

    public void remove(String name) {
        put(null, name);
    }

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
