/*
 * Singleton that posts multi-send create, delete and list requests. Each one appends its interface
 * number (321005, 321006, 321007) to the base URL from EnvConfigCache and posts params with an
 * empty header map.
 */
package com.garnetia.imsdk.service;

import com.garnetia.imsdk.config.EnvConfigCache;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MultiSendService extends AbstractHttpService {
    private Long CreateMultiSendFriendTag;

    static class Holder {
        public static final MultiSendService instance = new MultiSendService();
    }

    private MultiSendService() {
    }

    static public MultiSendService getInstance() {
        return Holder.instance;
    }

    /**
     * 创建群发好友 服务接口名称 ：createMultiSendMsg
     * 接口方法名：321005
     * @param params
     * @param listener
     */
    public void createMultiSendMsg(Map<String, Object> params, JSONObjectListener listener) {
        // A random UUID per call gives every request its own tag. It is not stored, so nothing
        // here can cancel the request afterwards.
        UUID tag = UUID.randomUUID();

        // The map stays empty and only selects the headers overload of post.
        Map headers = new HashMap();
        StringBuilder sb = new StringBuilder();
        sb.append(EnvConfigCache.getInstance().getHerenUrlFromConfig()).append("321005");
        post(sb.toString(), params, headers, listener, tag);
    }

    public void delMultiSendMsg(Map<String, Object> params, JSONObjectListener listener) {
        // Same per-call random tag as in createMultiSendMsg.
        UUID tag = UUID.randomUUID();

        Map headers = new HashMap();
        StringBuilder sb = new StringBuilder();
        sb.append(EnvConfigCache.getInstance().getHerenUrlFromConfig()).append("321006");
        post(sb.toString(), params, headers, listener, tag);
    }
    public void listMultiSendMsg(Map<String, Object> params, JSONObjectListener listener) {
        UUID tag = UUID.randomUUID();

        Map headers = new HashMap();
        StringBuilder sb = new StringBuilder();
        // The list request differs from the other two only by interface number 321007.
        sb.append(EnvConfigCache.getInstance().getHerenUrlFromConfig()).append("321007");
        post(sb.toString(), params, headers, listener, tag);
    }
    /**
     * 取消创建群发的请求
     */
    public void cancelCreateMultiSend() {
        cancelRequest(CreateMultiSendFriendTag);
    }
}
