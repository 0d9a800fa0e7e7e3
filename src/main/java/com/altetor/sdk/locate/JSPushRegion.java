/*
 * Filter naming the users, buildings, floors and rails a push applies to, kept as four raw
 * ArrayLists. Lists start empty, can be replaced wholesale by the setters or grown one id at a
 * time by the add methods, and the getters hand out the live lists. JSPushManager.setPushRegion
 * passes an instance on to the push client.
 */
package com.altetor.sdk.locate;

import java.util.ArrayList;

/**
 * push范围类
 */
public class JSPushRegion {

    /**
     * 用户id的list
     */
    private ArrayList userIds;
    /**
     * 建筑id的list
     */
    private ArrayList buildingIds;
    /**
     * 楼层id的list
     */
    private ArrayList floorIds;
    /**
     * rail id的list
     */
    private ArrayList railIds;

    /**
     * 构造函数，初始化对象
     */
    public JSPushRegion() {
        this.userIds = new ArrayList();
        this.buildingIds = new ArrayList();
        this.floorIds = new ArrayList();
        this.railIds = new ArrayList();

    }

    /**
     * 构造函数
     *
     * @param _buildingIds
     * @param _floorIds
     * @param _railIds
     * @param _usersIds
     */
    public JSPushRegion(ArrayList _buildingIds, ArrayList _floorIds, ArrayList _railIds, ArrayList _usersIds) {
        // 初始化对象
        this.userIds = new ArrayList();
        // Empty lists are made first, so a null argument leaves that category empty rather than
        // null.
        this.buildingIds = new ArrayList();
        this.floorIds = new ArrayList();
        this.railIds = new ArrayList();
        // 判空
        if (_usersIds != null) {
            // The caller's list is kept by reference, not copied, so later changes on either side
            // show up in both.
            userIds = _usersIds;
        }
        if (_buildingIds != null) {
            buildingIds = _buildingIds;
        }
        if (_floorIds != null) {
            floorIds = _floorIds;
        }
        if (_railIds != null) {
            railIds = _railIds;
        }
    }

    /**
     * 添加方法
     *
     * @param _buildingId
     */
    public void addBuildingIds(String _buildingId) {
        // The raw list could hold any object, but these add methods only put Strings in.
        buildingIds.add(_buildingId);
    }

    /***
     * 添加方法
     *
     * @param _floorId
     */
    public void addFloorIds(String _floorId) {
        floorIds.add(_floorId);
    }

    /***
     * 添加方法
     *
     * @param _railId
     */
    public void addRailIds(String _railId) {
        railIds.add(_railId);
    }

    /***
     * 添加方法
     *
     * @param _userId
     */
    public void addUserIds(String _userId) {
        userIds.add(_userId);
    }

    /***
     * 返回方法
     *
     * @return
     */
    public ArrayList getBuildingIds() {
        // Returns the internal list itself; mutating it changes the region.
        return buildingIds;
    }

    /***
     * 返回方法
     *
     * @return
     */
    public ArrayList getFloorIds() {
        return floorIds;
    }

    /**
     * 返回方法
     *
     * @return
     */
    public ArrayList getRailIds() {
        return railIds;
    }

    /***
     * 返回方法
     *
     * @return
     */
    public ArrayList getUserIds() {
        return userIds;
    }

    /**
     * 设置方法
     *
     * @param _buildingIds
     */
    public void setBuildingIds(ArrayList _buildingIds) {
        // Stores the reference as given, including null; after a null, addBuildingIds throws
        // NullPointerException.
        buildingIds = _buildingIds;
    }

    /***
     * 设置方法
     *
     * @param _floorIds
     */
    public void setFloorIds(ArrayList _floorIds) {
        floorIds = _floorIds;
    }

    /***
     * 设置方法
     *
     * @param _railIds
     */
    public void setRailIds(ArrayList _railIds) {
        railIds = _railIds;
    }

    /***
     * 设置方法
     *
     * @param _usersIds
     */
    public void setUserIds(ArrayList _usersIds) {
        userIds = _usersIds;
    }
}
