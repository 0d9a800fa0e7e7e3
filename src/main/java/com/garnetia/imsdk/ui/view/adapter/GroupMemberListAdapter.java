/*
 * Binds each GroupMemberProfile to an item_childmember row. The user type read from the self
 * signature picks the fallback avatar and the bottom mark. The name is the nickname, or the
 * converted identifier when the nickname is empty. The owner and admins get a role suffix; other
 * members get none.
 */
package com.garnetia.imsdk.ui.view.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.group.GroupMemberProfile;
import com.garnetia.imsdk.ui.base.IMBaseAdapter;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.util.chatview.DistinguishUtil;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;
import com.tencent.TIMGroupMemberRoleType;

import java.util.List;

/**
 * The members of a group: avatar, type mark and name, with the owner and admins marked.
 */
public class GroupMemberListAdapter extends IMBaseAdapter<GroupMemberProfile> {

    public GroupMemberListAdapter(Context context, List<GroupMemberProfile> data) {
        super(context, data, R.layout.item_childmember);
    }

    @Override
    public void convert(ViewHolder holder, GroupMemberProfile member) {
        String type = DistinguishUtil.getUserTypeFromSignature(member.getSelfSignature());
        holder.setImageView(R.id.avatar, member.getFaceUrl(), DistinguishUtil.getDefaultAvatar(type),
                member.getIdentifier());
        holder.setImageView(R.id.icon_bottom, DistinguishUtil.getAvatarBottom(type));
        String name = !TextUtils.isEmpty(member.getNickName()) ? member.getNickName()
                : AccountManager.TencentToHerenAccount(member.getIdentifier());
        // Owner and admin exclude each other here, e.g. an owner with an empty nickname gets the
        // converted id plus only the owner suffix.
        if (member.getRole() == TIMGroupMemberRoleType.Owner) {
            name += "（群主）";
        } else if (member.getRole() == TIMGroupMemberRoleType.Admin) {
            name += "（管理员）";
        }
        holder.setText(R.id.name, name);
    }
}
