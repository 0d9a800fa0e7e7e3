/*
 * Binds local friend search results, each a BaseSortModel holding a FriendProfile, to
 * item_childmember rows. The user type read from the self signature picks the fallback avatar and
 * the bottom mark, and the name is shown as it is.
 */
package com.garnetia.imsdk.ui.view.adapter;

import android.content.Context;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.friend.FriendProfile;
import com.garnetia.imsdk.model.sort.BaseSortModel;
import com.garnetia.imsdk.ui.base.IMBaseAdapter;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.util.chatview.DistinguishUtil;

import java.util.List;

/**
 * The friends found by the local search: avatar, type mark and name.
 */
public class SearchFriendAdapter extends IMBaseAdapter<BaseSortModel<FriendProfile>> {

    public SearchFriendAdapter(Context context, List<BaseSortModel<FriendProfile>> data) {
        super(context, data, R.layout.item_childmember);
    }

    @Override
    public void convert(ViewHolder holder, BaseSortModel<FriendProfile> item) {
        FriendProfile friend = item.getBean();
        // Uses the same type lookup as the friend list, so search rows look like friend rows.
        String type = DistinguishUtil.getUserTypeFromSignature(friend.getSelfSignature());
        holder.setImageView(R.id.avatar, friend.getFaceUrl(), DistinguishUtil.getDefaultAvatar(type),
                friend.getIdentifier());
        holder.setImageView(R.id.icon_bottom, DistinguishUtil.getAvatarBottom(type));
        holder.setText(R.id.name, friend.getName());
    }
}
