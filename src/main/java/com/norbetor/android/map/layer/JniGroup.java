package com.norbetor.android.map.layer;

/**
 * Native bindings of floors (groups).
 */
class JniGroup {
    /**
     * Returns the native group of a floor, or 0 when the view has no such floor.
     */
    public static native long getFMGroup(long viewAddr, int groupId);
}
