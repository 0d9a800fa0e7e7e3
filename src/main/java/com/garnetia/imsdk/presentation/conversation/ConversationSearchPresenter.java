/*
 * A second conversation list builder that rebuilds on every call and returns the list; it can also
 * serve only as an unread-count relay. Built with a view and context, it observes message and
 * conversation events. Built with just an UnReadMessagesListener, it observes message events only
 * and forwards each message to that listener. getConversation adds the validation entry at index
 * 0, starts a friend pendency request whose outcome triggers a group pendency request, and fills
 * the remaining rows synchronously. The two callbacks later patch entry 0 in the same list the
 * caller received, without refreshing any view.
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
import com.garnetia.imsdk.util.TimeUtil;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendFutureItem;
import com.tencent.TIMFutureFriendType;
import com.tencent.TIMGetFriendFutureListSucc;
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
public class ConversationSearchPresenter implements Observer {
    /**
     * This log tag is the same text as the other presenter's class name, so both log under one
     * tag.
     */
    private static final String TAG = "ConversationPresenter";
    private boolean needRefresh;
    private boolean activeObservers;
    //全局数据列表 会被多线程访问 如后台现有Observer通知
    private List<Conversation> conversationsData = Collections.synchronizedList(new ArrayList<Conversation>());
    private ConversationView view;
    private Context context;
    //未读消息数量回调
    private UnReadMessagesListener messagesListener;

    /**
     * Suffix appended to the requester's nickname for an incoming friend request.
     */
    public static final String APPLY_FOR_FRIEND  =  "请求加为好友";

    public ConversationSearchPresenter(ConversationView view, Context context) {
        MessageEvent.getInstance().addObserver(this);
        ConversationEvent.getInstance().addObserver(this);
        this.view = view;
        this.context = context;
    }

    /**
     * Listener-only form: view and context stay null, only message events are observed, and
     * activeObservers must still be switched on for update to act.
     */
    public ConversationSearchPresenter(UnReadMessagesListener mMessagesListener){
        MessageEvent.getInstance().addObserver(this);
        messagesListener = mMessagesListener;
    }

    @Override
    public void update(Observable observable, Object data) {
        needRefresh = true;

        if (!activeObservers)
            return;

        if (observable instanceof MessageEvent) {
            //收到消息
            TIMMessage message = (TIMMessage) data;
            if (message == null) {
                return;
            }

            //回调方法 更新未读消息数量
            if (messagesListener != null)
                messagesListener.updateMessageCount(message);

            //刷新会话列表
            getConversation();

        } else if (observable instanceof GroupEvent) {
            //关于群组的系统通知
            GroupEvent.NotifyCmd cmd = (GroupEvent.NotifyCmd) data;
            if (cmd == null) {
                return;
            }

            switch (cmd.type) {
                case DEL:
                    if (view != null) {
                        view.removeConversation((String) cmd.data);
                    }
                    // A group deletion passes null as the message to the listener.
                    if (messagesListener != null)
                        messagesListener.updateMessageCount(null);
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
    public List<Conversation> getConversation() {

        // No stale check here: each call rebuilds, and update calls it on every active message or
        // conversation event.
        conversationsData.clear();

        //加入验证消息
        Participant vparticipant = new Participant();
        vparticipant.setName("验证消息");
        vparticipant.setType("2");
        vparticipant.setAvatarUrl(String.valueOf(R.drawable.im_conversation_validation_message));
        vparticipant.setLoaded(true);
        Conversation vconversation = new Conversation();
        vconversation.setParticipant(vparticipant);
        vconversation.setConversationType(Conversation.CustomConversationType.VALIDATION_TYPE);
        conversationsData.add(vconversation);

        // Started before the loop, but its callback reads only index 0, which already holds the
        // validation entry.
        getDependcyMsgOfFriend();

        for (TIMConversation conversation : TIMSDKServiceImpl.getConversation()) {
            //只显示群聊和C2C聊天
            if (conversation.getType() != TIMConversationType.C2C
                    && conversation.getType() != TIMConversationType.Group) {
                continue;
            }

            List<TIMMessage> msg = conversation.getLastMsgs(1);

            //跳过时间戳为0的消息
            if (msg == null || msg.size() == 0 || msg.get(0).timestamp() <= 0) {
                continue;
            }

            // No message filtering is applied; every C2C or group conversation with a dated last
            // message is listed.
            Message message = MessageFactory.getMessage(msg.get(0));

            //第一个显示的应该是对方头像 而不是登录用户自身头像
            Participant participant = new Participant();
            loadParticipant(conversation, participant);

            Conversation conversationItem = new Conversation();
            conversationItem.setParticipant(participant);

            if (conversation.getType() == TIMConversationType.C2C) {
                conversationItem.setConversationType(Conversation.CustomConversationType.C2C);
            } else if (conversation.getType() == TIMConversationType.Group) {
                conversationItem.setConversationType(Conversation.CustomConversationType.Group);
            }

            // The application context is used here and in loadParticipant, so this works with the
            // listener-only constructor, which leaves context null.
            conversationItem.setLastMessage(message.getSummary(IMApplication.getContext()));
            conversationItem.setLastMessageTime(message.getTimeStamp());
            conversationItem.setUnReadNum(conversation.getUnreadMessageNum());
            conversationItem.setTimConversation(conversation);
            conversationsData.add(conversationItem);
        }

        // Returns the live synchronized list, so later edits by the pendency callbacks to entry 0
        // show up through the returned reference.
        return conversationsData;
    }

    private void loadParticipant(TIMConversation conversation, Participant participant) {

        participant.setIdentify(conversation.getPeer());
        //获取缓存资料
        if (conversation.getType() == TIMConversationType.C2C) {
            UserProfile info = UserProfileCache.getUserProfile(IMApplication.getContext(), conversation.getPeer());
            if (info != null) {
                participant.setName(info.getNickName());
                participant.setAvatarUrl(info.getFaceUrl());
                participant.setType("0");
                participant.setUserType(info.getUserType());
                participant.setLoaded(true);
            }
        } else if (conversation.getType() == TIMConversationType.Group) {
            GroupInfoProfile info = GroupInfoProfileCache.getGroupInfoProfile(IMApplication.getContext(), conversation.getPeer());
            if (info != null) {
                participant.setName(info.getGroupName());
                participant.setAvatarUrl(info.getGroupFaceUrl());
                participant.setType("1");
                participant.setLoaded(true);
            }
        }

    }

    public void setActiveObservers(boolean active) {
        this.activeObservers = active;
    }

    public List<Conversation> getConversationsData() {
        return conversationsData;
    }

    private void getDependcyMsgOfFriend() {

        // On failure the group step still runs, but a null success result ends the chain without
        // it.
        TIMSDKServiceImpl.getFutureFriends(1, new TIMValueCallBack<TIMGetFriendFutureListSucc>() {
            @Override
            public void onError(int i, String s) {
                Log.d(TAG, "getDependcyMsgOfFriend: " + s);
                //放行
                getDependcyMsgOfGroup();
            }

            @Override
            public void onSuccess(TIMGetFriendFutureListSucc item) {

                if (item == null) {
                    //异常
                    return;
                }

                Conversation conversation = conversationsData.get(0);
                if (conversation != null && conversation.getConversationType() == Conversation.CustomConversationType.VALIDATION_TYPE) {

                    List<TIMFriendFutureItem> items = item.getItems();

                    //取第一项的申请内容显示
                    if(items != null && items.size() > 0){
                        TIMFriendFutureItem timFriendFutureItem = items.get(0);
                        // Only an incoming pendency sets the summary; a missing profile leaves
                        // just APPLY_FOR_FRIEND as the text.
                        if(null != timFriendFutureItem && timFriendFutureItem.getType() == TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE){
                            conversation.setLastMessage((timFriendFutureItem != null && timFriendFutureItem.getProfile() != null? timFriendFutureItem.getProfile().getNickName() : "") + APPLY_FOR_FRIEND);
                        }
                    }
                    // Unread count and time come from the meta data, so they are updated even when
                    // the first item is not an incoming request.
                    conversation.setUnReadNum( item.getMeta().getPendencyUnReadCnt()
                            + item.getMeta().getDecideUnReadCnt());
                    conversation.setLastMessageTime(TimeUtil.getTimeStr(item.getMeta().getTimestamp()));
                }

                getDependcyMsgOfGroup();
            }
        });

    }


    private void getDependcyMsgOfGroup() {

        // Only adds the group unread count to entry 0; failures are just logged.
        TIMSDKServiceImpl.getGroupPendencyList(1, new TIMValueCallBack<TIMGroupPendencyListGetSucc>() {
            @Override
            public void onError(int i, String s) {
                Log.d(TAG, "getDependcyMsgOfGroup: " + s);
            }

            @Override
            public void onSuccess(TIMGroupPendencyListGetSucc item) {

                //累加群组申请的未读数
                Conversation conversation = conversationsData.get(0);
                if (conversation != null && conversation.getConversationType() == Conversation.CustomConversationType.VALIDATION_TYPE) {

                    long count = item.getPendencyMeta().getUnReadCount();

                    conversation.setUnReadNum(conversation.getUnReadNum() + count);
                }
            }
        });

    }

}
