/*
 * One-method listener; onCompassClick takes no arguments and returns nothing.
 */
package com.norbetor.android.map.event;

/**
 * 指南针点击监听
 */
public interface OnFMCompassListener {

    void onCompassClick();
}
