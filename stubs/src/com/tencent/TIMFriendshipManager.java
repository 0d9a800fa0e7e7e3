// Stand-in for the Tencent IM SDK 2.x (TIMFriendshipManager): plain working replacement, no network.
package com.tencent;

import java.util.List;

/** Friends, friend groups, friend requests, black list and the profile of the logged-in user. */
public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    private TIMStore s() {
        return TIMStore.get();
    }

    public void getSelfProfile(TIMValueCallBack<TIMUserProfile> cb) { s().getSelfProfile(cb); }

    public void getUsersProfile(List<String> users, TIMValueCallBack<List<TIMUserProfile>> cb) { s().getUsersProfile(users, cb); }

    /** Finds a registered user by exact identifier. */
    public void searchFriend(String identifier, TIMValueCallBack<TIMUserProfile> cb) { s().searchUser(identifier, cb); }

    public void setNickName(String nick, TIMCallBack cb) { s().setProfile(TIMStore.P_NICK, nick, cb); }

    public void setFaceUrl(String url, TIMCallBack cb) { s().setProfile(TIMStore.P_FACE, url, cb); }

    public void setSelfSignature(String signature, TIMCallBack cb) { s().setProfile(TIMStore.P_SIGN, signature, cb); }

    public void setAllowType(TIMFriendAllowType type, TIMCallBack cb) { s().setAllowType(type, cb); }

    public void setFriendRemark(String identifier, String remark, TIMCallBack cb) { s().setFriendRemark(identifier, remark, cb); }

    public void addFriend(List<TIMAddFriendRequest> requests, TIMValueCallBack<List<TIMFriendResult>> cb) { s().addFriend(requests, cb); }

    public void addFriendResponse(TIMFriendAddResponse response, TIMValueCallBack<TIMFriendResult> cb) { s().addFriendResponse(response, cb); }

    public void delFriend(TIMDelFriendType type, List<TIMAddFriendRequest> users, TIMValueCallBack<List<TIMFriendResult>> cb) { s().delFriend(type, users, cb); }

    /**
     * Friend requests and decisions of the current user, newest first.
     * @param flags profile fields wanted (all are given here)
     * @param futureFlags 0x1 requests to me, 0x2 requests I sent, 0x4 recommendations, 0x8 decided
     */
    public void getFutureFriends(long flags, long futureFlags, List<String> custom, TIMFriendFutureMeta meta,
                                 TIMValueCallBack<TIMGetFriendFutureListSucc> cb) {
        // The flags and custom arguments are ignored and every profile field comes back, whereas
        // the SDK returns only the fields that flags and the custom keys ask for.
        s().getFutureFriends(futureFlags, meta, cb);
    }

    public void deleteDecide(List<String> users, TIMValueCallBack<List<TIMFriendResult>> cb) { s().deleteDecide(users, cb); }

    public void deletePendency(TIMPendencyGetType type, List<String> users, TIMValueCallBack<List<TIMFriendResult>> cb) { s().deletePendency(type, users, cb); }

    /** Marks the requests to me up to timestamp (seconds) read. */
    public void pendencyReport(long timestamp, TIMCallBack cb) { s().futureReport(TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE, timestamp, cb); }

    /** Marks the decisions up to timestamp read. */
    public void decideReport(long timestamp, TIMCallBack cb) { s().futureReport(TIMFutureFriendType.TIM_FUTURE_FRIEND_DECIDE_TYPE, timestamp, cb); }

    /** Marks the recommendations and decisions up to timestamp read. */
    public void recommendReport(long timestamp, TIMCallBack cb) { s().futureReport(TIMFutureFriendType.TIM_FUTURE_FRIEND_RECOMMEND_TYPE, timestamp, cb); }

    public void createFriendGroup(List<String> names, List<String> users, TIMValueCallBack<List<TIMFriendResult>> cb) { s().createFriendGroup(names, users, cb); }

    public void deleteFriendGroup(List<String> names, TIMCallBack cb) { s().deleteFriendGroup(names, cb); }

    public void renameFriendGroupName(String oldName, String newName, TIMCallBack cb) { s().renameFriendGroup(oldName, newName, cb); }

    public void getFriendGroups(List<String> names, TIMValueCallBack<List<TIMFriendGroup>> cb) { s().answer(cb, s().friendGroups(names)); }

    public void addFriendsToFriendGroup(String name, List<String> users, TIMValueCallBack<List<TIMFriendResult>> cb) { s().moveFriends(name, users, true, cb); }

    public void delFriendsFromFriendGroup(String name, List<String> users, TIMValueCallBack<List<TIMFriendResult>> cb) { s().moveFriends(name, users, false, cb); }

    public void addBlackList(List<String> users, TIMValueCallBack<List<TIMFriendResult>> cb) { s().blackList(users, true, cb); }

    public void delBlackList(List<String> users, TIMValueCallBack<List<TIMFriendResult>> cb) { s().blackList(users, false, cb); }

    public void getBlackList(TIMValueCallBack<List<String>> cb) { s().answer(cb, s().blackList()); }
}
