/*
 * A recursive Serializable bean. Each node has its own id, name, type and status, plus a list of
 * child organizations and a list of OrgUser staff, so one object can carry a whole subtree.
 * Nothing ties parentOrganizationId to the nesting; whoever fills the object sets both.
 */
package com.garnetia.imsdk.model.organization;

import java.io.Serializable;
import java.util.List;

/**
 * An organization or department (321008, 321009): its place in the tree, its departments and its staff.
 */
public class Organization implements Serializable {

    private String organizationId;
    private String organizationName;
    private String organizationType;
    private String status;
    /**
     * Points to the parent by id only; nothing checks that a child in organizations names this
     * node as its parent.
     */
    private String parentOrganizationId;
    /**
     * Child nodes of the same type; nothing initializes the list, so it is null until set.
     */
    private List<Organization> organizations;
    /**
     * Staff directly under this node. The getter returns the stored list itself, so changes made
     * through it change this object.
     */
    private List<OrgUser> individuals;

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

    public String getOrganizationType() {
        return organizationType;
    }

    public void setOrganizationType(String organizationType) {
        this.organizationType = organizationType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getParentOrganizationId() {
        return parentOrganizationId;
    }

    public void setParentOrganizationId(String parentOrganizationId) {
        this.parentOrganizationId = parentOrganizationId;
    }

    public List<Organization> getOrganizations() {
        return organizations;
    }

    public void setOrganizations(List<Organization> organizations) {
        this.organizations = organizations;
    }

    public List<OrgUser> getIndividuals() {
        return individuals;
    }

    public void setIndividuals(List<OrgUser> individuals) {
        this.individuals = individuals;
    }
}
