package com.norbetor.android.map.event;

/**
 * 地图数据版本检测监听
 */
public interface OnFMMapDataVersionCheckListener {

    /**
     * @param status        0 成功，否则为服务器错误码
     * @param latestVersion 最新版本号
     */
    void onMapDataCheck(int status, int latestVersion);
}
