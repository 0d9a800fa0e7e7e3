/*
 * A Serializable bean with a group name and a flag for whether the whole group is chosen; the
 * setters take any value without checks, and the flag starts false.
 */
package com.garnetia.imsdk.model.multisend;

import java.io.Serializable;

/**
 * A friend group on the multi-send choose page and whether all of it is chosen.
 */
public class MultiSendGroup implements Serializable {

    private String groupName;
    private boolean groupIsSelected;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public boolean isGroupIsSelected() {
        return groupIsSelected;
    }

    public void setGroupIsSelected(boolean groupIsSelected) {
        this.groupIsSelected = groupIsSelected;
    }
}
