/*
 * Forwards a tap to onThrottledClick only when more than 500 ms have passed since the last
 * forwarded tap; dropped taps do not extend the wait.
 */
package com.brivavex.sdkmap.ui;

import android.view.View;

public abstract class ThrottledClickListener implements View.OnClickListener {
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        final long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > 500) {
            lastClickTime = currentTime;
            onThrottledClick(v);
        }
    }

    protected abstract void onThrottledClick(View view);
}
