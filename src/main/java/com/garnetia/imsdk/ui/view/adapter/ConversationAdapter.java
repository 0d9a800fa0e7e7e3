/*
 * Binds the conversation list. Validation-type conversations are drawn at once with a fixed icon
 * and a tinted background, and show details only while they have unread messages. Every other
 * conversation gets a white background and is filled when ConversationView.ascynLoadData calls
 * back. That fill shows the participant's avatar, badge, name, last message, time and unread
 * count.
 */
package com.garnetia.imsdk.ui.view.adapter;

import android.content.Context;
import android.view.View;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.conversation.Conversation;
import com.garnetia.imsdk.model.conversation.Participant;
import com.garnetia.imsdk.presentation.conversation.ConversationView;
import com.garnetia.imsdk.ui.base.IMBaseAdapter;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.util.RegexUtils;
import com.garnetia.imsdk.vendors.okhttp.callback.ViewHolderCallback;

import java.util.List;

/**
 * 消息列表界面的适配器
 */
public class ConversationAdapter extends IMBaseAdapter<Conversation> {

	private ConversationView conversationView;

	public ConversationAdapter(ConversationView conversationView,
			List<Conversation> list, Context mContext) {
		super(mContext, list, R.layout.item_conversation);
		this.conversationView = conversationView;
		// mContext is a field inherited from IMBaseAdapter, set again here from the constructor
		// argument.
		this.mContext = mContext;

	}

	@Override
	public void convert(final ViewHolder holder, Conversation conversation) {
		if (conversation == null)
			return;

		if (conversation.getConversationType() == Conversation.CustomConversationType.VALIDATION_TYPE) {
			setValidatInfo(holder, conversation);
			// Both branches set the background, so a reused row never keeps the validation tint.
			holder.setBackground(R.id.ll_conversation, R.color.check_msg_bg);
		} else {
			holder.setBackground(R.id.ll_conversation, R.color.white);
			// Only the background is written before the callback runs setHolderView.
			conversationView.ascynLoadData(holder, conversation,
					new ViewHolderCallback<Conversation>() {
						@Override
						public void returnData(Conversation conversation) {
							setHolderView(holder, conversation);
						}
					});
		}
	}

	private void setHolderView(ViewHolder holder, Conversation conversation) {
		Participant participant = conversation.getParticipant();
		
		holder.setImageView(R.id.avatar, participant.getAvatarUrl(),
				participant.getFaceResId(), participant.getIdentify());
		holder.setImageView(R.id.icon_bottom, participant.getBottomResId());
		holder.setVisibility(R.id.icon_bottom, true);
		holder.setVisibility(R.id.last_message_time, true);
		holder.setVisibility(R.id.last_message, true);
		holder.setText(R.id.name, participant.getName());
		holder.setText(R.id.last_message, conversation.getLastMessage());
		holder.setText(R.id.last_message_time, conversation.getLastMessageTime());
		// The unread badge shows only for a positive count; its text comes from
		// RegexUtils.showMessageNum.
		holder.setVisibility(R.id.unread_num, conversation.getUnReadNum() > 0 ? View.VISIBLE
				: View.GONE);
		holder.setText(R.id.unread_num,
				RegexUtils.showMessageNum(conversation.getUnReadNum()));
	}

	private void setValidatInfo(ViewHolder holder, Conversation conversation) {

		Participant participant = conversation.getParticipant();
		// Validation rows use a fixed drawable and hide the badge that setHolderView turns on.
		holder.setImageView(R.id.avatar, R.drawable.im_conversation_validation_message);
		holder.setVisibility(R.id.icon_bottom, false);
		// With no unread messages only the icon and name remain; the time, last message and count
		// are hidden.
		if (conversation.getUnReadNum() != 0) {
			holder.setText(R.id.name, participant.getName());
			holder.setVisibility(R.id.last_message_time, View.VISIBLE);
			holder.setVisibility(R.id.last_message, View.VISIBLE);
			holder.setVisibility(R.id.unread_num, View.VISIBLE);
			holder.setText(R.id.last_message, conversation.getLastMessage());
			holder.setText(R.id.last_message_time, conversation.getLastMessageTime());
			holder.setText(R.id.unread_num,
					RegexUtils.showMessageNum(conversation.getUnReadNum()));
		} else {
			holder.setText(R.id.name, participant.getName());
			holder.setVisibility(R.id.last_message_time, View.GONE);
			holder.setVisibility(R.id.last_message, View.GONE);
			holder.setVisibility(R.id.unread_num, View.GONE);
		}
	}
}
