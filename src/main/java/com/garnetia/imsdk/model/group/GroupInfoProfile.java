/*
 * A plain serializable record of one group's details, filled field by field through setters. It
 * does no validation: every string and the role may be null, and every number is 0 until set.
 * Because whole instances are serialized and the class declares no serialVersionUID, adding,
 * removing or retyping fields changes its serialized form. Copies written before such a change
 * then fail to deserialize.
 */
package com.garnetia.imsdk.model.group;

import com.tencent.TIMGroupMemberRoleType;
import java.io.Serializable;

/**
 * What the IM keeps of a group (cached by GroupInfoProfileCache): its id, names, texts, owner, times, sizes and the user's role in it.
 */
public class GroupInfoProfile implements Serializable {

    private String groupId;
    private String groupName;
    /**
     * Kept as the raw string the caller supplied; nothing here checks it against known group
     * types.
     */
    private String groupType;
    private String groupFaceUrl;
    private String groupNotice;
    private String groupIntroduction;
    private String groupOwner;
    /**
     * The three times are stored exactly as supplied; no unit is converted here.
     */
    private long createTime;
    private long lastInfoTime;
    private long lastMsgTime;
    /**
     * memberNum and maxMemberNum are set separately, and nothing keeps the first at or below the
     * second.
     */
    private long memberNum;
    private long maxMemberNum;
    /**
     * Null until setRole is called, so readers must allow for a missing role.
     */
    private TIMGroupMemberRoleType role;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getGroupFaceUrl() {
        return groupFaceUrl;
    }

    public void setGroupFaceUrl(String groupFaceUrl) {
        this.groupFaceUrl = groupFaceUrl;
    }

    public String getGroupNotice() {
        return groupNotice;
    }

    public void setGroupNotice(String groupNotice) {
        this.groupNotice = groupNotice;
    }

    public String getGroupIntroduction() {
        return groupIntroduction;
    }

    public void setGroupIntroduction(String groupIntroduction) {
        this.groupIntroduction = groupIntroduction;
    }

    public String getGroupOwner() {
        return groupOwner;
    }

    public void setGroupOwner(String groupOwner) {
        this.groupOwner = groupOwner;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getLastInfoTime() {
        return lastInfoTime;
    }

    public void setLastInfoTime(long lastInfoTime) {
        this.lastInfoTime = lastInfoTime;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public long getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(long memberNum) {
        this.memberNum = memberNum;
    }

    public long getMaxMemberNum() {
        return maxMemberNum;
    }

    public void setMaxMemberNum(long maxMemberNum) {
        this.maxMemberNum = maxMemberNum;
    }

    public TIMGroupMemberRoleType getRole() {
        return role;
    }

    public void setRole(TIMGroupMemberRoleType role) {
        this.role = role;
    }
}
