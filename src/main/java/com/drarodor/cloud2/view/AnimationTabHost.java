/*
 * Switches tabs as TabHost does, then slides the two pages, but only when a real change between
 * two distinct page views took place. The sign of the index change picks the direction.
 */
package com.drarodor.cloud2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TabHost;

/**
 * A TabHost whose pages slide: moving to a tab on the right slides the old page out to the left and
 * the new one in from the right, and the other way round.
 */
public class AnimationTabHost extends TabHost {

    private static final long DURATION_MS = 250;

    public AnimationTabHost(Context context) {
        super(context);
    }

    public AnimationTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getTabCount() {
        // Gives 0 while there is no tab widget yet, instead of failing.
        return getTabWidget() == null ? 0 : getTabWidget().getTabCount();
    }

    @Override
    public void setCurrentTab(int index) {
        // The old tab and page are read before the switch, because super.setCurrentTab replaces
        // the current view.
        int old = getCurrentTab();
        View oldView = getCurrentView();
        super.setCurrentTab(index);
        View newView = getCurrentView();
        // Skips the animation when there was no earlier tab (-1), the tab is unchanged, or a page
        // view is missing or shared.
        if (old < 0 || old == index || oldView == null || newView == null || oldView == newView) {
            return;
        }
        // Example: from tab 1 to tab 3 the direction is 1. The old page moves from 0 to -1 parent
        // widths and the new one from +1 to 0.
        float direction = index > old ? 1f : -1f;
        oldView.startAnimation(slide(0f, -direction));
        newView.startAnimation(slide(direction, 0f));
    }

    private static Animation slide(float fromX, float toX) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
                Animation.RELATIVE_TO_PARENT, toX, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
        animation.setDuration(DURATION_MS);
        return animation;
    }
}
