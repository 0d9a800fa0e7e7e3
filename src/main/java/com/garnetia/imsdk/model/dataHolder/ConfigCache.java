/*
 * Lazily created process-wide holder that persists the SDK configuration in an ACache store named
 * IMSDKCACHE, opened with the application context in the constructor. getInstance uses
 * double-checked locking on a volatile field, so only one instance is created through it.
 */
package com.garnetia.imsdk.model.dataHolder;

import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.cache.ACache;
import com.garnetia.imsdk.config.MBIMSDKConfig;

public class ConfigCache {
    private static String CACHE_NAME = "IMSDKCACHE";
    private static volatile ConfigCache instance = null;
    private ACache mCache = null;

    public static ConfigCache getInstance() {
        if (instance == null) {
            synchronized (ConfigCache.class) {
                if (instance == null) {
                    instance = new ConfigCache();
                }
            }
        }
        return instance;
    }

    public ConfigCache() {
        mCache= ACache.get(IMApplication.getContext(),CACHE_NAME);
    }




    /**
     * 缓存IMSDKConfigCache
     *
     * @param sdkConfig
     */
    public void cacheSdkConfig(MBIMSDKConfig sdkConfig) {
        // A null config is skipped, so the previously cached value stays readable.
        if (sdkConfig != null) {
            mCache.put("mbimsdkConfig", sdkConfig);
        }
    }

    /**
     * 获取临时的IMSDKConfig
     */
    public synchronized MBIMSDKConfig getSdkConfig() {
        return (MBIMSDKConfig) mCache.getAsObject("mbimsdkConfig");
    }


}
