package com.drarodor.cloud2.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;
import android.widget.Scroller;

/**
 * Provides the ability to compute the scroll offsets back from
 * {@link #fling(int, int, int, int, int, int, int, int, int, int)}.
 * <p/>
 * This is a thin wrapper around {@link Scroller} (before API 9) or
 * {@link OverScroller}.
 */
public abstract class ScrollerCompat {

    /**
     * Chooses the backing scroller once, by the running API level: Scroller below 9, OverScroller
     * from 9 on.
     */
    public static ScrollerCompat create(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return new LegacyScroller(context);
        } else {
            return new ModernScroller(context);
        }
    }

    /**
     * Computes the current scroll offset.
     *
     * @return True if the scroll is still in progress, false if it has finished.
     */
    public abstract boolean computeScrollOffset();

    /**
     * Starts a fling clamped to [minX, maxX] and [minY, maxY]; fuzzyX and fuzzyY are the
     * overscroll distances allowed past those bounds.
     */
    public abstract void fling(int startX, int startY, int velocityX,
                               int velocityY, int minX, int maxX, int minY, int maxY,
                               int fuzzyX, int fuzzyY);

    /**
     * Force the finished field to a particular value.
     *
     */
    public abstract void forceFinished(boolean finished);

    /**
     * Returns the current X offset in the scroll.
     *
     */
    public abstract int getCurrX();

    /**
     * Returns the current Y offset in the scroll.
     *
     */
    public abstract int getCurrY();

    /**
     * OverScroller only exists from API 9, which create checks before building this class.
     */
    @TargetApi(9)
    private static class ModernScroller extends ScrollerCompat {
        private OverScroller overScroller;

        public ModernScroller(Context context) {
            overScroller = new OverScroller(context);
        }

        @Override
        public boolean computeScrollOffset() {
            return overScroller.computeScrollOffset();
        }

        @Override
        public void fling(int startX, int startY, int velocityX, int velocityY,
                          int minX, int maxX, int minY, int maxY, int fuzzyX, int fuzzyY) {
            overScroller.fling(startX, startY, velocityX, velocityY, minX, maxX,
                    minY, maxY, fuzzyX, fuzzyY);
        }

        @Override
        public void forceFinished(boolean finished) {
            overScroller.forceFinished(finished);
        }

        @Override
        public int getCurrX() {
            return overScroller.getCurrX();
        }

        @Override
        public int getCurrY() {
            return overScroller.getCurrY();
        }
    }

    /**
     * Used below API 9, where OverScroller is missing.
     */
    private static class LegacyScroller extends ScrollerCompat {
        private Scroller scroller;

        public LegacyScroller(Context context) {
            scroller = new Scroller(context);
        }

        @Override
        public boolean computeScrollOffset() {
            return scroller.computeScrollOffset();
        }

        // Scroller has no overscroll, so fuzzyX and fuzzyY are ignored
        @Override
        public void fling(int startX, int startY, int velocityX, int velocityY,
                          int minX, int maxX, int minY, int maxY, int fuzzyX, int fuzzyY) {
            scroller.fling(startX, startY, velocityX, velocityY, minX, maxX,
                    minY, maxY);
        }

        @Override
        public void forceFinished(boolean finished) {
            scroller.forceFinished(finished);
        }

        @Override
        public int getCurrX() {
            return scroller.getCurrX();
        }

        @Override
        public int getCurrY() {
            return scroller.getCurrY();
        }

    }

}
