/*
 * A ViewPager that lets zoomed pictures in it take their gestures, while swallowing the
 * IllegalArgumentException that multi-touch sequences can raise inside the pager's touch handling.
 */
package com.garnetia.imsdk.ui.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager of the picture viewer: it lets a zoomed picture take the touches it wants, and
 * ignores the pointer errors a pinch can cause in ViewPager.
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false means the pager does not take over this event, so the page still
            // gets it.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The failing event is dropped as unconsumed instead of crashing the viewer.
            return false;
        }
    }
}
