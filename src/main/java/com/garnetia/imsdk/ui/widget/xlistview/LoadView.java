/*
 * An always-indeterminate ProgressBar whose startLoad and stopLoad only switch it between VISIBLE
 * and GONE; GONE also frees its layout space.
 */
package com.garnetia.imsdk.ui.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * A spinning loading mark: shown and turning between startLoad and stopLoad.
 */
public class LoadView extends ProgressBar {

    public LoadView(Context context) {
        super(context);
        // Set in each constructor so the bar spins instead of showing a fraction.
        setIndeterminate(true);
    }

    public LoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public LoadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setIndeterminate(true);
    }

    public void startLoad() {
        setVisibility(View.VISIBLE);
    }

    public void stopLoad() {
        setVisibility(View.GONE);
    }
}
