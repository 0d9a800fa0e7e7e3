/*
 * Binds friend-request entries (FriendFuture) to rows and lets the user accept incoming ones.
 * Avatar, badge and name are filled in a callback after the activity looks up the requester's
 * profile, whose user type picks the default avatar and badge. The description and the state texts
 * are set straight away. The request type chooses among three layouts: incoming with an accept
 * button, outgoing awaiting verification, and decided. Accepting calls
 * CheckMessageListPresenter.acceptFriendRequest; on success the entry switches to the decided type
 * and the list is redrawn.
 */
package com.garnetia.imsdk.ui.view.adapter;

import android.text.TextUtils;
import android.view.View;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.base.UserProfile;
import com.garnetia.imsdk.model.friend.FriendFuture;
import com.garnetia.imsdk.presentation.conversation.CheckMessageListPresenter;
import com.garnetia.imsdk.ui.base.IMBaseAdapter;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.ui.view.activity.CheckMessageListActivity;
import com.garnetia.imsdk.util.chatview.DistinguishUtil;
import com.garnetia.imsdk.vendors.okhttp.callback.IMGetProfileCacheCallback;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFutureFriendType;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import java.util.List;

/**
 * 验证信息列表适配器
 */
public class CheckMessageAdapter extends IMBaseAdapter<FriendFuture> {

	private CheckMessageListActivity context;
	private List<FriendFuture> data;

	public CheckMessageAdapter(CheckMessageListActivity mContext,
							   List<FriendFuture> data) {
		super(mContext, data, R.layout.item_check_message_list);
		this.context = mContext;
		this.data = data;
	}

	@Override
	public void convert(final ViewHolder mHolder, final FriendFuture friendFuture) {
		if (friendFuture == null)
			return;
		context.getUserTypeByIdentifier(friendFuture.getIdentifier(),
				new IMGetProfileCacheCallback<UserProfile>() {

					@Override
					public void OnReturn(UserProfile user) {
						// With no profile, the empty type is passed to the DistinguishUtil helpers
						// to choose the avatar and badge.
						String userType = "";
						if (user != null) {
							userType = DistinguishUtil.getUserTypeFromSignature(user
									.getUserType());
						}
						int bottom = DistinguishUtil.getAvatarBottom(userType);
						int defRes = DistinguishUtil.getDefaultAvatar(userType);
						mHolder.setImageView(R.id.iv_check_avatar,
								friendFuture.getFaceUrl(), defRes,
								friendFuture.getIdentifier());
						mHolder.setImageView(R.id.icon_bottom, bottom);
						// Falls back to the identifier when the nick name is null or empty.
						if (!TextUtils.isEmpty(friendFuture.getNickName())) {
							mHolder.setText(R.id.tv_check_name,
									friendFuture.getNickName());
						} else {
							mHolder.setText(R.id.tv_check_name, friendFuture.getIdentifier());
						}
					}
				});

		// The request message is formatted into the append_wording string, with "无" when none was
		// sent.
		if (!TextUtils.isEmpty(friendFuture.getMessage())) {
			mHolder.setText(
					R.id.tv_check_description,
					String.format(context.getResources().getString(
							R.string.append_wording), friendFuture.getMessage()));
		} else {
			mHolder.setText(
					R.id.tv_check_description,
					String.format(context.getResources().getString(
							R.string.append_wording), "无"));
		}

		if (friendFuture.getType() == TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE) {//有人想要加我为好友
			mHolder.setText(R.id.tv_check_name_right, "请求加为好友");
			// The left fragment is hidden here, and the decided branch must show it again because
			// rows are reused.
			mHolder.setVisibility(R.id.tv_check_name_left, false);
			mHolder.setVisibility(R.id.tv_check_accept, true);
			mHolder.setVisibility(R.id.tv_check_already_add, false);
			mHolder.setTextColorRes(R.id.tv_check_accept, R.color.white);
			mHolder.setOnClickListener(R.id.tv_check_accept, new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// onError does nothing, so a failed accept leaves the row in its incoming
					// state.
					CheckMessageListPresenter.acceptFriendRequest(friendFuture.getIdentifier(), new TIMValueCallBack<TIMFriendResult>() {
						@Override
						public void onError(int code, String s) {
						}

						@Override
						public void onSuccess(TIMFriendResult TIMFriendResult) {
							// Changes only the local entry's type; notifyDataSetChanged then
							// rebinds it through the decided branch, which hides the accept
							// button.
							friendFuture.setType(TIMFutureFriendType.TIM_FUTURE_FRIEND_DECIDE_TYPE);
							notifyDataSetChanged();
							TIMMessage redPackMsg = new TIMMessage();
							redPackMsg.remove();
							redPackMsg.DeleteFromStorage();
						}
					});
				}
			});
		} else if (friendFuture.getType() == TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_OUT_TYPE) {//我向别人请求加为好友
			// Sets the left and right text fragments and shows the pending label instead of the
			// accept button.
			mHolder.setText(R.id.tv_check_already_add, "等待验证");
			mHolder.setText(R.id.tv_check_name_left, "加");
			mHolder.setText(R.id.tv_check_name_right, "为好友");
			mHolder.setVisibility(R.id.tv_check_accept, false);
			mHolder.setVisibility(R.id.tv_check_already_add, true);
			mHolder.setTextColorRes(R.id.tv_check_accept, R.color.text_gray1);
		} else if (friendFuture.getType() == TIMFutureFriendType.TIM_FUTURE_FRIEND_DECIDE_TYPE) {//接受了请求
			// Shows the left fragment again, since the incoming branch hides it on a reused row.
			mHolder.setVisibility(R.id.tv_check_name_left, true);
			mHolder.setText(R.id.tv_check_name_left, "和");
			mHolder.setText(R.id.tv_check_name_right, "已互为好友");
			mHolder.setVisibility(R.id.tv_check_accept, false);
			mHolder.setVisibility(R.id.tv_check_already_add, true);
			mHolder.setText(R.id.tv_check_already_add, "已接受");
			mHolder.setTextColorRes(R.id.tv_check_already_add, R.color.text_gray1);
		}

	}

}
