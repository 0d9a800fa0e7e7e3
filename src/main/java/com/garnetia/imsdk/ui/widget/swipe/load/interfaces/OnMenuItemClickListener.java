package com.garnetia.imsdk.ui.widget.swipe.load.interfaces;

import com.garnetia.imsdk.ui.widget.swipe.SwipeMenu;

/**
 * Told the row position, its swipe menu and the index of the button tapped.
 */
public interface OnMenuItemClickListener {

    void onMenuItemClick(int position, SwipeMenu menu, int index);
}
