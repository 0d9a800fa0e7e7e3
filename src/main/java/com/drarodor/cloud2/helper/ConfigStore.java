/*
 * Keeps the latest config string in one lazily created instance and clears cached data: the
 * hospital data held by AppDataStore and the contents of the download directory.
 */
package com.drarodor.cloud2.helper;

import com.drarodor.cloud2.prefs.AppDataStore;

/**
 * 更新流程传来的配置消息，与本地缓存的清理
 */
public class ConfigStore {

    private static ConfigStore instance;
    /**
     * saveConfig and updateConfig both overwrite this value, which is held only in memory.
     */
    private String config;

    public static synchronized ConfigStore getInstance() {
        if (instance == null) {
            instance = new ConfigStore();
        }
        return instance;
    }

    public void saveConfig(String config) {
        this.config = config;
    }

    public void updateConfig(String config) {
        this.config = config;
    }

    /** 清除缓存的接口数据（内存与临时文件、下载目录里的缓存） */
    public void clearCache() {
        AppDataStore.clearHospitalData();
        String download = AppDataStore.getDownloadDir();
        // When no download directory is known, only the hospital data is cleared.
        if (download != null) {
            com.drarodor.cloud2.common.FileUtil2.deleteDirectory(download, false);
        }
    }
}
