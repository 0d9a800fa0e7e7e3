/*
 * Holds the callback interface for refreshing a screen after a notice.
 */
package com.drarodor.cloud2.common;

/**
 * 提示后刷新页面的回调
 */
public class NoticeHelper {

    public interface RefreshListener {
        void onRefresh();
    }
}
