/*
 * Maps the SDK's integer error codes to user-facing Chinese messages, covering local failures
 * (network, map and theme files) and authorization failures such as a bad key, map ID, missing
 * permission or unpublished map.
 */
package com.norbetor.android;

/**
 *
 * 错误码说明
 */
public class FMErrorMsg {
    public static final int ERR_NET = 100;

    public static final int ERR_MAP_NOT_EXIST = 10;
    public static final int ERR_MAP_FILE = 11;
    public static final int ERR_THEME_FILE = 20;
    public static final int ERR_THEME_NOT_EXIST = 21;


    /**
     * key错误 2062
     */
    public static final int ERR_KEY = 2062;
    /**
     * 地图id错误 2063
     */
    public static final int ERR_MAP_ID = 2063;

    /**
     * 无权限 2064
     */
    public static final int ERR_NO_PERMISSION = 2064;

    /**
     * key 和应用信息不匹配 2065
     */
    public static final int ERR_KEY_MATCH = 2065;

    /**
     * 地图不存在或尚未发布 2066
     */
    public static final int ERR_MAP_VERSION = 2066;

    /**
     * 认证参数错误 2069
     */
    public static final int ERR_AUTH_PARAMS = 2069;

    /**
     * Protected, so the class is used through its static members rather than instantiated outside
     * the package or its subclasses.
     */
    protected FMErrorMsg() {

    }

    /**
     * Looks up a message by exact code; the switch has one case per constant, so, for example,
     * 2064 yields the no-permission text.
     */
    public static String getErrorMsg(int errorcode) {
        switch (errorcode) {
            case ERR_NET:
                return "网络连接失败，请检查网络或者访问星图平台控制台下载离线地图。";
            case ERR_MAP_NOT_EXIST:
                return "没有找到地图资源。";
            case ERR_MAP_FILE:
                return "地图文件出错。";
            case ERR_THEME_FILE:
                return "主题文件出错。";
            case ERR_THEME_NOT_EXIST:
                return "没有找到主题资源。";
            case FMErrorMsg.ERR_KEY:
                return "您配置的key值不正确，请访问星图平台控制台检查此应用下的key值。";
            case FMErrorMsg.ERR_MAP_ID:
                return "您配置的地图ID不正确，请访问星图平台控制台检查您的地图。";
            case FMErrorMsg.ERR_NO_PERMISSION:
                return "您没有权限访问此地图数据。";
            case FMErrorMsg.ERR_KEY_MATCH:
                return "您的应用信息和key值不匹配，请访问星图平台控制台检查key配置。";
            case FMErrorMsg.ERR_MAP_VERSION:
                return "地图不存在或尚未发布，请访问星图平台控制台检查您的地图。";
            case FMErrorMsg.ERR_AUTH_PARAMS:
                return "认证参数不对";
            default:
                // Unrecognized codes return null rather than a generic message, so callers
                // displaying the result must handle null.
                return null;
        }
    }

}
