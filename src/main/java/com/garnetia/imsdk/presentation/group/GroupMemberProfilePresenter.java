/*
 * Sends one member-level action for a group to TIMSDKServiceImpl and reports the outcome to the
 * GroupMemberProfileView given at construction. The actions are role change, mute, removal,
 * quitting and setting the name card. Each method starts one asynchronous SDK call and returns.
 * Its callback calls a success or error method on the view.
 */
package com.garnetia.imsdk.presentation.group;

import android.widget.CheckBox;

import com.garnetia.imsdk.service.TIMSDKServiceImpl;
import com.tencent.TIMCallBack;
import com.tencent.TIMGroupMemberResult;
import com.tencent.TIMValueCallBack;

import java.util.List;

/**
 * 群成员信息presenter
 */

public class GroupMemberProfilePresenter {

    private GroupMemberProfileView view;

    public GroupMemberProfilePresenter(GroupMemberProfileView view) {
        this.view = view;
    }

    /*设置或者取消管理员*/
    public void setGroupManager(String groupId, String userId, CheckBox status) {
        // The CheckBox itself is handed to the service, not a role value. This is the only error
        // path here that forwards the SDK error code to the view.
        TIMSDKServiceImpl.modifyGroupMemberInfoSetRole(groupId, userId, status, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                view.setGroupManagerError(i);
            }

            @Override
            public void onSuccess() {
                view.setGroupManagerSuccess();
            }
        });
    }

    /*禁言功能*/
    public void setForbiddingChat(String groupId, String userId, long time, final int status) {
        // time goes to the service unchanged. status is never sent to the SDK; it is only passed
        // back to the view on success, which is why it is final, so the callback can read it.
        TIMSDKServiceImpl.modifyGroupMemberInfoSetSilence(groupId, userId, time, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                view.setForbiddingChatError();
            }

            @Override
            public void onSuccess() {
                view.setForbiddingChatSuccess(status);
            }
        });
    }

    /*删除群成员*/
    public void deleteMember(String groupId, String memberId) {
        // The per-member result list is ignored: any success callback counts as success.
        TIMSDKServiceImpl.deleteGroupMember(groupId, memberId, new TIMValueCallBack<List<TIMGroupMemberResult>>() {
            @Override
            public void onError(int i, String s) {
                view.deleteMemberError();
            }

            @Override
            public void onSuccess(List<TIMGroupMemberResult> timGroupMemberResults) {
                view.deleteMemberSuccess();
            }
        });
    }

    /*退出群聊*/
    public void quitGroup(String groupId) {
        // The same quit request as in GroupInfoPresenter, reported to this screen's view.
        TIMSDKServiceImpl.quitGroup(groupId, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                view.quitGroupError();
            }

            @Override
            public void onSuccess() {
                view.quitGroupSuccess();
            }
        });
    }

    /*设置群名片*/
    public void setGroupCard(String groupId, String userId, String cardName) {
        // cardName is passed unchanged to the service. The view gets only success or failure, with
        // no error code.
        TIMSDKServiceImpl.modifyGroupMemberInfoSetNameCard(groupId, userId, cardName, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                view.setGroupCardError();
            }

            @Override
            public void onSuccess() {
                view.setGroupCardSuccess();
            }
        });
    }

}
