/*
 * Four independent layer gesture switches, all on by default. Each setter returns this so calls
 * chain: setEnableLayerSingleTap(false).setEnableLayerSwipe(false) leaves only double tap and long
 * press enabled.
 */
package com.norbetor.android.map;

/**
 * 图层手势开关控制器
 */
public class FMLayerGestureEnableController extends FMEnableController {
    private boolean singleTapEnabled = true;
    private boolean doubleTapEnabled = true;
    private boolean longPressEnabled = true;
    private boolean swipeEnabled = true;

    /**
     * Protected, so instances come only from package code or subclasses.
     */
    protected FMLayerGestureEnableController() {
    }

    public boolean isEnableLayerSingleTap() {
        return singleTapEnabled;
    }

    public boolean isEnableLayerDoubleTap() {
        return doubleTapEnabled;
    }

    public boolean isEnableLayerLongPress() {
        return longPressEnabled;
    }

    public boolean isEnableLayerSwipe() {
        return swipeEnabled;
    }

    public FMLayerGestureEnableController setEnableLayerSingleTap(boolean enable) {
        singleTapEnabled = enable;
        return this;
    }

    public FMLayerGestureEnableController setEnableLayerDoubleTap(boolean enable) {
        doubleTapEnabled = enable;
        return this;
    }

    public FMLayerGestureEnableController setEnableLayerLongPress(boolean enable) {
        longPressEnabled = enable;
        return this;
    }

    public FMLayerGestureEnableController setEnableLayerSwipe(boolean enable) {
        swipeEnabled = enable;
        return this;
    }
}
