/*
 * Plain holder pairing a group name with a child identifier, so that a selected entry can be found
 * again by its group and child.
 */
package com.garnetia.imsdk.model.friend;

//记录选中的名片，回退的时候判断选中状态
public class DeleteSelectedMember {

    private String checkedGroupName;//分组
    private String checkedChildName;//用户ID

    public String getCheckedGroupName() {
        return checkedGroupName;
    }

    public void setCheckedGroupName(String checkedGroupName) {
        this.checkedGroupName = checkedGroupName;
    }

    public String getCheckedChildName() {
        return checkedChildName;
    }

    public void setCheckedChildName(String checkedChildName) {
        this.checkedChildName = checkedChildName;
    }

}
