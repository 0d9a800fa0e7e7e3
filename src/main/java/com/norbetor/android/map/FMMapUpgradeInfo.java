package com.norbetor.android.map;

/**
 * 地图升级信息类
 *
 */

public class FMMapUpgradeInfo {

    /**
     * Id of the map the upgrade applies to.
     */
    String mapId;
    /**
     * 升级版本号
     */
    int version;
    /**
     * 是否需要升级
     */
    boolean needUpgrade;

    /**
     * 获取升级地图ID
     *
     * @return 地图ID
     */
    public String getMapId() {
        return mapId;
    }

    /**
     * 获取新版本号
     *
     * @return 版本号
     */
    public int getVersion() {
        return version;
    }

    /**
     * 判断当前地图是否需要升级。
     *
     * @return true：需要升级，false：无需升级
     */
    public boolean isNeedUpgrade() {
        return needUpgrade;
    }

}
