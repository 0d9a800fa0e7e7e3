/*
 * Singleton client for the account, search and profile endpoints. Most calls append an interface
 * number to the base URL from EnvConfigCache and post params with a header map. The register and
 * profile-setting calls instead use full URLs from that cache. Friend search keeps one string tag,
 * so each new search cancels the one before it.
 */
package com.garnetia.imsdk.service;

import com.garnetia.imsdk.config.EnvConfigCache;

import java.util.HashMap;
import java.util.Map;

public class CommonHttpService extends AbstractHttpService {
    /**
     * Null until the first search, then always "searchFriend".
     */
    private String searchFriendTag;

    /**
     * Holder idiom: the instance is created when getInstance first touches Holder.
     */
    static class Holder {

        public static final CommonHttpService instance = new CommonHttpService();
    }

    private CommonHttpService() {
    }

    static public CommonHttpService getInstance() {
        return Holder.instance;
    }

    /**
     * 搜索好友
     *
     * @param params
     * @param listener
     */
    public void searchFriend(Map<String, Object> params, JSONObjectListener listener) {
        //每次发送请求时，先移除之前的请求
        cancelRequest(searchFriendTag);

        Map headers = new HashMap();
        headers.put("access_token", "YOUR_ACCESS_TOKEN");
        StringBuilder sb = new StringBuilder();
        sb.append(EnvConfigCache.getInstance().getHerenUrlFromConfig()).append("321004");
        // Set after the cancel, so this request is the one that the next search or
        // cancelSearchFriend removes.
        searchFriendTag = "searchFriend";
        post(sb.toString(), params, headers, listener, searchFriendTag);
    }


    /**
     * 好人登陆
     *
     * @param params
     * @param listener
     */
    public void login(Map<String, Object> params, JSONObjectListener listener) {
        Map header = new HashMap();
        StringBuilder sb = new StringBuilder();
        sb.append(EnvConfigCache.getInstance().getHerenUrlFromConfig()).append("321001");
        // Fixed tag 0 (a boxed Integer), so cancelling tag 0 would hit every login in flight.
        post(sb.toString(), params, header, listener, 0);
    }

    /**
     * 好人获取个人信息
     *
     * @param params
     * @param listener
     */
    public void getUserInfo(Map<String, Object> params, JSONObjectListener listener) {
        Map header = new HashMap();
        StringBuilder sb = new StringBuilder();
        sb.append(EnvConfigCache.getInstance().getHerenUrlFromConfig()).append("321003");
        post(sb.toString(), params, header, listener, 3);
    }

    /**
     * 腾讯注册
     *
     * @param params
     * @param listener
     */
    public void tencentRegister(Map<String, Object> params, JSONObjectListener listener) {
        Map header = new HashMap();
        // The register URL is used whole, with no interface number appended.
        post(EnvConfigCache.getInstance().getTecentRegisterUrl(), params, header, listener, 1);
    }

    /**
     * 设置腾讯用户资料
     */
    public void userProfileSet(String params, JSONObjectListener listener) {
        Map header = new HashMap();
        // Here params is an already built string body, not a map.
        post(EnvConfigCache.getInstance().getTecentProfileSettingUrl(), params, header, listener, 2);
    }

    /**
     * 取消搜索好友的请求
     */
    public void cancelSearchFriend() {
        cancelRequest(searchFriendTag);
    }

}
