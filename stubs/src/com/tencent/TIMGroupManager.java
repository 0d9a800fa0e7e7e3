// Stand-in for the Tencent IM SDK 2.x (TIMGroupManager): plain working replacement, no network.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

/** Groups, members, roles and join requests. Group types: "Private", "Public", "ChatRoom". */
public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    private TIMStore s() {
        return TIMStore.get();
    }

    public class CreateGroupParam {
        String groupType = "Private";
        String groupName = "";
        String groupId = "";
        String notification = "";
        String introduction = "";
        String faceUrl = "";
        TIMGroupAddOpt addOption;
        long maxMemberNum;
        List<TIMGroupMemberInfo> members = new ArrayList<>();

        public CreateGroupParam setGroupType(String type) { this.groupType = type; return this; }

        public CreateGroupParam setGroupName(String name) { this.groupName = name; return this; }

        public CreateGroupParam setGroupId(String id) { this.groupId = id; return this; }

        public CreateGroupParam setNotification(String notification) { this.notification = notification; return this; }

        public CreateGroupParam setIntroduction(String introduction) { this.introduction = introduction; return this; }

        public CreateGroupParam setFaceUrl(String faceUrl) { this.faceUrl = faceUrl; return this; }

        public CreateGroupParam setAddOption(TIMGroupAddOpt opt) { this.addOption = opt; return this; }

        public CreateGroupParam setMaxMemberNum(long n) { this.maxMemberNum = n; return this; }

        public CreateGroupParam setMembers(List<TIMGroupMemberInfo> members) {
            this.members = members == null ? new ArrayList<>() : members;
            return this;
        }
    }

    public void createGroup(CreateGroupParam param, TIMValueCallBack<String> cb) { s().createGroup(param, cb); }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) { s().applyJoinGroup(groupId, reason, cb); }

    public void quitGroup(String groupId, TIMCallBack cb) { s().quitGroup(groupId, cb); }

    public void deleteGroup(String groupId, TIMCallBack cb) { s().deleteGroup(groupId, cb); }

    public void inviteGroupMember(String groupId, List<String> users, TIMValueCallBack<List<TIMGroupMemberResult>> cb) { s().inviteGroupMember(groupId, users, cb); }

    public void deleteGroupMember(String groupId, List<String> users, TIMValueCallBack<List<TIMGroupMemberResult>> cb) { s().deleteGroupMember(groupId, users, cb); }

    public void getGroupList(TIMValueCallBack<List<TIMGroupBaseInfo>> cb) { s().getGroupList(cb); }

    /** Details of groups the user is in. */
    public void getGroupDetailInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfo>> cb) { s().getGroupInfo(groupIds, true, cb); }

    /** Details of any groups. */
    public void getGroupPublicInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfo>> cb) { s().getGroupInfo(groupIds, false, cb); }

    public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> cb) { s().getGroupMembers(groupId, cb); }

    /** Public groups whose name holds the keyword or whose id is it; pageIndex from 0. */
    public void searchGroup(String keyword, long flags, List<String> custom, int pageIndex, int pageSize,
                            TIMValueCallBack<TIMGroupSearchSucc> cb) {
        // flags and custom are ignored here; the real SDK uses them to choose which group fields
        // and custom fields to return.
        s().searchGroup(keyword, pageIndex, pageSize, cb);
    }

    public void modifyGroupName(String groupId, String name, TIMCallBack cb) { s().modifyGroup(groupId, TIMStore.G_NAME, name, cb); }

    public void modifyGroupNotification(String groupId, String notification, TIMCallBack cb) { s().modifyGroup(groupId, TIMStore.G_NOTICE, notification, cb); }

    public void modifyGroupIntroduction(String groupId, String introduction, TIMCallBack cb) { s().modifyGroup(groupId, TIMStore.G_INTRO, introduction, cb); }

    public void modifyGroupFaceUrl(String groupId, String url, TIMCallBack cb) { s().modifyGroup(groupId, TIMStore.G_FACE, url, cb); }

    public void modifyGroupAddOpt(String groupId, TIMGroupAddOpt opt, TIMCallBack cb) { s().modifyGroupAddOpt(groupId, opt, cb); }

    /** The current user's own receive option for the group. */
    public void modifyReceiveMessageOpt(String groupId, TIMGroupReceiveMessageOpt opt, TIMCallBack cb) { s().modifyReceiveOpt(groupId, opt, cb); }

    public void modifyGroupMemberInfoSetRole(String groupId, String user, TIMGroupMemberRoleType role, TIMCallBack cb) { s().setRole(groupId, user, role, cb); }

    /** Silences the member for the given seconds (0 lifts it). */
    public void modifyGroupMemberInfoSetSilence(String groupId, String user, long seconds, TIMCallBack cb) { s().setSilence(groupId, user, seconds, cb); }

    public void modifyGroupMemberInfoSetNameCard(String groupId, String user, String nameCard, TIMCallBack cb) { s().setNameCard(groupId, user, nameCard, cb); }

    /** Join requests the current user may handle, newest first. */
    public void getGroupPendencyList(TIMGroupPendencyGetParam param, TIMValueCallBack<TIMGroupPendencyListGetSucc> cb) { s().getGroupPendencyList(param, cb); }

    /** Marks the join requests up to timestamp (seconds or milliseconds) read. */
    public void reportGroupPendency(long timestamp, TIMCallBack cb) { s().reportGroupPendency(timestamp, cb); }
}
