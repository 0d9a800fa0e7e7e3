package com.garnetia.imsdk.ui.widget.swipe.load.interfaces;

import com.garnetia.imsdk.ui.widget.swipe.SwipeMenuListView;

/**
 * Told when a row starts and ends a swipe.
 */
public interface OnSwipeListener extends SwipeMenuListView.OnSwipeListener {
}
