/*
 * Callbacks for touch gestures on a single layer node: one for a click and one for a long press.
 */
package com.norbetor.android.map.event;

import com.norbetor.android.map.marker.FMNode;

/**
 * 图层中节点(模型、设施、标注)的手势监听
 */
public interface OnFMNodeListener {

    boolean onClick(FMNode node);

    boolean onLongPress(FMNode node);
}
