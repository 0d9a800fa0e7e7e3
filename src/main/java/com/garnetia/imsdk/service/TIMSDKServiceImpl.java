/*
 * Wraps the Tencent IM SDK and its TLS login helper in one service class. Nearly every method gets
 * a singleton manager (TIMManager, TIMFriendshipManager, TIMGroupManager, TIMGroupAssistant,
 * TIMFriendshipProxy or TLSLoginHelper), builds any request object the call needs from its plain
 * arguments, and forwards the caller's callback unchanged. Results of those calls arrive later
 * through TIMCallBack or TIMValueCallBack, so no method here waits for the server or inspects an
 * outcome. A few methods instead read the SDK's local caches and return lists or booleans at once.
 * Shared state is limited to three static sequence values read by the friendship paging request,
 * and the only side effect outside the SDK is the refresh event fired when group system messages
 * are reported read.
 */
package com.garnetia.imsdk.service;

import android.text.TextUtils;
import android.widget.CheckBox;

import com.garnetia.imsdk.presentation.conversation.ConversationView;
import com.garnetia.imsdk.service.event.RefreshEvent;
import com.garnetia.imsdk.service.register.UnReadMessagesListener;
import com.tencent.TIMAddFriendRequest;
import com.tencent.TIMCallBack;
import com.tencent.TIMConnListener;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMDelFriendType;
import com.tencent.TIMFriendAddResponse;
import com.tencent.TIMFriendAllowType;
import com.tencent.TIMFriendFutureMeta;
import com.tencent.TIMFriendGroup;
import com.tencent.TIMFriendResponseType;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMFriendshipProxy;
import com.tencent.TIMGetFriendFutureListSucc;
import com.tencent.TIMGroupAddOpt;
import com.tencent.TIMGroupAssistant;
import com.tencent.TIMGroupBaseInfo;
import com.tencent.TIMGroupCacheInfo;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMGroupMemberResult;
import com.tencent.TIMGroupMemberRoleType;
import com.tencent.TIMGroupPendencyGetParam;
import com.tencent.TIMGroupPendencyListGetSucc;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMGroupSearchSucc;
import com.tencent.TIMManager;
import com.tencent.TIMPageDirectionType;
import com.tencent.TIMPendencyGetType;
import com.tencent.TIMUser;
import com.tencent.TIMUserProfile;
import com.tencent.TIMUserStatusListener;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import tencent.tls.platform.TLSLoginHelper;
import tencent.tls.platform.TLSPwdLoginListener;

/**
 * Implements IMSDKService, yet most members are static, so callers can use them without an
 * instance; only a few methods, such as delConversation, getMyProfile and the group search
 * helpers, need an object.
 */
public class TIMSDKServiceImpl implements IMSDKService {
    private static final String TAG = "TIMSDKServiceImpl";

    private static final int PAGE_SIZE = 20;
    /**
     * Sequence values copied into every getFriendshipMessage request; they start at 0 and, being
     * static, are shared by all instances and threads.
     */
    private static long pendSeq = 0;
    private static long decideSeq = 0;
    private static long recommendSeq = 0;

    private UnReadMessagesListener messagesListener;

    private ConversationView view;

    /**
     * Reads the cached friends grouped by friend group, passing null as the group argument; any
     * exception from the proxy is caught and discarded, and the method then returns null, so
     * callers must handle a null list.
     */
    public static List<TIMFriendGroup> getFriendsByGroups() {
        List<TIMFriendGroup> groups = null;
        try {
            groups = TIMFriendshipProxy.getInstance().getFriendsByGroups(null);

        } catch (Exception e) {
        }
        return groups;
    }

    /**
     * Synchronous read of the proxy's local friend list; whatever the proxy returns, including
     * null, is passed straight through to the caller.
     */
    public static List<TIMUserProfile> getFriends() {
        List<TIMUserProfile> mFriendList = TIMFriendshipProxy.getInstance().getFriends();
        return mFriendList;
    }

    /**
     * Checks membership with a linear scan of getFriends(), comparing each profile identifier with
     * uid using equals.
     */
    public static boolean isFriend(String uid) {
        // An empty or null uid short-circuits to false before the friend list is read.
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        List<TIMUserProfile> mFriendList = getFriends();
        // A null or empty friend list also yields false, which keeps the loop below from
        // dereferencing null.
        if (mFriendList == null || mFriendList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < mFriendList.size(); i++) {
            if (uid.equals(mFriendList.get(i).getIdentifier())) return true;
        }
        return false;
    }

    /**
     * 拉取加入的群列表
     */
    public static List<TIMGroupCacheInfo> getGroups() {
        List<TIMGroupCacheInfo> groupCacheInfoList = null;
        // Synchronous read from the group assistant's cache with a null argument; the null
        // assigned just above is overwritten at once, so the result is exactly what the assistant
        // returns.
        groupCacheInfoList = TIMGroupAssistant.getInstance().getGroups(null);
        return groupCacheInfoList;
    }

    /**
     * 获取与会话相关的所有单聊会话和群组聊天会话
     */
    public static List<TIMConversation> getConversation() {
        return TIMManager.getInstance().getConversionList();
    }

    /**
     * Instance counterpart of the static deleteConversationAndLocalMsgs; both return the SDK's
     * boolean result directly.
     */
    public boolean delConversation(TIMConversationType type, String mIdentify) {
        return TIMManager.getInstance().deleteConversationAndLocalMsgs(type, mIdentify);
    }

    /**
     * Requests a single future-friends entry paging downward; unlike getFriendshipMessage it sets
     * no pendency, decide or recommend sequence.
     */
    public static void getFriendshipLastMessage(TIMValueCallBack<TIMGetFriendFutureListSucc> callBack) {
        TIMFriendFutureMeta timFriendFutureMeta = new TIMFriendFutureMeta();
        timFriendFutureMeta.setReqNum(1L);
        timFriendFutureMeta.setDirectionType(TIMPageDirectionType.TIM_PAGE_DIRECTION_DOWN_TYPE);
        // The cast binds only to the first literal, and the | operator widens the remaining ints
        // to long: 0x01 | 0x02 | 0x08 evaluates to 11 and 0x01 | 0x02 | 0x04 | 0x08 to 15.
        TIMFriendshipManager.getInstance().getFutureFriends((long) 0x01 | 0x02 | 0x08, (long) 0x01 | 0x02 | 0x04 | 0x08,
                null,
                timFriendFutureMeta,
                callBack);
    }

    /**
     * Answers a friend request with AgreeAndAdd; addFriendResponse further down builds the
     * identical response.
     */
    public static void acceptFriendRequest(String identifier, TIMValueCallBack<TIMFriendResult> callBack) {
        TIMFriendAddResponse response = new TIMFriendAddResponse();
        response.setIdentifier(identifier);
        response.setType(TIMFriendResponseType.AgreeAndAdd);
        TIMFriendshipManager.getInstance().addFriendResponse(response, callBack);
    }

    /**
     * Same request shape as acceptFriendRequest, but with Reject as the response type.
     */
    public static void refuseFriendRequest(String identifier, TIMValueCallBack<TIMFriendResult> callBack) {
        TIMFriendAddResponse response = new TIMFriendAddResponse();
        response.setIdentifier(identifier);
        response.setType(TIMFriendResponseType.Reject);
        TIMFriendshipManager.getInstance().addFriendResponse(response, callBack);
    }

    /**
     * Pages through future-friend entries: pagesize becomes the request count, the three static
     * sequences are sent with it, and the two masks are the same 11 and 15 used by
     * getFriendshipLastMessage.
     */
    public static void getFriendshipMessage(int pagesize, TIMValueCallBack<TIMGetFriendFutureListSucc> callBack) {
        TIMFriendFutureMeta timFriendFutureMeta = new TIMFriendFutureMeta();
        timFriendFutureMeta.setReqNum(pagesize);
        timFriendFutureMeta.setPendencySeq(pendSeq);
        timFriendFutureMeta.setDecideSeq(decideSeq);
        timFriendFutureMeta.setRecommendSeq(recommendSeq);
        timFriendFutureMeta.setDirectionType(TIMPageDirectionType.TIM_PAGE_DIRECTION_DOWN_TYPE);
        TIMFriendshipManager.getInstance().getFutureFriends((long) 0x01 | 0x02 | 0x08, (long) 0x01 | 0x02 | 0x04 | 0x08,
                null,
                timFriendFutureMeta,
                callBack);
    }

    public void getMyProfile(final TIMValueCallBack<TIMUserProfile> callBack) {
        TIMFriendshipManager.getInstance().getSelfProfile(callBack);
    }

    public static void setFriendAllowType(TIMFriendAllowType type, TIMCallBack callBack) {
        TIMFriendshipManager.getInstance().setAllowType(type, callBack);
    }

    public static void setMyNick(String nickName, TIMCallBack callBack) {
        TIMFriendshipManager.getInstance().setNickName(nickName, callBack);
    }

    public static void setRemarkName(String identifier, String name, TIMCallBack callBack) {
        TIMFriendshipManager.getInstance().setFriendRemark(identifier, name, callBack);
    }

    /**
     * Wraps the single name in an immutable one-element list, because the SDK call takes a list of
     * group names.
     */
    public static void delFriendGroup(String name, TIMCallBack callBack) {
        TIMFriendshipManager.getInstance().deleteFriendGroup(Collections.singletonList(name), callBack);
    }

    /**
     * Creates exactly one friend group; the second argument is a fresh empty list, so no
     * identifiers are sent with the new group.
     */
    public static void createFriendGroup(String name, TIMValueCallBack<List<TIMFriendResult>> callBack) {
        TIMFriendshipManager.getInstance().createFriendGroup(Collections.singletonList(name), new ArrayList<String>(), callBack);
    }

    public static void changeFriendGroupName(String oldName, String newName, TIMCallBack callBack) {
        TIMFriendshipManager.getInstance().renameFriendGroupName(oldName, newName, callBack);
    }

    public static void getFriendGroups(List<String> friendgroups, TIMValueCallBack<List<TIMFriendGroup>> callBack) {
        TIMFriendshipManager.getInstance().getFriendGroups(friendgroups, callBack);
    }

    /**
     * pageIndex is sent as the request count (reqNum) and the timestamp is fixed at 1; both masks
     * here are 0x1 | 0x2 | 0x8, which evaluates to 11.
     */
    public static void getFutureFriends(int pageIndex, TIMValueCallBack<TIMGetFriendFutureListSucc> callback) {
        TIMFriendFutureMeta timFriendFutureMeta = new TIMFriendFutureMeta();
        timFriendFutureMeta.setTimestamp(1);
        timFriendFutureMeta.setReqNum(pageIndex);
        TIMFriendshipManager.getInstance().getFutureFriends(
                (long) 0x1 | 0x2 | 0x8, (long) 0x1 | 0x2 | 0x8, null,
                timFriendFutureMeta, callback);
    }

    /**
     * Same request as getFutureFriends, except that the second mask is 0x1L (value 1) instead of
     * 11, so only its lowest bit is set.
     */
    public static void getPendencyInType(int pageIndex, TIMValueCallBack<TIMGetFriendFutureListSucc> callback) {
        TIMFriendFutureMeta mFutureMeta = new TIMFriendFutureMeta();
        mFutureMeta.setTimestamp(1);
        mFutureMeta.setReqNum(pageIndex);
        TIMFriendshipManager.getInstance().getFutureFriends(
                (long) 0x1 | 0x2 | 0x8, 0x1L, null, mFutureMeta,
                callback);

    }

    /**
     * pageIndex is used as the number of entries per page, and the timestamp is always 0 here,
     * unlike getGroupPendency, which takes it from the caller.
     */
    public static void getGroupPendencyList(int pageIndex, TIMValueCallBack<TIMGroupPendencyListGetSucc> callback) {
        TIMGroupPendencyGetParam mGetParam = new TIMGroupPendencyGetParam();
        mGetParam.setNumPerPage(pageIndex);
        mGetParam.setTimestamp(0);
        TIMGroupManager.getInstance().getGroupPendencyList(mGetParam, callback);

    }

    public static void delFriendsFromFriendGroup(String groupName, List<String> identifier, TIMValueCallBack<List<TIMFriendResult>> callback) {
        TIMFriendshipManager.getInstance().delFriendsFromFriendGroup(groupName, identifier, callback);
    }

    /**
     * Builds a one-element request list that carries only the identifier, and deletes with
     * TIM_FRIEND_DEL_BOTH; the request's other fields are left unset.
     */
    public static void delFriend(String identifier, TIMValueCallBack<List<TIMFriendResult>> callback) {
        List<TIMAddFriendRequest> friendAddRequests = new ArrayList<>();
        TIMAddFriendRequest friendAddRequest = new TIMAddFriendRequest();
        friendAddRequest.setIdentifier(identifier);
        friendAddRequests.add(friendAddRequest);
        TIMFriendshipManager.getInstance().delFriend(TIMDelFriendType.TIM_FRIEND_DEL_BOTH, friendAddRequests, callback);
    }

    public static void addFriendsToFriendGroup(String groupName, List<String> identifier, TIMValueCallBack<List<TIMFriendResult>> callback) {
        TIMFriendshipManager.getInstance().addFriendsToFriendGroup(groupName, identifier, callback);
    }

    public static void addBlackList(List<String> identifier, TIMValueCallBack<List<TIMFriendResult>> callback) {
        TIMFriendshipManager.getInstance().addBlackList(identifier, callback);
    }

    /**
     * List form for batch removal; delBlackList(String, ...) further down is the single-identifier
     * variant.
     */
    public static void delBlackList(List<String> identifier, TIMValueCallBack<List<TIMFriendResult>> callback) {
        TIMFriendshipManager.getInstance().delBlackList(identifier, callback);
    }

    /**
     * Requests one group pendency entry with timestamp 0; getGroupPendencyList(callBack) below
     * sends identical parameters.
     */
    public static void getGroupManageLastMessage(final TIMValueCallBack<TIMGroupPendencyListGetSucc> callback) {
        TIMGroupPendencyGetParam param = new TIMGroupPendencyGetParam();
        param.setNumPerPage(1L);
        param.setTimestamp(0);
        TIMGroupManager.getInstance().getGroupPendencyList(param, callback);
    }

    /**
     * 拉取群系统消息
     */
    public void getGroupManageMessage(int limit, final TIMValueCallBack<TIMGroupPendencyListGetSucc> callback) {
        // Same parameters as getGroupManageLastMessage, except that limit replaces the fixed page
        // size of 1.
        TIMGroupPendencyGetParam param = new TIMGroupPendencyGetParam();
        param.setNumPerPage(limit);
        param.setTimestamp(0);
        TIMGroupManager.getInstance().getGroupPendencyList(param, callback);
    }

    public void searchGroupByName(String keywordList, TIMValueCallBack<TIMGroupSearchSucc> callback) {
        // Sends the same fixed mask 0x5L and trailing arguments as the static searchGroup, so the
        // two methods issue identical searches.
        TIMGroupManager.getInstance().searchGroup(keywordList, 0x5L, null, 0, 30, callback);
    }

    /**
     * 获取加入的群ID列表
     *
     * @param callback 回调
     */

    public static void getGroupList(TIMValueCallBack<List<TIMGroupBaseInfo>> callback) {
        // Asynchronous, unlike getGroups, which reads the assistant's cache and returns at once;
        // here the list reaches the caller only through callback.
        TIMGroupManager.getInstance().getGroupList(callback);
    }

    /**
     * 根据ID查询群资料
     */
    public void searchGroupByID(String groupId, final TIMValueCallBack<List<TIMGroupDetailInfo>> callback) {
        // Performs the same public-info call as getGroupPublicInfo, wrapping the one ID in an
        // immutable single-element list.
        List<String> groupList = Collections.singletonList(groupId);
        TIMGroupManager.getInstance().getGroupPublicInfo(groupList, callback);
    }

    /**
     * 申请加群
     */
    public static void applyJoinGroup(String groupId, String reason, TIMCallBack callback) {
        // reason is forwarded unchanged as the application text; whether the request went through
        // is known only from callback.
        TIMGroupManager.getInstance().applyJoinGroup(groupId, reason, callback);
    }

    /**
     * 上报群系统消息已读并刷新
     */
    public static void readGroupManageMessage(long timestamp, TIMCallBack callBack) {
        // The refresh event fires right after the report is issued rather than from callBack, so
        // listeners are notified before callBack reports the outcome.
        TIMGroupManager.getInstance().reportGroupPendency(timestamp, callBack);
        RefreshEvent.getInstance().onRefresh();
    }

    /**
     * Turns each identifier into a TIMGroupMemberInfo that holds only the user; identifierList
     * must not be null because the for-each loop dereferences it, while an empty list creates the
     * group with no listed members.
     */
    public static void createGroup(String groupName, String mType, List<String> identifierList, TIMValueCallBack<String> callback) {
        List<TIMGroupMemberInfo> members = new ArrayList<TIMGroupMemberInfo>();
        for (String item : identifierList) {
            TIMGroupMemberInfo info = new TIMGroupMemberInfo();
            info.setUser(item);
            members.add(info);
        }
        // CreateGroupParam is an inner class of TIMGroupManager, so it has to be created through a
        // manager instance with the qualified new syntax.
        TIMGroupManager.CreateGroupParam param = TIMGroupManager.getInstance().new CreateGroupParam();
        param.setGroupName(groupName);
        param.setMembers(members);
        param.setGroupType(mType);
        TIMGroupManager.getInstance().createGroup(param, callback);
    }

    public static void quitGroup(String identifier, TIMCallBack callBack) {
        TIMGroupManager.getInstance().quitGroup(identifier, callBack);
    }

    public static void deleteGroup(String identifier, TIMCallBack callBack) {
        TIMGroupManager.getInstance().deleteGroup(identifier, callBack);
    }

    /**
     * Identical to inviteGroupMember further down; both pass the user ID list through unchanged.
     */
    public static void inviteGroup(String identifier, List<String> userIds, TIMValueCallBack<List<TIMGroupMemberResult>> callBack) {
        TIMGroupManager.getInstance().inviteGroupMember(identifier, userIds, callBack);
    }

    public static void reportGroupPendency(TIMCallBack callBack) {
        // Marks pendencies read up to the current wall-clock time in milliseconds from Calendar,
        // whereas readGroupManageMessage takes the timestamp from the caller and also fires a
        // refresh.
        TIMGroupManager.getInstance().reportGroupPendency(Calendar.getInstance().getTimeInMillis(), callBack);
    }

    public static void getGroupDetailInfo(String identifier, TIMValueCallBack<List<TIMGroupDetailInfo>> callBack) {
        // The detail and public lookups differ only in the SDK method they call; each wraps the
        // single identifier in a one-element list.
        TIMGroupManager.getInstance().getGroupDetailInfo(Collections.singletonList(identifier), callBack);
    }

    public static void getGroupPublicInfo(String identifier, TIMValueCallBack<List<TIMGroupDetailInfo>> callBack) {
        TIMGroupManager.getInstance().getGroupPublicInfo(Collections.singletonList(identifier), callBack);
    }

    public static void modifyGroupName(String identifier, String groupName, TIMCallBack callBack) {
        TIMGroupManager.getInstance().modifyGroupName(identifier, groupName, callBack);
    }

    public static void modifyGroupNotification(String identifier, String notice, TIMCallBack callBack) {
        TIMGroupManager.getInstance().modifyGroupNotification(identifier, notice, callBack);
    }

    public static void modifyGroupIntroduction(String identifier, String introduction, TIMCallBack callBack) {
        TIMGroupManager.getInstance().modifyGroupIntroduction(identifier, introduction, callBack);
    }

    public static void modifyReceiveMessageOpt(String identifier, TIMGroupReceiveMessageOpt opt, TIMCallBack callBack) {
        TIMGroupManager.getInstance().modifyReceiveMessageOpt(identifier, opt, callBack);
    }

    public static void modifyGroupAddOpt(String identifier, TIMGroupAddOpt opt, TIMCallBack callBack) {
        TIMGroupManager.getInstance().modifyGroupAddOpt(identifier, opt, callBack);
    }

    public static void getUserProfile(List<String> identifier, TIMValueCallBack<List<TIMUserProfile>> callBack) {
        TIMFriendshipManager.getInstance().getUsersProfile(identifier, callBack);
    }

    /**
     * Static twin of delConversation, with the same boolean result from the SDK.
     */
    public static boolean deleteConversationAndLocalMsgs(TIMConversationType type, String identifier) {
        return TIMManager.getInstance().deleteConversationAndLocalMsgs(type, identifier);
    }

    /**
     * Same fixed arguments as searchGroupByName; the keyword is the only value that varies.
     */
    public static void searchGroup(String keyword, TIMValueCallBack<TIMGroupSearchSucc> callBack) {
        TIMGroupManager.getInstance().searchGroup(keyword, 0x5L, null, 0, 30, callBack);
    }

    public static void getGroupMembers(String identifier, TIMValueCallBack<List<TIMGroupMemberInfo>> callBack) {
        TIMGroupManager.getInstance().getGroupMembers(identifier, callBack);
    }

    public static void inviteGroupMember(String identifier, List<String> userIds, TIMValueCallBack<List<TIMGroupMemberResult>> callBack) {
        TIMGroupManager.getInstance().inviteGroupMember(identifier, userIds, callBack);
    }

    /**
     * The checkbox state is read at call time: checked sends Admin and unchecked sends Normal;
     * checkBox must not be null.
     */
    public static void modifyGroupMemberInfoSetRole(String identifier, String userId, CheckBox checkBox, TIMCallBack callBack) {
        TIMGroupManager.getInstance().modifyGroupMemberInfoSetRole(identifier, userId, checkBox.isChecked() ? TIMGroupMemberRoleType.Admin : TIMGroupMemberRoleType.Normal, callBack);
    }

    public static void modifyGroupMemberInfoSetSilence(String identifier, String userId, long silenceSeconds, TIMCallBack callBack) {
        TIMGroupManager.getInstance().modifyGroupMemberInfoSetSilence(identifier, userId, silenceSeconds, callBack);
    }

    /**
     * Removes one member by wrapping userId in a one-element list for the SDK's batch call.
     */
    public static void deleteGroupMember(String identifier, String userId, TIMValueCallBack<List<TIMGroupMemberResult>> callBack) {
        List<String> userIds = Collections.singletonList(userId);
        TIMGroupManager.getInstance().deleteGroupMember(identifier, userIds, callBack);
    }

    public static void modifyGroupMemberInfoSetNameCard(String identifier, String userId, String nameCard, TIMCallBack callBack) {
        TIMGroupManager.getInstance().modifyGroupMemberInfoSetNameCard(identifier, userId, nameCard, callBack);
    }

    public static void searchFriend(String identifier, TIMValueCallBack<TIMUserProfile> callBack) {
        TIMFriendshipManager.getInstance().searchFriend(identifier, callBack);
    }

    public static void tlsPwdLogin(String username, String pwd, TLSPwdLoginListener listener) {
        // getBytes() with no argument encodes the password in the platform default charset, and a
        // null pwd throws before the helper is reached.
        TLSLoginHelper.getInstance().TLSPwdLogin(username, pwd.getBytes(), listener);
    }

    /**
     * Separate from tlsPwdLogin: nothing here passes the TLS login result into this call, so the
     * caller must supply sigString itself.
     */
    public static void login(int appid, TIMUser user, String sigString, TIMCallBack callback) {
        TIMManager.getInstance().login(appid, user, sigString, callback);
    }

    public static void setUserStatusListener(TIMUserStatusListener listener) {
        TIMManager.getInstance().setUserStatusListener(listener);
    }

    public static void setConnectionListener(TIMConnListener listener) {
        TIMManager.getInstance().setConnectionListener(listener);
    }

    /**
     * Single-identifier overload of delBlackList; Java picks it over the List version by the
     * static type of the first argument.
     */
    public static void delBlackList(String identifier, TIMValueCallBack<List<TIMFriendResult>> callback) {
        TIMFriendshipManager.getInstance().delBlackList(Collections.singletonList(identifier), callback);
    }

    /**
     * Builds one add-friend request: content becomes the add wording, and remark and group are set
     * as given, with nulls passed on unchanged.
     */
    public static void addFriend(String identifier, String remark, String group, String content, TIMValueCallBack<List<TIMFriendResult>> callback) {
        List<TIMAddFriendRequest> friendRequests = new ArrayList<TIMAddFriendRequest>();
        TIMAddFriendRequest friendRequest = new TIMAddFriendRequest();
        friendRequest.setAddWording(content);
        friendRequest.setIdentifier(identifier);
        friendRequest.setRemark(remark);
        friendRequest.setFriendGroup(group);
        friendRequests.add(friendRequest);
        TIMFriendshipManager.getInstance().addFriend(friendRequests, callback);
    }

    public static void deleteDecide(String identifier, TIMValueCallBack<List<TIMFriendResult>> callback) {
        TIMFriendshipManager.getInstance().deleteDecide(Collections.singletonList(identifier), callback);
    }

    /**
     * Like deleteDecide, this wraps the one identifier in a list, and it also passes the pendency
     * type first, as the SDK method takes it.
     */
    public static void deletePendency(String identifier, TIMPendencyGetType type, TIMValueCallBack<List<TIMFriendResult>> callback) {
        TIMFriendshipManager.getInstance().deletePendency(type, Collections.singletonList(identifier), callback);
    }

    /**
     * Same AgreeAndAdd response as acceptFriendRequest.
     */
    public static void addFriendResponse(String identifier, TIMValueCallBack<TIMFriendResult> callback) {
        TIMFriendAddResponse response = new TIMFriendAddResponse();
        response.setIdentifier(identifier);
        response.setType(TIMFriendResponseType.AgreeAndAdd);
        TIMFriendshipManager.getInstance().addFriendResponse(response, callback);
    }

    /**
     * Reports up to the caller's timestamp; unlike reportGroupPendency, neither this nor
     * recommendReport reads the clock.
     */
    public static void pendencyReport(long timestamp, TIMCallBack callBack) {
        TIMFriendshipManager.getInstance().pendencyReport(timestamp, callBack);
    }

    public static void recommendReport(long timestamp, TIMCallBack callBack) {
        TIMFriendshipManager.getInstance().recommendReport(timestamp, callBack);
    }

    /**
     * Overload told apart from the paged getGroupPendencyList(int, ...) by its parameter list; it
     * always asks for one entry with timestamp 0, as getGroupManageLastMessage does.
     */
    public static void getGroupPendencyList(TIMValueCallBack<TIMGroupPendencyListGetSucc> callBack) {
        TIMGroupPendencyGetParam pendencyGetParam = new TIMGroupPendencyGetParam();
        pendencyGetParam.setNumPerPage(1);
        pendencyGetParam.setTimestamp(0);
        TIMGroupManager.getInstance().getGroupPendencyList(pendencyGetParam, callBack);
    }

    /**
     * General form of the pendency query, with both page size and timestamp from the caller; for
     * example, getGroupPendency(20, 0, cb) asks for twenty entries with timestamp 0.
     */
    public static void getGroupPendency(int numPerPage, long timestamp, TIMValueCallBack<TIMGroupPendencyListGetSucc> callBack) {
        TIMGroupPendencyGetParam pendencyGetParam = new TIMGroupPendencyGetParam();
        pendencyGetParam.setNumPerPage(numPerPage);
        pendencyGetParam.setTimestamp(timestamp);
        TIMGroupManager.getInstance().getGroupPendencyList(pendencyGetParam, callBack);
    }
}
