/*
 * A swipe-menu list that measures every row at full height, so it can sit inside a scrolling
 * parent without its own scrolling.
 */
package com.garnetia.imsdk.ui.widget.swipe;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A swipe-menu list that shows all its rows at full height, for use inside a ScrollView.
 */
public class SwipeListView extends SwipeMenuListView {

    public SwipeListView(Context context) {
        super(context);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge limit makes the list measure all its rows. The shift keeps the size
        // clear of the top two bits, where MeasureSpec stores the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
