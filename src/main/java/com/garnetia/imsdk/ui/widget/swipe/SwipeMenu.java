/*
 * Holds the context and an ordered list of swipe buttons. getMenuItems returns the live list, so
 * changes made through it take effect directly.
 */
package com.garnetia.imsdk.ui.widget.swipe;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons a row shows when swiped to the left.
 */
public class SwipeMenu {

    private final Context context;
    private final List<SwipeMenuItem> menuItems = new ArrayList<>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        // No checks are made: the same item or null can be added, and items keep the order they
        // were added in.
        menuItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }
}
