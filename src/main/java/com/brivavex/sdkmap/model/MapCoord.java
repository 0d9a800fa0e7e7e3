/*
 * Pairs a map coordinate with the group id of the floor it belongs to. Both are fixed when the
 * object is built.
 */
package com.brivavex.sdkmap.model;

import com.norbetor.android.map.geometry.FMMapCoord;

/**
 * A map coordinate together with the floor (group id) it lies on.
 */
public class MapCoord {
    private final int groupId;
    private final FMMapCoord mapCoord;

    public MapCoord(int groupId, FMMapCoord mapCoord) {
        this.groupId = groupId;
        this.mapCoord = mapCoord;
    }

    public int getGroupId() {
        return groupId;
    }

    public FMMapCoord getMapCoord() {
        return mapCoord;
    }
}
