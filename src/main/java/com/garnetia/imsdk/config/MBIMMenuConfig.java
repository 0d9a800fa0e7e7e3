/*
 * Holds, in display order, the items of the three popup menus the host configures. Each list
 * starts empty, so a menu the host leaves alone has no items.
 */
package com.garnetia.imsdk.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The items, in order, of the popup menus of the messages tab (EnumDefineConfig.MBIMMessageMenu),
 * the contacts tab (MBIMContactMenu) and the group list (MBIMGroupMenu).
 */
public class MBIMMenuConfig implements Serializable {

    /**
     * Setters keep the caller's list itself, not a copy, and store a null as given, which readers
     * then receive.
     */
    private List<Enum> messgeMenu = new ArrayList<>();
    private List<Enum> contactMenu = new ArrayList<>();
    private List groupMenu = new ArrayList();

    public List<Enum> getMessgeMenu() {
        return messgeMenu;
    }

    public void setMessgeMenu(List<Enum> messgeMenu) {
        this.messgeMenu = messgeMenu;
    }

    public List<Enum> getContactMenu() {
        return contactMenu;
    }

    public void setContactMenu(List<Enum> contactMenu) {
        this.contactMenu = contactMenu;
    }

    /** Raw, as the group list reads it: its items are EnumDefineConfig.MBIMGroupMenu values. */
    public List getGroupMenu() {
        return groupMenu;
    }

    /**
     * Takes a typed list but stores it in the raw field, which getGroupMenu returns as it is.
     */
    public void setGroupMenu(List<EnumDefineConfig.MBIMGroupMenu> groupMenu) {
        this.groupMenu = groupMenu;
    }
}
