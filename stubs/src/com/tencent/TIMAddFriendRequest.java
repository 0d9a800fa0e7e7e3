// Stand-in for the Tencent IM SDK 2.x (TIMAddFriendRequest): plain working replacement, no network.
package com.tencent;

public class TIMAddFriendRequest {
    private String identifier = "";
    private String addWording = "";
    private String remark = "";
    private String friendGroup = "";
    private String addSource = "";

    public void setIdentifier(String identifier) { this.identifier = identifier == null ? "" : identifier; }

    public String getIdentifier() { return identifier; }

    public void setAddWording(String addWording) { this.addWording = addWording == null ? "" : addWording; }

    public String getAddWording() { return addWording; }

    public void setRemark(String remark) { this.remark = remark == null ? "" : remark; }

    public String getRemark() { return remark; }

    public void setFriendGroup(String friendGroup) { this.friendGroup = friendGroup == null ? "" : friendGroup; }

    public String getFriendGroup() { return friendGroup; }

    public void setAddSource(String addSource) { this.addSource = addSource == null ? "" : addSource; }

    public String getAddSource() { return addSource; }
}
