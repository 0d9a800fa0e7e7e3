package com.norbetor.android.map.event;

import com.norbetor.android.map.FMMapUpgradeInfo;

/**
 * 地图初始化监听
 */
public interface OnFMMapInitListener {

    /**
     * 地图加载成功
     *
     * @param path 地图文件路径
     */
    void onMapInitSuccess(String path);

    /**
     * 地图加载失败
     *
     * @param path      地图文件路径
     * @param errorCode 错误码
     */
    void onMapInitFailure(String path, int errorCode);

    /**
     * 地图数据有新版本
     *
     * @param upgradeInfo 更新信息
     * @return true 由调用者处理更新，不再打开本地地图
     */
    boolean onUpgrade(FMMapUpgradeInfo upgradeInfo);
}
