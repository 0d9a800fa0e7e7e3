/*
 * Sends friend requests, single-user profile lookups and blacklist removals to TIMSDKServiceImpl,
 * and reports each outcome to the FriendApplyView given at construction. addFriend picks the
 * result whose identifier matches the requested id and turns its status into exactly one view
 * call, or two for an existing friend. The row position and id are passed back so the view can
 * update the matching entry. Of the three requests, only addFriend checks the view for null before
 * sending.
 */
package com.garnetia.imsdk.presentation.friend;

import com.garnetia.imsdk.service.TIMSDKServiceImpl;
import com.tencent.TIMFriendResult;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class FriendApplyPresenter {
    private FriendApplyView view;

    public FriendApplyPresenter(FriendApplyView view) {
        this.view=view;
    }

    /**
     * Returns without sending anything when view is null. On success, only the result for this id
     * is reported, so the caller's position and id come back unchanged.
     */
    public void addFriend(final int position, final String id, final String remark, final String groupName, final String addWording) {
        if(view==null){
            return;
        }
        TIMSDKServiceImpl.addFriend(id, remark, groupName, addWording, new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int i, String s) {
                view.addFriendError();
            }

            @Override
            public void onSuccess(List<TIMFriendResult> timFriendResults) {
                // Results for other identifiers are ignored. If no result matches id, the view
                // hears nothing at all.
                for(TIMFriendResult result:timFriendResults){
                    if(result.getIdentifer().equals(id)){
                        // Example: for a status of TIM_RESPONSE_FRIEND_STATUS_FRIEND_EXIST,
                        // existed_friend() runs and then status_pending(position) runs. For
                        // TIM_FRIEND_STATUS_SUCC, only status_succ(position, id) runs.
                        switch (result.getStatus()){
                            case TIM_RESPONSE_FRIEND_STATUS_FRIEND_EXIST:
                                view.existed_friend();
                                // falls through: an existing friend is also marked as pending
                            case TIM_ADD_FRIEND_STATUS_PENDING:
                                view.status_pending(position);
                                break;
                            case TIM_FRIEND_STATUS_SUCC:
                                view.status_succ(position,id);
                                break;
                            case TIM_ADD_FRIEND_STATUS_IN_OTHER_SIDE_BLACK_LIST:
                                view.status_in_other_side_black_list();
                                break;
                            case TIM_ADD_FRIEND_STATUS_IN_SELF_BLACK_LIST:
                                view.status_in_self_black_list(id);
                                break;
                            case TIM_ADD_FRIEND_STATUS_FRIEND_SIDE_FORBID_ADD:
                                view.status_friend_side_forbid_add();
                                break;
                        // Any status not listed above, including new ones from the IM service, is
                        // reported as a plain failure.
                        default:
                            view.status_failed();
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * The service takes a list of users, so the single identifier is wrapped in a one-element
     * list. Whatever profile list comes back is forwarded to the view unchanged.
     */
    public void toGetUsersProfile(String identifier) {
        List<String> users = new ArrayList<>();
        users.add(identifier);
        TIMSDKServiceImpl.getUserProfile(users, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {
                view.getUsersProfileError();
            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                view.getUsersProfileSuccess(timUserProfiles);
            }
        });
    }
    //解除黑名单

    public void delBlackList(String s){
        // The result list is not inspected, so any successful callback is reported as a successful
        // removal.
        TIMSDKServiceImpl.delBlackList(s,new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int code, String msg) {
                view.delBlackListError();
            }
            @Override
            public void onSuccess(List<TIMFriendResult> result) {
                //解除黑名单成功
               view.delBlackListSucc();
            }
        });
    }
}
