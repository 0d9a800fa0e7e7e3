package com.norbetor.android.map.event;

/**
 * 主题加载监听
 */
public interface OnFMMapThemeListener {

    /**
     * @param path 主题文件路径
     */
    void onSuccess(String path);

    /**
     * @param path      主题文件路径
     * @param errorCode 错误码(20 下载失败, 21 主题不存在)
     */
    void onFailure(String path, int errorCode);
}
