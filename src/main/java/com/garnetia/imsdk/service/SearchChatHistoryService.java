/*
 * Singleton that builds a chat-history search request from a session id, a keyword and a page
 * index, then posts it as JSON to interface 321011. Callers can cancel every pending search
 * through one shared tag.
 */
package com.garnetia.imsdk.service;

import com.garnetia.imsdk.config.EnvConfigCache;
import com.garnetia.imsdk.vendors.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 *
 *      “groupId”:会话Id
 *      “keyword” : 搜索关键字
 *      “pageSize”:分页size
 *      “pageIndex”:分页index
 *
 *      搜索会话历史服务
 *      接口功能	通过会话，关键词，分页参数进行会话搜索
 *      接口类型	Http接口
 *      接口方法名	321011
 *      接口返回	搜索的聊天数据list
 *
 */
public class SearchChatHistoryService extends AbstractHttpService {

    //http接口名称
    private static String SEARCH_HISTORY_TAG = "searchChatHistory";
    //http接口号
    private static int INTERFACE_NUM = 321011;

    /**
     * Public and mutable, so every later search sends whatever value this holds as pageSize.
     */
    public static int DEFAULT_PAGE_SIZE = 15;//默认每页请求数量

    static class Holder {
        public static final SearchChatHistoryService instance = new SearchChatHistoryService();
    }

    public static SearchChatHistoryService getInstance() {
        return Holder.instance;
    }

    /**
     * 搜索聊天历史
     * @param groupId 会话Id
     * @param keyword 搜索关键字
     * @param pageIndex 分页参数
     * @param listener 监听器
     */
    public void searchChatHistory(String groupId, String keyword, int pageIndex,JSONObjectListener listener){
        Map headers = new HashMap();
        headers.put("Content-Type","application/json");
        StringBuilder sb = new StringBuilder();
        // The int is appended as its decimal digits, giving the same URL shape as the other
        // services.
        sb.append(EnvConfigCache.getInstance().getHerenUrlFromConfig()).append(INTERFACE_NUM);
        Map<String,Object> params = new HashMap<>();
        params.put("groupId",groupId);
        params.put("keyword",keyword);
        params.put("pageSize",DEFAULT_PAGE_SIZE);
        params.put("pageIndex",pageIndex);
        // All searches share this string tag, and a new search does not cancel the previous one.
        post(sb.toString(), params, headers, listener, SEARCH_HISTORY_TAG);
    }
    /**
     * 取消搜索聊天历史的请求
     */
    public void cancelSearch() {
        // Calls OkHttpUtils directly, which has the same effect as cancelRequest because this tag
        // is never null.
        OkHttpUtils.getInstance().cancelTag(SEARCH_HISTORY_TAG);
    }

}
