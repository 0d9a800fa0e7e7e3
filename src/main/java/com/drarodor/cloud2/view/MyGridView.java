/*
 * Measures as a GridView whose height limit is so large that it reports the height of every row
 * instead of a scrolling window. The width spec is passed through unchanged.
 */
package com.drarodor.cloud2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * a grid that takes the full height of all its cells, so it can sit inside a ScrollView.
 */
public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest height a measure spec can carry, so every row is laid out.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The parent's height spec is dropped entirely, so a fixed height given in the layout has
        // no effect here.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
