/*
 * Binds chat messages to rows: each Message draws its own content into the holder, then the
 * adapter places the sender's avatar on the right for own messages or on the left for others. When
 * the participant is not loaded yet, the avatar waits for the ChatAsyncInterface load callback. It
 * also starts voice auto-play by position and frees image bitmaps on request.
 */
package com.garnetia.imsdk.ui.view.adapter;

import android.content.Context;
import android.widget.ListView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.conversation.Participant;
import com.garnetia.imsdk.model.message.ImageMessage;
import com.garnetia.imsdk.model.message.Message;
import com.garnetia.imsdk.model.message.VoiceMessage;
import com.garnetia.imsdk.presentation.conversation.ChatAsyncInterface;
import com.garnetia.imsdk.ui.base.IMBaseAdapter;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.vendors.okhttp.callback.ViewHolderCallback;
import com.tencent.TIMMessage;

import java.util.List;

/**
 * 聊天界面适配器
 */
public class ChatAdapter extends IMBaseAdapter<Message> {

	private final String TAG = "ChatAdapter";
	private ChatAsyncInterface chatAsyncInterface;
	private Context context;
	private List<Message> messageList;

	public ChatAdapter(List<Message> messageList,
                       ChatAsyncInterface chatPresenter, Context context) {
		super(context, messageList, R.layout.item_message);
		this.chatAsyncInterface = chatPresenter;
		this.context = context;
		this.messageList = messageList;
	}

	@Override
	public void convert(final ViewHolder viewHolder, Message message) {
		if (message == null)
			return;
		message.showMessage(viewHolder, context);
		// A null participant skips avatar setup, both here and in setMessagePaticipant.
		if (message.getParticipant() != null
				&& !message.getParticipant().isLoaded()) {
			chatAsyncInterface.ascynLoadData(viewHolder, message,
					new ViewHolderCallback<Message>() {
						@Override
						public void returnData(Message message) {
							setMessagePaticipant(viewHolder, message);
						}
					});
		} else {
			setMessagePaticipant(viewHolder, message);
		}
	}

	public void adapterHandleVoicePlay(int position) {
		// Any failure, such as the item not being a VoiceMessage or the position being out of
		// range, is caught and printed, so nothing plays.
		try {
			((VoiceMessage) (messageList).get(position)).handleAutoPlay();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setMessagePaticipant(ViewHolder holder, Message message) {

		Participant participant = message.getParticipant();
		if (participant == null) {
			return;
		}
		// Exactly one avatar side is shown; hiding the other is needed because a reused row may
		// still show the opposite side from its previous message.
		if (message.isSelf()) {
			holder.setVisibility(R.id.rightAvatar, true);
			holder.setImageView(R.id.rightAvatar, participant.getAvatarUrl(),
					participant.getFaceResId(), participant.getIdentify());
			holder.setBitmap(R.id.icon_right_bottom,
					participant.getBottomResId());
			holder.setVisibility(R.id.leftAvatar, false);
		} else {
			holder.setVisibility(R.id.leftAvatar, true);
			holder.setImageView(R.id.leftAvatar, participant.getAvatarUrl(),
					participant.getFaceResId(), participant.getIdentify());
			holder.setBitmap(R.id.icon_left_bottom,
					participant.getBottomResId());
			holder.setVisibility(R.id.rightAvatar, false);
		}
	}

	public void updateSingleRow(ListView listView, TIMMessage message) {
		// Redraws every row; neither argument is read.
		notifyDataSetChanged();
	}

	public void recycleImageMessageBitmap() {
		List<Message> data = mData;
		if (data == null) {
			return;
		}
		if (data.size() == 0) {
			return;
		}

		// Only ImageMessage items release bitmaps, and System.gc afterwards only requests a
		// collection.
		for (Message mMessage : data) {
			if (mMessage instanceof ImageMessage) {
				((ImageMessage) mMessage).recycleBitmap();
			}
		}
		System.gc();
	}
}
