/*
 * Binds GroupDataManagerProfile results to item_group_list rows: the picture with head_group as
 * fallback, the name, and the member count followed by a person-count suffix. The layout's bottom
 * mark and private label are always hidden.
 */
package com.garnetia.imsdk.ui.view.adapter;

import android.content.Context;
import android.view.View;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.group.GroupDataManagerProfile;
import com.garnetia.imsdk.ui.base.IMBaseAdapter;
import com.garnetia.imsdk.ui.base.ViewHolder;

import java.util.List;

/**
 * The groups the group search found: picture, name and number of members.
 */
public class SearchGroupAdapter extends IMBaseAdapter<GroupDataManagerProfile> {

    public SearchGroupAdapter(Context context, List<GroupDataManagerProfile> data) {
        super(context, data, R.layout.item_group_list);
    }

    @Override
    public void convert(ViewHolder holder, GroupDataManagerProfile item) {
        holder.setImageView(R.id.iv_group_list_header, item.getFaceUrl(), R.drawable.head_group);
        holder.setVisibility(R.id.icon_bottom, View.GONE);
        holder.setText(R.id.tv_group_list_name, item.getName());
        holder.setText(R.id.tv_group_list_status, item.getMemberNum() + "人");
        holder.setVisibility(R.id.tv_group_list_private, View.GONE);
    }
}
