/*
 * Builds and maintains the conversation list shown by a ConversationView: entry 0 is a synthetic
 * validation entry, followed by C2C and group conversations read from TIMSDKServiceImpl. Message
 * and conversation events mark the list stale and, while observers are active, run
 * getConversation. That method rebuilds the rows synchronously and then starts an asynchronous
 * chain. Friend pendencies fill the validation entry, the add time of the first friend request is
 * handed to the group pendency request, and the newer of the two requests becomes that entry's
 * summary before view.updateView is called. Row binding, deletion and navigation all index into
 * the same shared synchronized list.
 */
package com.garnetia.imsdk.presentation.conversation;

import android.content.Context;
import android.util.Log;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.cache.GroupInfoProfileCache;
import com.garnetia.imsdk.cache.UserProfileCache;
import com.garnetia.imsdk.model.base.UserProfile;
import com.garnetia.imsdk.model.conversation.Conversation;
import com.garnetia.imsdk.model.conversation.Participant;
import com.garnetia.imsdk.model.group.GroupInfoProfile;
import com.garnetia.imsdk.model.message.Message;
import com.garnetia.imsdk.model.message.MessageFactory;
import com.garnetia.imsdk.service.TIMSDKServiceImpl;
import com.garnetia.imsdk.service.event.ConversationEvent;
import com.garnetia.imsdk.service.event.GroupEvent;
import com.garnetia.imsdk.service.event.MessageEvent;
import com.garnetia.imsdk.service.register.UnReadMessagesListener;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.ui.view.activity.ChatActivity;
import com.garnetia.imsdk.util.TimeUtil;
import com.garnetia.imsdk.util.chatview.MessageFiltUtil;
import com.garnetia.imsdk.vendors.okhttp.callback.IMGetProfileCacheCallback;
import com.garnetia.imsdk.vendors.okhttp.callback.ViewHolderCallback;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendFutureItem;
import com.tencent.TIMGetFriendFutureListSucc;
import com.tencent.TIMGroupPendencyItem;
import com.tencent.TIMGroupPendencyListGetSucc;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 聊天界面的Conversation列表 Presenter 层封装
 */
public class ConversationPresenter implements Observer {
    private static final String TAG = ConversationPresenter.class.getSimpleName();
    /**
     * Stale flag. Every observer notification sets it, even while inactive, and getConversation
     * clears it, so an event received while hidden still forces one rebuild later.
     */
    private boolean needRefresh;
    /**
     * Gate for update: while false, notifications only mark the list stale and no rebuild runs.
     */
    private boolean activeObservers;
    //全局数据列表 会被多线程访问 如后台现有Observer通知
    private List<Conversation> conversationsData = Collections.synchronizedList(new ArrayList<Conversation>());
    private UnReadMessagesListener messagesListener;
    private ConversationView view;
    private Context context;

    /**
     * Suffix appended after the requester's name in the validation entry summary for a friend
     * request.
     */
    public static final String APPLY_FOR_FRIEND  =  "请求加为好友";
    /**
     * Text placed between the requester's nickname and the group name in the summary for a group
     * join request.
     */
    public static final String APPLY_FOR_GROUP  =  "申请加入";

    /**
     * True only after the group step finds a request newer than the first friend request while
     * group unread count is nonzero; reset to false whenever the friend pendency request succeeds.
     */
    private boolean isFirstShowGroupInfo;

    public boolean isFirstShowGroupInfo() {
        return isFirstShowGroupInfo;
    }

    /**
     * Registers with the message and conversation event singletons before storing view and
     * context.
     */
    public ConversationPresenter(ConversationView view, Context context) {
        MessageEvent.getInstance().addObserver(this);
        ConversationEvent.getInstance().addObserver(this);
        this.view = view;
        this.context = context;
    }

    @Override
    public void update(Observable observable, Object data) {
        needRefresh = true;

        // Example: an event arrives while inactive, so needRefresh becomes true and nothing else
        // happens; after setActiveObservers(true), the next getConversation call rebuilds the
        // list.
        if (!activeObservers)
            return;

        if (observable instanceof MessageEvent) {
            //收到消息
            TIMMessage message = (TIMMessage) data;
            if(message == null){
                return;
            }

            //刷新会话列表
            getConversation();

        } else if (observable instanceof GroupEvent) {
            //关于群组的系统通知
            GroupEvent.NotifyCmd cmd = (GroupEvent.NotifyCmd) data;
            if(cmd == null){
                return;
            }

            // Only DEL is handled: the view drops the row whose identify equals cmd.data, and
            // other commands change nothing.
            switch (cmd.type) {
                case DEL:
                    if (view != null) {
                        view.removeConversation((String) cmd.data);
                    }
                    break;
                default:
                    break;
            }

        } else if (observable instanceof ConversationEvent) {
            //刷新会话列表
            getConversation();
        }
    }


    /**
     * 获取会话列表
     */
    public void getConversation() {
        // Rebuilds only if an event or setNeedRefresh marked the list stale. The flag is cleared
        // up front, so a second call before the async chain finishes returns at once.
        if (!needRefresh) return;
        needRefresh = false;

        // Clearing and appending keeps the same list object, so a reference obtained from
        // getConversationsData sees the new contents.
        conversationsData.clear();

        //加入验证消息
        Participant vparticipant = new Participant();
        vparticipant.setName("验证消息");
        vparticipant.setType("2");
        // The avatar field holds the drawable resource id as a decimal string, not a URL.
        vparticipant.setAvatarUrl(String.valueOf(R.drawable.im_conversation_validation_message));
        vparticipant.setLoaded(true);
        Conversation vconversation = new Conversation();
        vconversation.setParticipant(vparticipant);
        vconversation.setConversationType(Conversation.CustomConversationType.VALIDATION_TYPE);
        // Added first so the pendency callbacks can find it at index 0.
        conversationsData.add(vconversation);

        for (TIMConversation conversation : TIMSDKServiceImpl.getConversation()) {
            //只显示群聊和C2C聊天
            if (conversation.getType() != TIMConversationType.C2C
                    && conversation.getType() != TIMConversationType.Group) {
                continue;
            }

            // Only the newest message is fetched; it supplies the row's summary text and
            // timestamp.
            List<TIMMessage> msg = conversation.getLastMsgs(1);

            //跳过时间戳为0的消息
            if (msg == null || msg.size() == 0 || msg.get(0).timestamp() <= 0) {
                continue;
            }

            Message message = MessageFactory.getMessage(msg.get(0));
            //某些系统消息无需在消息列表显示 跳过
            if (MessageFiltUtil.isFilter(message)) {
                continue;
            }

            //第一个显示的应该是对方头像 而不是登录用户自身头像
            Participant participant = new Participant();
            // Name and avatar are filled only when the cache already holds them. Otherwise the
            // participant carries just the peer id and is not marked loaded here; ascynLoadData
            // can fill it later.
            loadParticipant(conversation, participant);

            Conversation  conversationItem = new Conversation();
            conversationItem.setParticipant(participant);

            if (conversation.getType() == TIMConversationType.C2C) {
                conversationItem.setConversationType(Conversation.CustomConversationType.C2C);
            } else if (conversation.getType() == TIMConversationType.Group) {
                conversationItem.setConversationType(Conversation.CustomConversationType.Group);
            }

            conversationItem.setLastMessage(message.getSummary(context));
            conversationItem.setLastMessageTime(message.getTimeStamp());
            conversationItem.setUnReadNum(conversation.getUnreadMessageNum());
            conversationItem.setTimConversation(conversation);
            conversationsData.add(conversationItem);

        }

       // Starts the asynchronous pendency chain after all rows exist; the view is refreshed only
       // at the end of that chain, not here.
       getDependcyMsgOfFriend();

    }

    public void readMessageUpdate(int position) {
        // Reports the conversation at this position as read through the TIMConversation stored on
        // the row.
        conversationsData.get(position).getTimConversation().setReadMessage();
    }

    /**
     * Synchronous cache lookup keyed by the peer id. Type is set to "0" for users and "1" for
     * groups, the same values ascynLoadData writes.
     */
    private void loadParticipant(TIMConversation conversation, Participant participant) {

        participant.setIdentify(conversation.getPeer());
        //获取缓存资料
        if (conversation.getType() == TIMConversationType.C2C) {
            UserProfile info = UserProfileCache.getUserProfile(context, conversation.getPeer());
            if (info != null) {
                participant.setName(info.getNickName());
                participant.setAvatarUrl(info.getFaceUrl());
                participant.setType("0");
                participant.setUserType(info.getUserType());
                participant.setLoaded(true);
            }
        } else if (conversation.getType() == TIMConversationType.Group) {
            GroupInfoProfile info = GroupInfoProfileCache.getGroupInfoProfile(context, conversation.getPeer());
            if (info != null) {
                participant.setName(info.getGroupName());
                participant.setAvatarUrl(info.getGroupFaceUrl());
                participant.setType("1");
                participant.setLoaded(true);
            }
        }

    }

    public void delConversation(int position) {

        // Out-of-range positions are ignored.
        if(position <0 || position >= conversationsData.size())  return;

        TIMConversationType type = null;
        Conversation.CustomConversationType conversationType = conversationsData.get(position).getConversationType();
        String identify = conversationsData.get(position).getParticipant().getIdentify();
        // Maps the row type back to the SDK type; the validation entry matches neither branch, so
        // type stays null.
        if (conversationType == Conversation.CustomConversationType.C2C) {
            type = TIMConversationType.C2C;
        }
        else if (conversationType == Conversation.CustomConversationType.Group) {
            type = TIMConversationType.Group;
        }
        // Local state changes only if the SDK reports a successful deletion. The row is marked
        // read before removal because readMessageUpdate looks it up by the same position.
        if(TIMSDKServiceImpl.deleteConversationAndLocalMsgs(type ,identify)){
            readMessageUpdate(position);
            conversationsData.remove(position);
            view.updateView();
        }
    }


    /**
     * Lets the host force the next getConversation call to rebuild.
     */
    public void setNeedRefresh(boolean refresh) {
        this.needRefresh = refresh;
    }

    public void setActiveObservers(boolean active) {
        this.activeObservers = active;
    }

    public List<Conversation> getConversationsData() {
        return conversationsData;
    }

    /**
     * Replaces the list every method shares; the pendency callbacks read index 0 of whatever list
     * is set.
     */
    public void setConversationsData(List<Conversation> conversationsData) {
        this.conversationsData = conversationsData;
    }

    public Conversation getConversationByPosition(int position) {
        // Positions at or past the end give null.
        if(position < conversationsData.size())
            return conversationsData.get(position);
        else
            return null;
    }


    private void getDependcyMsgOfFriend() {

        // On failure the chain continues to the group step with time 0, so any group request with
        // a positive add time takes over the summary.
        TIMSDKServiceImpl.getPendencyInType(20, new TIMValueCallBack<TIMGetFriendFutureListSucc>() {
            @Override
            public void onError(int i, String s) {
                Log.d(TAG, "getDependcyMsgOfFriend: " + s);
                //放行
                getDependcyMsgOfGroup(0);
            }

            @Override
            public void onSuccess(TIMGetFriendFutureListSucc item) {
                // Cleared on each successful friend fetch; only the group step can set it again.
                isFirstShowGroupInfo = false;
                long time = 0;
                //当返回的消息为空的时候直接放行进行下一步操作
                if(item==null)     {
                    // A null result passes 0, which again lets any dated group request take over
                    // the summary.
                    getDependcyMsgOfGroup(0);
                    return;
                }


                // Index 0 is the validation entry added by getConversation.
                Conversation conversation = conversationsData.get(0);
                if (conversation != null && conversation.getConversationType() == Conversation.CustomConversationType.VALIDATION_TYPE) {

                    List<TIMFriendFutureItem> items = item.getItems();

                    //取第一项的申请内容和时间显示 返回的addTime为秒时间
                    if(items != null && items.size() > 0){
                        TIMFriendFutureItem timFriendFutureItem = items.get(0);
                        if(null != timFriendFutureItem){
                            // The summary is the requester's nickname if a profile is present,
                            // otherwise the identifier passed through
                            // AccountManager.TencentToHerenAccount, followed by APPLY_FOR_FRIEND.
                            conversation.setLastMessage((timFriendFutureItem != null && timFriendFutureItem.getProfile() != null? timFriendFutureItem.getProfile().getNickName() :
                                    AccountManager.TencentToHerenAccount(timFriendFutureItem.getIdentifier()))
                                    + APPLY_FOR_FRIEND);
                            // This add time is what the group step compares against; with no items
                            // it stays 0.
                            time = timFriendFutureItem.getAddTime();
                            conversation.setLastMessageTime(TimeUtil.getTimeStr(time));
                        }
                    }
                    // Replaces the entry's unread count with pending plus decided unread friend
                    // counts; the group step then adds its own count on top.
                    conversation.setUnReadNum( item.getMeta().getPendencyUnReadCnt()
                            + item.getMeta().getDecideUnReadCnt());
                }
                getDependcyMsgOfGroup(time);
            }
        });

    }

    //群组申请比好友申请更新时才显示群组申请内容
    private void getDependcyMsgOfGroup(final long m_timestamp) {

        // m_timestamp is the add time of the first friend request shown, or 0 when there was none
        // or the friend step failed.
        TIMSDKServiceImpl.getGroupPendencyList(20, new TIMValueCallBack<TIMGroupPendencyListGetSucc>() {
            @Override
            public void onError(int i, String s) {
                Log.d(TAG, "getDependcyMsgOfGroup: " + s);
                // On failure the view is refreshed with whatever the friend step set.
                view.updateView();
            }

            @Override
            public void onSuccess(final TIMGroupPendencyListGetSucc item) {

                final Conversation conversation = conversationsData.get(0);

                long count = item.getPendencyMeta().getUnReadCount();

                // Group unread requests are added to the friend total from the previous step. For
                // example, 3 friend plus 2 group gives 5.
                conversation.setUnReadNum(conversation.getUnReadNum() + count);

                if (conversation != null && conversation.getConversationType() == Conversation.CustomConversationType.VALIDATION_TYPE) {
                    List<TIMGroupPendencyItem> items = item.getPendencies();

                    if(items != null){

                        // An empty list yields timestamp 0, which cannot beat a friend time of 0
                        // or more, so the friend summary stays.
                        final TIMGroupPendencyItem timGroupPendencyItem= items.isEmpty() ? null : items.get(0);
                        long timestamp = timGroupPendencyItem == null?0:timGroupPendencyItem.getAddTime();
                        // Example: a friend add time of 1000 and a group add time of 1200 show the
                        // group request. A group time of 900 keeps the friend summary and only
                        // refreshes the view.
                        if(timestamp > m_timestamp){
                            final String from_user = timGroupPendencyItem.getFromUser();
                            final String groupId = timGroupPendencyItem.getGroupId();
                            final long finalTimestamp = timestamp;
                            //查找申请用户的昵称
                            UserProfileCache.getUserProfile(context, from_user, new IMGetProfileCacheCallback<UserProfile>() {
                                @Override
                                public void OnReturn(UserProfile data) {
                                    // A missing profile gives an empty nickname, so the summary
                                    // starts directly with APPLY_FOR_GROUP.
                                    final String temp = data == null? "" : data.getNickName();
                                    //查找申请加入的群名
                                    GroupInfoProfileCache.getGroupInfoProfile(context, groupId, new IMGetProfileCacheCallback<GroupInfoProfile>() {
                                        @Override
                                        public void OnReturn(GroupInfoProfile data) {
                                            String send_content = temp + APPLY_FOR_GROUP;
                                            if(data != null) {
                                                send_content += data.getGroupName();
                                            }
                                            conversation.setLastMessage(send_content);
                                            conversation.setLastMessageTime(TimeUtil.getTimeStr(finalTimestamp));
                                            view.updateView();
                                        }
                                    });
                                }
                            });

                            //有未读的群组申请时标记优先显示群组信息
                            if(count != 0){
                                isFirstShowGroupInfo = true;
                            }
                        }else{
                            view.updateView();
                        }
                    }else{
                        conversation.setUnReadNum(conversation.getUnReadNum() + count);
                        view.updateView();
                    }
                }
            }
        });
    }

    public void navToDetail(Context context,int position){
        // Falls back to the application context when the caller passes none.
        if(context == null){
            context = IMApplication.getContext();
        }
        Participant participant= conversationsData.get(position).getParticipant();

        String identify = participant.getIdentify();
        String title = participant.getName();

        Conversation.CustomConversationType type = conversationsData.get(position).getConversationType();

        // Only C2C and group rows open a chat; the validation entry matches neither branch, so
        // selecting it does nothing here.
        if (type == Conversation.CustomConversationType.C2C) {
            ChatActivity.navToChat(context, identify, title,
                    TIMConversationType.C2C);
        } else if (type == Conversation.CustomConversationType.Group) {
            ChatActivity.navToChat(context, identify, title,
                    TIMConversationType.Group);
        }
    }

    /**
     * 绑定ViewHolder时 异步加载用户头像 用户名信息
     * 如果加载成功之后 ViewHolder还被占用 则回调进行显示
     * 利用tag校验校验避免闪烁
     *
     * @param holder
     * @param callback
     */
    public void ascynLoadData(final ViewHolder holder, final Conversation conversation, final ViewHolderCallback callback){

        // The holder's tag is captured when the request starts. When the profile returns, the
        // participant is updated regardless, but the callback fires only if the holder still
        // carries the same tag, which means it has not been rebound to another row.
        if(conversation.getConversationType() == Conversation.CustomConversationType.C2C){

            UserProfileCache.getUserProfile(context, conversation.getParticipant().getIdentify(), new IMGetProfileCacheCallback<UserProfile>() {

                // Captured at request time, not when the result arrives, so the later comparison
                // can detect a rebound holder.
                private String tag = holder.getTag();

                @Override
                public void OnReturn(UserProfile data) {

                    if(data != null){

                        Participant participant = conversation.getParticipant();

                        participant.setName(data.getNickName());
                        participant.setAvatarUrl(data.getFaceUrl());
                        participant.setType("0");
                        participant.setUserType(data.getUserType());
                        participant.setLoaded(true);

                    }
                    // The tag comparison ignores case.
                    if(tag.equalsIgnoreCase(holder.getTag())){
                        callback.returnData(conversation);
                    }
                }
            });
        }else if(conversation.getConversationType() == Conversation.CustomConversationType.Group){

            GroupInfoProfileCache.getGroupInfoProfile(context, conversation.getParticipant().getIdentify(), new IMGetProfileCacheCallback<GroupInfoProfile>() {
                private String tag = holder.getTag();

                @Override
                public void OnReturn(GroupInfoProfile data) {
                    // Same scheme for groups: writes group name and face URL with type "1".
                    if(data != null){
                        Participant participant = conversation.getParticipant();
                        participant.setName(data.getGroupName());
                        participant.setAvatarUrl(data.getGroupFaceUrl());
                        participant.setType("1");
                        participant.setLoaded(true);
                    }
                    if(tag.equalsIgnoreCase(holder.getTag())){
                        callback.returnData(conversation);
                    }
                }
            });
        }
    }

}
