/*
 * Singleton with three organization queries that share one shape. Each appends an interface number
 * (321008, 321009, 321010) to the base URL from EnvConfigCache, then posts params with an empty
 * header map under a fresh random UUID tag.
 */
package com.garnetia.imsdk.service;

import com.garnetia.imsdk.config.EnvConfigCache;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class OrganizationService extends AbstractHttpService {
    private Long getCurrentOrganizationTag;

    static class Holder {
        public static final OrganizationService instance = new OrganizationService();
    }

    private OrganizationService() {
    }

    static public OrganizationService getInstance() {
        return Holder.instance;
    }

    /**
     * 获取当前用户的所在机构，
     * 服务接口名称 ：getCurrentOrganization
     * 接口方法名：321008
     * @param params
     * @param listener
     */
    public void getCurrentOrganization(Map<String, Object> params, JSONObjectListener listener) {
        // Each call gets a new UUID, so concurrent queries never share a tag, and none is kept for
        // later cancelling.
        UUID tag = UUID.randomUUID();

        // No headers are added; the map only selects the headers overload of post.
        Map headers = new HashMap();
        StringBuilder sb = new StringBuilder();
        sb.append(EnvConfigCache.getInstance().getHerenUrlFromConfig()).append("321008");
        post(sb.toString(), params, headers, listener, tag);
    }

    /**
     * Interface number 321009; otherwise identical to the call above.
     */
    public void getSelfCurrentDepart(Map<String, Object> params, JSONObjectListener listener) {
        UUID tag = UUID.randomUUID();

        Map headers = new HashMap();
        StringBuilder sb = new StringBuilder();
        sb.append(EnvConfigCache.getInstance().getHerenUrlFromConfig()).append("321009");
        post(sb.toString(), params, headers, listener, tag);
    }

    /**
     * Same as getCurrentOrganization apart from interface number 321010.
     */
    public void getSearchDoctorData(Map<String, Object> params, JSONObjectListener listener) {
        UUID tag = UUID.randomUUID();

        Map headers = new HashMap();
        StringBuilder sb = new StringBuilder();
        sb.append(EnvConfigCache.getInstance().getHerenUrlFromConfig()).append("321010");
        post(sb.toString(), params, headers, listener, tag);
    }

    /**
     * 取消获取当前用户所在机构的请求
     */
    public void cancelCurrentOrganization() {
        cancelRequest(getCurrentOrganizationTag);
    }

}
