/*
 * Holds the settings of one swipe-menu button, which SwipeMenuListView reads once when it builds a
 * row's buttons. The width is used directly as the button's layout width in pixels. The background
 * is a colour resource id, with 0 meaning none. The title size is read as sp.
 */
package com.garnetia.imsdk.ui.widget.swipe;

import android.content.Context;

/**
 * One button of a row's swipe menu: its width, background colour and title.
 */
public class SwipeMenuItem {

    private final Context context;
    private int background;
    private int width;
    private String title;
    private int titleSize = 16;
    /**
     * A colour value rather than a resource, passed straight to setTextColor; left at 0 the text
     * is transparent.
     */
    private int titleColor;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** A colour resource. */
    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }
}
