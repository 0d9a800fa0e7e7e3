/*
 * Binds local conversation search results to item_conversation rows; each result is a
 * BaseSortModel whose bean is the Conversation. Validation conversations get a fixed icon and no
 * bottom mark, while others take the avatar, fallback and bottom mark from their Participant. Both
 * kinds then show the name, last message, time and an unread badge.
 */
package com.garnetia.imsdk.ui.view.adapter;

import android.content.Context;
import android.view.View;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.conversation.Conversation;
import com.garnetia.imsdk.model.conversation.Participant;
import com.garnetia.imsdk.model.sort.BaseSortModel;
import com.garnetia.imsdk.ui.base.IMBaseAdapter;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.util.RegexUtils;

import java.util.List;

/**
 * The conversations found by the local search, drawn as in the conversation list.
 */
public class SearchConversationAdapter extends IMBaseAdapter<BaseSortModel<Conversation>> {

    public SearchConversationAdapter(Context context, List<BaseSortModel<Conversation>> data) {
        super(context, data, R.layout.item_conversation);
    }

    @Override
    public void convert(ViewHolder holder, BaseSortModel<Conversation> item) {
        Conversation conversation = item.getBean();
        Participant participant = conversation.getParticipant();
        // Validation rows have no participant picture, so the fixed icon is used and the bottom
        // mark is hidden.
        if (conversation.getConversationType() == Conversation.CustomConversationType.VALIDATION_TYPE) {
            holder.setImageView(R.id.avatar, R.drawable.im_conversation_validation_message);
            holder.setVisibility(R.id.icon_bottom, false);
        } else {
            holder.setImageView(R.id.avatar, participant.getAvatarUrl(), participant.getFaceResId(),
                    participant.getIdentify());
            holder.setImageView(R.id.icon_bottom, participant.getBottomResId());
            // Shown again explicitly, because a recycled row may come from a validation
            // conversation that hid it.
            holder.setVisibility(R.id.icon_bottom, true);
        }
        holder.setText(R.id.name, participant.getName());
        holder.setText(R.id.last_message, conversation.getLastMessage());
        holder.setText(R.id.last_message_time, conversation.getLastMessageTime());
        // The badge is hidden at zero; RegexUtils.showMessageNum formats the count text.
        holder.setVisibility(R.id.unread_num, conversation.getUnReadNum() > 0 ? View.VISIBLE : View.GONE);
        holder.setText(R.id.unread_num, RegexUtils.showMessageNum(conversation.getUnReadNum()));
    }
}
