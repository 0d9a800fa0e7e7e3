/*
 * Keeps an independent on/off flag for each map gesture, plus a general gesture flag. Each setter
 * returns the controller, so calls can be chained, as in
 * setEnableMapRotate(false).setEnableMapTilt(false). Nothing here ties the general flag to the
 * others: setEnableMapGesture(false) leaves every individual getter unchanged, and combining them
 * is up to the code that reads these flags.
 */
package com.norbetor.android.map;

public class FMMapGestureEnableController extends FMEnableController {

    /**
     * Every flag starts true, so a new controller reports all gestures as enabled.
     */
    private boolean gestureEnabled = true;
    private boolean doubleTapEnabled = true;
    private boolean dragEnabled = true;
    private boolean longPressEnabled = true;
    private boolean rotateEnabled = true;
    private boolean scaleEnabled = true;
    private boolean singleTapEnabled = true;
    private boolean swipeEnabled = true;
    private boolean tiltEnabled = true;

    /**
     * Protected, so only this package or a subclass can create one.
     */
    protected FMMapGestureEnableController() {
    }

    public boolean isEnableMapDoubleTap() {
        return doubleTapEnabled;
    }

    public boolean isEnableMapDrag() {
        return dragEnabled;
    }

    public boolean isEnableMapGesture() {
        return gestureEnabled;
    }

    public boolean isEnableMapLongPress() {
        return longPressEnabled;
    }

    public boolean isEnableMapRotate() {
        return rotateEnabled;
    }

    public boolean isEnableMapScale() {
        return scaleEnabled;
    }

    public boolean isEnableMapSingleTap() {
        return singleTapEnabled;
    }

    public boolean isEnableMapSwipe() {
        return swipeEnabled;
    }

    public boolean isEnableMapTilt() {
        return tiltEnabled;
    }

    /**
     * Each setter writes only its own flag and never touches the general gesture flag.
     */
    public FMMapGestureEnableController setEnableMapDoubleTap(boolean enable) {
        doubleTapEnabled = enable;
        return this;
    }

    public FMMapGestureEnableController setEnableMapDrag(boolean enable) {
        dragEnabled = enable;
        return this;
    }

    public FMMapGestureEnableController setEnableMapGesture(boolean enable) {
        gestureEnabled = enable;
        return this;
    }

    public FMMapGestureEnableController setEnableMapLongPress(boolean enable) {
        longPressEnabled = enable;
        return this;
    }

    public FMMapGestureEnableController setEnableMapRotate(boolean enable) {
        rotateEnabled = enable;
        return this;
    }

    public FMMapGestureEnableController setEnableMapScale(boolean enable) {
        scaleEnabled = enable;
        return this;
    }

    public FMMapGestureEnableController setEnableMapSingleTap(boolean enable) {
        singleTapEnabled = enable;
        return this;
    }

    public FMMapGestureEnableController setEnableMapSwipe(boolean enable) {
        swipeEnabled = enable;
        return this;
    }

    public FMMapGestureEnableController setEnableMapTilt(boolean enable) {
        tiltEnabled = enable;
        return this;
    }

}
