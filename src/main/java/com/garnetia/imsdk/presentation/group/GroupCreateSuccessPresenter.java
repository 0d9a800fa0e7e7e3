/*
 * createGroup works in two stages. TIMSDKServiceImpl first creates the group, and only its success
 * callback sends the optional notice, introduction and join option for the new group id. Those
 * three requests share one callback that ignores every result. createGroupSuccess is reported as
 * soon as they are sent, not after they finish.
 */
package com.garnetia.imsdk.presentation.group;

import android.text.TextUtils;

import com.garnetia.imsdk.service.TIMSDKServiceImpl;
import com.tencent.TIMCallBack;
import com.tencent.TIMGroupAddOpt;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;

/**
 * Creates a group with its members, then sets its notice, introduction and join option (the
 * labels of the join-option menu: 禁止加入, 需群主审核, 允许任何人加入); "空" or an empty text
 * leaves a text unset.
 */
public class GroupCreateSuccessPresenter {

    /**
     * Compared with equals, so only this exact text is skipped; the same text with spaces around
     * it is sent as real text.
     */
    private static final String EMPTY = "空";

    private final GroupCreateSuccessView view;

    public GroupCreateSuccessPresenter(GroupCreateSuccessView view) {
        this.view = view;
    }

    public void createGroup(String groupName, String groupType, ArrayList<String> members,
                            final String notice, final String introduction, final String addOption) {
        // A null member list becomes an empty one, so the group is created with no members listed.
        TIMSDKServiceImpl.createGroup(groupName, groupType, members == null ? new ArrayList<String>() : members,
                new TIMValueCallBack<String>() {
                    @Override
                    public void onError(int code, String desc) {
                        // Only the code reaches the view; desc is dropped.
                        view.createGroupError(code);
                    }

                    @Override
                    public void onSuccess(String groupId) {
                        TIMCallBack ignore = new TIMCallBack() {
                            @Override
                            public void onError(int code, String desc) {
                            }

                            @Override
                            public void onSuccess() {
                            }
                        };
                        if (!TextUtils.isEmpty(notice) && !EMPTY.equals(notice)) {
                            TIMSDKServiceImpl.modifyGroupNotification(groupId, notice, ignore);
                        }
                        if (!TextUtils.isEmpty(introduction) && !EMPTY.equals(introduction)) {
                            TIMSDKServiceImpl.modifyGroupIntroduction(groupId, introduction, ignore);
                        }
                        // An unknown or null label gives null, and then no join-option request is
                        // sent.
                        TIMGroupAddOpt opt = addOpt(addOption);
                        if (opt != null) {
                            TIMSDKServiceImpl.modifyGroupAddOpt(groupId, opt, ignore);
                        }
                        view.createGroupSuccess();
                    }
                });
    }

    /**
     * Matches the whole label exactly, spacing included; any other text returns null.
     */
    private static TIMGroupAddOpt addOpt(String label) {
        if ("允许任何人加入".equals(label)) {
            return TIMGroupAddOpt.TIM_GROUP_ADD_ANY;
        } else if ("需群主审核".equals(label)) {
            return TIMGroupAddOpt.TIM_GROUP_ADD_AUTH;
        } else if ("禁止加入".equals(label)) {
            return TIMGroupAddOpt.TIM_GROUP_ADD_FORBID;
        }
        return null;
    }
}
