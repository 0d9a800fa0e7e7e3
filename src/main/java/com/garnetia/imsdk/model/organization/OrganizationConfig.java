/*
 * A Serializable pair of an organization's id and name, with plain getters and setters and no
 * checks; both fields are null until set.
 */
package com.garnetia.imsdk.model.organization;

import java.io.Serializable;

/**
 * An organization whose directory the host app shows in the contacts.
 */
public class OrganizationConfig implements Serializable {

    private String organizationId;
    private String organizationName;

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }
}
