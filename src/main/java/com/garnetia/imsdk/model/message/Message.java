/*
 * Base for chat messages shown in a list row. It wraps an IM SDK message and decides which row
 * panel gets the bubble (left for others, right for the user's own), whether a time header shows,
 * the sender name in group chats and the sending or failed icons. Subclasses implement
 * showMessage, usually by setting UUID from the holder tag, calling clearView, then adding content
 * to getBubbleView and calling showStatus. When isHistoryMessage is set, the conversation type,
 * sender side and timestamp come from fields filled by setters instead of from the wrapped
 * message.
 */
package com.garnetia.imsdk.model.message;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.model.conversation.Participant;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.util.TimeUtil;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;

public abstract class Message {
    protected final String TAG = "Message";

    protected TIMMessage message;

    // 用于消息的标识，与ViewHolder的tag比较
    protected String UUID;

    // 是否显示发送时间
    public boolean hasTime;
    private String desc;

    // 是否是自己发送的消息（历史消息时使用）
    private boolean isSelf;
    private long timeStamp;
    public boolean isHistoryMessage;
    private TIMConversationType conversationType;

    private Participant participant;


    public TIMConversationType getConversationType() {
        if (isHistoryMessage ){
            return conversationType;
        }
        return message.getConversation().getType();
    }

    public void setConversationType(TIMConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public TIMMessage getMessage() {
        return message;
    }

    /**
     * 获取显示消息的气泡view
     *
     * @param viewHolder 用以显示消息，还包括一些控件
     */
    public RelativeLayout getBubbleView(ViewHolder viewHolder) {
        // The check passes only while the holder still carries the tag that showMessage saved into
        // UUID. Otherwise a detached layout is returned, so content added to it never reaches a
        // row that has been rebound to another message.
        if (viewHolder.getTag() == UUID) {

            viewHolder.setVisibility(R.id.systemMessage, View.GONE);
            viewHolder.setVisibility(R.id.systemTime, hasTime ? View.VISIBLE : View.GONE);
            viewHolder.setText(R.id.systemTime, TimeUtil.getChatTimeStr(timestamp()));
            showDesc(viewHolder);
            if (isSelf()) {
                viewHolder.setVisibility(R.id.leftPanel, View.GONE);
                viewHolder.setVisibility(R.id.rightPanel, View.VISIBLE);
                return ((RelativeLayout) viewHolder.getView(R.id.rightMessage));
            } else {
                viewHolder.setVisibility(R.id.leftPanel, View.VISIBLE);
                viewHolder.setVisibility(R.id.rightPanel, View.GONE);
                if (getConversationType() == TIMConversationType.Group){
                    viewHolder.setVisibility(R.id.sender, View.VISIBLE);
                    // In group chats the sender label falls back in order: group name card,
                    // profile nickname, sender id, then the participant's name. Each step is tried
                    // only while the result is still empty.
                    String sender = "";
                    if(null != message.getSenderGroupMemberProfile()){
                        sender = message.getSenderGroupMemberProfile().getNameCard();
                    }
                    if (sender.equals("") && message.getSenderProfile() != null)
                        sender = message.getSenderProfile().getNickName();
                    if (sender.equals(""))
                        sender = message.getSender();
                    if (sender.equals(""))
                        sender = getParticipant().getName();
                    viewHolder.setText(R.id.sender, sender);
                }else {
                    viewHolder.setVisibility(R.id.sender, View.GONE);
                }
                return ((RelativeLayout) viewHolder.getView(R.id.leftMessage));
            }
        } else {
            return new RelativeLayout(IMApplication.getContext());
        }
    }

    /**
     * Unlike getBubbleView, this picks the panel with no tag check and no visibility changes;
     * clearView uses it to empty the bubble.
     */
    public RelativeLayout getBubbleLayout(ViewHolder viewHolder) {
        if (isSelf())
            return (RelativeLayout) viewHolder.getView(R.id.rightMessage);
        else
            return (RelativeLayout) viewHolder.getView(R.id.leftMessage);
    }

    public void showStatus(ViewHolder viewHolder) {
        // History messages never show a sending or failed indicator. Live ones follow the SDK
        // status, and any status other than the three handled leaves the icons as they were.
        if(isHistoryMessage){
            viewHolder.setVisibility(R.id.sendError, View.GONE);
            viewHolder.setVisibility(R.id.sending, View.GONE);
        }else {
            switch (message.status()) {
                case Sending:
                    viewHolder.setVisibility(R.id.sendError, View.GONE);
                    viewHolder.setVisibility(R.id.sending, View.VISIBLE);
                    break;
                case SendSucc:
                    viewHolder.setVisibility(R.id.sendError, View.GONE);
                    viewHolder.setVisibility(R.id.sending, View.GONE);
                    break;
                case SendFail:
                    viewHolder.setVisibility(R.id.sendError, View.VISIBLE);
                    viewHolder.setVisibility(R.id.sending, View.GONE);
                    viewHolder.setVisibility(R.id.leftPanel, View.GONE);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 获取消息摘要，用于会话列表展示
     */
    public abstract String getSummary(Context context);

    /**
     * 显示消息
     */
    public abstract void showMessage(ViewHolder viewHolder, Context context);

    /**
     * 保存消息
     */
    public abstract void save();

    /**
     * History messages use the flag from setSelf; live ones ask the wrapped message, which must
     * then be non-null.
     */
    public boolean isSelf() {
        if(isHistoryMessage){
            return isSelf;
        }
        return message.isSelf();
    }

    public void setSelf(boolean self) {
        isSelf = self;
    }


    public void remove() {
        if (message != null) {
            message.remove();
        }
    }

    public String getTimeStamp() {
        return TimeUtil.getTimeStr(timestamp());
    }

    public void setHasTime(long lastMessageTime) {
        // A previous time of zero means there is no earlier message, so the time is always shown.
        if (lastMessageTime == 0) {
            hasTime = true;
        } else {
            //计算与前一条消息的时间差，超过60则显示发送时间
            long duration = timestamp() - lastMessageTime;
            // Example: a previous time of 1000 and this message at 1061 give 61, so the time
            // shows; at 1060 it stays hidden. This side comes from timestamp(), so lastMessageTime
            // must use the same unit.
            hasTime = duration > 60;
        }
    }

    /**
     * This uses the same history switch as isSelf: the setter value for history messages, the SDK
     * timestamp otherwise.
     */
    private long timestamp() {
        if(isHistoryMessage){
            return timeStamp;
        }
        return message.timestamp();
    }
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public boolean isSendFail(){
        return message.status() == TIMMessageStatus.SendFail;
    }

    protected void clearView(ViewHolder holder) {
        // Row views are reused, so the old children and the click listener are removed; otherwise
        // a previous message's content or tap action would stay.
        getBubbleLayout(holder).removeAllViews();
        getBubbleLayout(holder).setOnClickListener(null);
    }
    public String getSender() {
        // A null sender is turned into an empty string.
        if (message.getSender() == null) return "";
        return message.getSender();
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    private void showDesc(ViewHolder viewHolder) {
        // The description label shows only for a non-null, non-empty desc and is hidden otherwise,
        // so a reused row never keeps an old description.
        if(desc!=null&&!desc.equals("")){
            viewHolder.setVisibility(R.id.rightDesc, View.VISIBLE);
            viewHolder.setText(R.id.rightDesc, desc);
        }else
            viewHolder.setVisibility(R.id.rightDesc, View.GONE);
    }

    public Participant getParticipant() {
        return participant;
    }

    public void setParticipant(Participant participant) {
        this.participant = participant;
    }

    public void setMessage(TIMMessage message) {
        this.message = message;
    }
}
