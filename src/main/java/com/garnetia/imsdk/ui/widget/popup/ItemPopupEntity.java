/*
 * Immutable menu item holding the value it stands for, its text and its icon.
 */
package com.garnetia.imsdk.ui.widget.popup;

/**
 * An item of a title-bar popup menu: the menu value it stands for (an EnumDefineConfig menu or
 * chat function), its text and its icon.
 */
public class ItemPopupEntity {

    /**
     * Typed as a plain Enum so values from different enums can share one list; readers compare or
     * cast it.
     */
    private final Enum type;
    private final String title;
    /**
     * 0 means no icon; TitlePopup then leaves the icon out.
     */
    private final int iconRes;

    public ItemPopupEntity(Enum type, String title, int iconRes) {
        this.type = type;
        this.title = title;
        this.iconRes = iconRes;
    }

    public Enum getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }
}
