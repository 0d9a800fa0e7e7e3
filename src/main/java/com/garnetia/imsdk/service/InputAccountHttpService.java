/*
 * Singleton that posts a registration map to the register URL from EnvConfigCache, tagging it with
 * the call time so it can be cancelled.
 */
package com.garnetia.imsdk.service;

import com.garnetia.imsdk.config.EnvConfigCache;

import java.util.Map;

public class InputAccountHttpService extends AbstractHttpService {
    private long inputTXAccountTag;

    static class Holder {
        public static final InputAccountHttpService instance = new InputAccountHttpService();
    }

    private InputAccountHttpService() {
    }

    static public InputAccountHttpService getInstance() {
        return Holder.instance;
    }

    /**
     * 腾讯账号注册
     * @param params
     * @param listener
     */
    public void inputTXAccount(Map<String, Object> params, JSONObjectListener listener) {
        inputTXAccountTag = System.currentTimeMillis();
        post(EnvConfigCache.getInstance().getTecentRegisterUrl(), params, listener,inputTXAccountTag);
    }

    /**
     * 取消腾讯账号注册的请求
     */
    public void cancelInputTXAccount() {
        // Before any call the field is 0, which boxes to a non-null Long, so cancelTag(0L) still
        // runs.
        cancelRequest(inputTXAccountTag);
    }
}
