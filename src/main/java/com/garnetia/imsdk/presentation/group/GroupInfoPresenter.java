/*
 * Sends group-detail requests and group edits from the group-info screen to TIMSDKServiceImpl, and
 * reports each outcome to the GroupInfoView given at construction. Each method starts at most one
 * asynchronous SDK call and returns at once. The result arrives later in an anonymous callback,
 * which calls the matching view method. Both fetch variants deliver the same list type to the same
 * two view methods. The notice, introduction, receive-option and join-option edits report only
 * failures, through the shared modifyError. The view gets no signal when they succeed.
 */
package com.garnetia.imsdk.presentation.group;

import android.text.TextUtils;

import com.garnetia.imsdk.service.TIMSDKServiceImpl;
import com.tencent.TIMCallBack;
import com.tencent.TIMGroupAddOpt;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMValueCallBack;

import java.util.List;

/**
 * 群资料presenter
 */

public class GroupInfoPresenter {

    /**
     * Set once in the constructor and used directly by every callback below.
     */
    private GroupInfoView view;

    public GroupInfoPresenter(GroupInfoView view) {
        this.view = view;
    }

    /*获取群信息*/
    public void isGroupShowInfo(String groupId) {
        // The SDK error code and message are dropped, so the view only learns that the fetch
        // failed. On success the SDK list goes to showGroupInfo unchanged.
        TIMSDKServiceImpl.getGroupDetailInfo(groupId, new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onError(int i, String s) {
                view.showGroupInfoError();
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfo> timGroupDetailInfos) {
                view.showGroupInfo(timGroupDetailInfos);
            }
        });
    }

    /*获取群信息*/
    public void notGroupShowInfo(String groupId) {
        // Same flow as isGroupShowInfo, but the data comes from getGroupPublicInfo. Both paths end
        // in showGroupInfo or showGroupInfoError, so the view cannot tell which one produced the
        // list.
        TIMSDKServiceImpl.getGroupPublicInfo(groupId, new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onError(int i, String s) {
                view.showGroupInfoError();
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfo> timGroupDetailInfos) {
                view.showGroupInfo(timGroupDetailInfos);
            }
        });
    }

    /*修改群名称*/
    public void modifyGroupName(String groupId, String groupName) {
        // Unlike the other edits, renaming has distinct success and failure hooks on the view.
        TIMSDKServiceImpl.modifyGroupName(groupId, groupName, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                view.modifyGroupNameError();
            }

            @Override
            public void onSuccess() {
                view.modifyGroupNameSucc();
            }
        });
    }

    /*修改群公告*/
    public void modifyGroupNotice(String groupId, String notice) {
        TIMSDKServiceImpl.modifyGroupNotification(groupId, notice, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                view.modifyError();
            }

            // Success is silent: only a failure reaches the view, through modifyError.
            @Override
            public void onSuccess() {
            }
        });
    }

    /*修改群介绍*/
    public void modifyGroupIntroduction(String groupId, String introduction) {
        TIMSDKServiceImpl.modifyGroupIntroduction(groupId, introduction, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                view.modifyError();
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    /*修改群接收消息选项*/
    public void modifyGroupReceiveMessageOpt(String groupId, String type) {
        // The label must equal one of three exact strings. A null or empty label, or any other
        // text, makes no SDK call and no view callback. For example, "接收并提醒消息" maps to
        // ReceiveAndNotify.
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("不接收消息")) {
                TIMSDKServiceImpl.modifyReceiveMessageOpt(groupId, TIMGroupReceiveMessageOpt.NotReceive, new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        view.modifyError();
                    }

                    @Override
                    public void onSuccess() {
                        // Only this branch does anything on success, and it just prints to
                        // standard output without a newline. The other two success bodies are
                        // empty.
                        System.out.print("修改消息提醒-不接收");
                    }
                });
            } else if (type.equals("接收并提醒消息")) {
                TIMSDKServiceImpl.modifyReceiveMessageOpt(groupId, TIMGroupReceiveMessageOpt.ReceiveAndNotify, new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        view.modifyError();
                    }

                    @Override
                    public void onSuccess() {
                    }
                });
            } else if (type.equals("接收不提醒消息")) {
                TIMSDKServiceImpl.modifyReceiveMessageOpt(groupId, TIMGroupReceiveMessageOpt.ReceiveNotNotify, new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        view.modifyError();
                    }

                    @Override
                    public void onSuccess() {
                    }
                });
            }
        }
    }

    /*修改群加入选项*/
    public void modifyAddOpt(String groupId, String type) {
        // Uses the same exact-label mapping as the receive option: the three labels map to
        // TIM_GROUP_ADD_FORBID, TIM_GROUP_ADD_AUTH and TIM_GROUP_ADD_ANY. Any other label, null or
        // empty does nothing.
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("禁止加入")) {
                TIMSDKServiceImpl.modifyGroupAddOpt(groupId, TIMGroupAddOpt.TIM_GROUP_ADD_FORBID, new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        view.modifyError();
                    }

                    @Override
                    public void onSuccess() {
                    }
                });
            } else if (type.equals("需群主审核")) {
                TIMSDKServiceImpl.modifyGroupAddOpt(groupId, TIMGroupAddOpt.TIM_GROUP_ADD_AUTH, new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        view.modifyError();
                    }

                    @Override
                    public void onSuccess() {
                    }
                });
            } else if (type.equals("允许任何人加入")) {
                TIMSDKServiceImpl.modifyGroupAddOpt(groupId, TIMGroupAddOpt.TIM_GROUP_ADD_ANY, new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        view.modifyError();
                    }

                    @Override
                    public void onSuccess() {
                    }
                });
            }
        }
    }

    /*退群*/
    public void quitGroup(String groupId) {
        // The result goes to the view's quitGroup hooks, separate from the dismiss hooks below.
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

    /*解散群*/
    public void dismissGroup(String groupId) {
        // Calls the service's deleteGroup, but reports through the view's dismissGroup hooks.
        TIMSDKServiceImpl.deleteGroup(groupId, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                view.dismissGroupError();
            }

            @Override
            public void onSuccess() {
                view.dismissGroupSuccess();
            }
        });
    }

    /**
     * The reason text is passed unchanged to applyJoinGroup. The outcome goes to groupApplySuccess
     * or groupApplyError.
     */
    public void applyAddGroup(String groupId,String reason){
        TIMSDKServiceImpl.applyJoinGroup(groupId, reason, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                view.groupApplyError();
            }

            @Override
            public void onSuccess() {
                view.groupApplySuccess();
            }
        });
    }
}
