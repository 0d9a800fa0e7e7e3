/*
 * Wraps both ViewPager touch entry points so an IllegalArgumentException from the base class is
 * caught and the event is reported as not handled; other exceptions and normal results pass
 * through unchanged.
 */
package com.drarodor.cloud2.activity.base;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The image viewer's ViewPager. A pinch on a zoomable page can hand the pager a pointer index it no
 * longer has, and ViewPager then throws IllegalArgumentException; such an event is dropped instead.
 */
public class ViewPagerFixed extends ViewPager {

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // false tells the parent that this pager did not consume the event.
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // false here means the pager does not take the gesture away from its child.
            return false;
        }
    }
}
