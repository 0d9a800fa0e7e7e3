/*
 * Package-private record of one navigation step, filled directly by code in the same package. Only
 * the description, distance and road name have getters.
 */
package com.norbetor.android.analysis.navi;

import com.norbetor.android.map.geometry.FMMapCoord;

/**
 * 一条导航描述：起止楼层与坐标、方向、动作、距离和播报文字
 */
class NaviDescriptionItem {
    int startGroupId;
    FMMapCoord startCoord;
    String startDirection;
    int endGroupId;
    FMMapCoord endCoord;
    String endDirection;
    String direction;
    String action;
    String description;
    /**
     * Empty rather than null when no road name is assigned.
     */
    String roadName = "";
    /**
     * 行走距离；跨层到达的描述为 -1
     */
    float distance;

    String getDescription() {
        return description;
    }

    float getDistance() {
        return distance;
    }

    String getRoadName() {
        return roadName;
    }
}
