/*
 * Represents one conversation row on a list screen. It stores the last message text, its time, the
 * unread count, the underlying Tencent conversation and the other Participant. Both display and
 * filtering go through the participant: the shown name is read from it, and the sort-model filter
 * tests a search string against the spellings and that name. Every value is set from outside
 * through setters, and none is computed here.
 */
package com.garnetia.imsdk.model.conversation;

import android.text.TextUtils;

import com.garnetia.imsdk.model.sort.BaseSortModel;
import com.garnetia.imsdk.model.sort.SortBeanSummary;
import com.tencent.TIMConversation;

import java.io.Serializable;

/**
 * 实现会话类型对象，用于会话界面展示
 */
public class Conversation implements SortBeanSummary, Serializable {

    protected String lastMessage;   //最后一条消息
    protected String lastMessageTime;  //最后一条消息时间
    protected long unReadNum;    //未读消息
    protected TIMConversation timConversation;   //每个会话对应的会话对象
    protected Participant participant;

    protected CustomConversationType conversationType;

    public Participant getParticipant() {
        return participant;
    }

    public void setParticipant(Participant participant) {
        this.participant = participant;
    }

    public CustomConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(CustomConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public long getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(long unReadNum) {
        this.unReadNum = unReadNum;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(String lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public TIMConversation getTimConversation() {
        return timConversation;
    }

    public void setTimConversation(TIMConversation timConversation) {
        this.timConversation = timConversation;
    }





    public enum CustomConversationType {
        VALIDATION_TYPE,
        C2C,
        Group;
    }

    @Override
    public String getShowName() {
        // Participant.getName already falls back to the identifier-derived id when the name is
        // null, so "" comes back only for an empty name or an empty fallback id.
        if(TextUtils.isEmpty(participant.getName())) return "";
        return participant.getName();
    }

    /**
     * Ignored, because the shown name always comes from the participant.
     */
    @Override
    public void setShowName(String showName) {
    }

    @Override
    public boolean doFilter(BaseSortModel<? extends SortBeanSummary> baseSortModel, String filterStr) {
        // An empty or null filter matches nothing. Otherwise the match is a case-sensitive
        // substring test: for example, "ab" matches a whole spelling of "abc".
        if(TextUtils.isEmpty(filterStr)) return false;

        /**
         * 此处是筛选的逻辑
         */
        return baseSortModel.getSimpleSpell().contains(filterStr)
                || baseSortModel.getWholeSpell().contains(filterStr)
                || baseSortModel.getBean().getShowName().contains(filterStr);
    }
}
