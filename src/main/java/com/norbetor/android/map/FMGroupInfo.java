/*
 * Describes one group of a map: its identity, descriptive text and height, plus an ordered list of
 * FMLayerInfo. Only code in the same package can build or change it, through the protected
 * constructor and setters.
 */
package com.norbetor.android.map;

import java.util.ArrayList;

public class FMGroupInfo {

    private int groupId;
    private String groupName;
    private String groupAlias;
    private String groupDesc;
    private float groupHeight;

    /**
     * Starts empty, so getGroupLayerCount reports 0 until setLayers. getLayers returns this list
     * itself, so edits made by a caller show up here.
     */
    private ArrayList<FMLayerInfo> layers = new ArrayList<FMLayerInfo>();

    protected FMGroupInfo(int gid) {
        groupId = gid;
    }

    public String getGroupAlias() {
        return groupAlias;
    }

    public String getGroupDesc() {
        return groupDesc;
    }

    public float getGroupHeight() {
        return groupHeight;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getGroupLayerCount() {
        return layers.size();
    }

    public String getGroupName() {
        return groupName;
    }

    public ArrayList<FMLayerInfo> getLayers() {
        return layers;
    }

    protected void setGroupAlias(String alias) {
        groupAlias = alias;
    }

    protected void setGroupDesc(String desc) {
        groupDesc = desc;
    }

    protected void setGroupHeight(float height) {
        groupHeight = height;
    }

    protected void setGroupName(String name) {
        groupName = name;
    }

    /**
     * Stores the list passed in rather than a copy.
     */
    protected void setLayers(ArrayList<FMLayerInfo> layers) {
        this.layers = layers;
    }
}
