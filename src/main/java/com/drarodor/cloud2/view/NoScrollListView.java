/*
 * Gives ListView a near-unlimited upper height bound while measuring, so it reports the height of
 * all its rows and leaves scrolling to the container. The width spec is passed through as given.
 */
package com.drarodor.cloud2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * a list that shows all its rows at full height, for use inside a scrolling screen (it does not scroll itself).
 */
public class NoScrollListView extends ListView {

    public NoScrollListView(Context context) {
        super(context);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest height a measure spec can carry, so every row is laid out.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The incoming height spec is never consulted, so the layout cannot cap this list's
        // height.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
