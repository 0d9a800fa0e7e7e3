/*
 * Sends a request to join a group through the IM service and reports only success or failure to a
 * GroupApplyView; the error code and description are not passed on.
 */
package com.garnetia.imsdk.presentation.group;

import com.garnetia.imsdk.service.TIMSDKServiceImpl;
import com.tencent.TIMCallBack;

public class GroupApplyPresenter {
    private GroupApplyView view;

    public GroupApplyPresenter(GroupApplyView view) {
        this.view = view;
    }

    /**
     * 申请加群
     */
    public void applyAddGroup(final String groupId, final String reason){
        // A null group id returns with no view callback.
        if(groupId == null){
            return;
        }

        TIMSDKServiceImpl.applyJoinGroup(groupId, reason, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                view.groupApplyError();
            }

            @Override
            public void onSuccess() {
                //申请加群请求成功
                view.groupApplySuccess();
            }
        });
        }
}
