/*
 * Holds one recipient of a multi-recipient send as a serializable pair of an id and a display
 * name, read and written through getters and setters.
 */
package com.garnetia.imsdk.model.multisend;

import java.io.Serializable;

/**
 * @Description:多人收件实体bean
 */

public class MultiSend implements  Serializable{

    private String herenId;
    private String displayName;
    public String getHerenId() {
        return herenId;
    }
    public void setHerenId(String herenId) {
        this.herenId = herenId;
    }
    public String getDisplayName() {
        return displayName;
    }
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
