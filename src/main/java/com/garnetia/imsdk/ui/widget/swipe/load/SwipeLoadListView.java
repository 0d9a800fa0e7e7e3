/*
 * Turns on the pull-to-refresh header that SwipeMenuListView leaves out. It adds a setter that
 * takes this package's menu-click listener with no result and wraps it in the parent's listener
 * type, always answering false.
 */
package com.garnetia.imsdk.ui.widget.swipe.load;

import android.content.Context;
import android.util.AttributeSet;

import com.garnetia.imsdk.ui.widget.swipe.SwipeMenu;
import com.garnetia.imsdk.ui.widget.swipe.SwipeMenuListView;

/**
 * A swipe-menu list with pull-to-refresh and load-more.
 */
public class SwipeLoadListView extends SwipeMenuListView {

    public SwipeLoadListView(Context context) {
        super(context);
    }

    public SwipeLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeLoadListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean hasRefreshHeader() {
        // XListView reads this during construction, so the header is added then; list positions
        // run one ahead of adapter positions.
        return true;
    }

    public void setOnMenuItemClickListener(
            final com.garnetia.imsdk.ui.widget.swipe.load.interfaces.OnMenuItemClickListener listener) {
        // A null listener clears the parent's listener instead of being wrapped.
        super.setOnMenuItemClickListener(listener == null ? null : new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                listener.onMenuItemClick(position, menu, index);
                return false;
            }
        });
    }
}
