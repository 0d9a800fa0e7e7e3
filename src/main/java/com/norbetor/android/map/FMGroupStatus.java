/*
 * Mutable package-private holder that pairs a floor's position with its alpha; its fields are read
 * and written directly.
 */
package com.norbetor.android.map;

import com.norbetor.android.map.geometry.FMMapCoord;

/**
 * 多楼层显示时某一楼层的状态：位置(z 为层高偏移)与透明度，由引擎给出。
 */
class FMGroupStatus {
    FMMapCoord position;
    float alpha;

    FMGroupStatus(FMMapCoord position, float alpha) {
        this.position = position;
        this.alpha = alpha;
    }
}
