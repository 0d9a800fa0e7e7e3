/*
 * Draws a two-level list in which each entry of groups is a group name and friends maps that name
 * to its members. Both collections are kept by reference, so the caller changes them and then
 * calls notifyDataSetChanged. Group rows show the name, the member count and an open or closed
 * icon; the empty name is shown with the default-group label. Friend rows show the avatar, a type
 * mark read from the signature and the name. In selectable mode they also show a tick taken from
 * isSelected().
 */
package com.garnetia.imsdk.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.model.friend.FriendProfile;
import com.garnetia.imsdk.util.chatview.DistinguishUtil;
import com.garnetia.imsdk.util.image.GlideUtil;

import java.util.List;
import java.util.Map;

/**
 * The friends by friend group: a row per group (name, count, open/closed mark) and a row per
 * friend (avatar, type mark, name; with a tick when the list is for choosing).
 */
public class ExpandGroupListAdapter extends BaseExpandableListAdapter {

    private final Context mContext;
    private final List<String> groups;
    private final Map<String, List<FriendProfile>> friends;
    /**
     * Picks the child layout that has a tick and draws the tick from FriendProfile.isSelected();
     * it is fixed when the adapter is built.
     */
    private final boolean selectable;

    public ExpandGroupListAdapter(Context context, List<String> groups, Map<String, List<FriendProfile>> friends) {
        // Defaults to plain rows that cannot be ticked.
        this(context, groups, friends, false);
    }

    public ExpandGroupListAdapter(Context context, List<String> groups, Map<String, List<FriendProfile>> friends,
                                  boolean selectable) {
        this.mContext = context;
        this.groups = groups;
        this.friends = friends;
        this.selectable = selectable;
    }

    private List<FriendProfile> members(int groupPosition) {
        // Returns null when the map has no entry for that group name.
        return friends.get(groups.get(groupPosition));
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<FriendProfile> list = members(groupPosition);
        // A group with no map entry shows 0 members instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return members(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, so they shift when groups move, which is why hasStableIds answers
        // false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Reuses the recycled row when one is given; otherwise item_group is inflated.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.groupName);
        TextView count = (TextView) convertView.findViewById(R.id.contentNum);
        ImageView tag = (ImageView) convertView.findViewById(R.id.groupTag);
        tag.setBackgroundResource(isExpanded ? R.drawable.open : R.drawable.close);
        String group = groups.get(groupPosition);
        // The empty name stands for the default group and is shown with its string resource.
        name.setText(group.equals("") ? mContext.getResources().getString(R.string.default_group_name) : group);
        // Uses the same count as getChildrenCount, so a group without a map entry shows 0.
        count.setText(String.valueOf(getChildrenCount(groupPosition)));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as it is, so all rows of one adapter must share one layout,
            // which the final selectable field ensures.
            convertView = LayoutInflater.from(mContext).inflate(
                    selectable ? R.layout.item_multi_send_child_choose : R.layout.item_childmember, parent, false);
        }
        FriendProfile bean = (FriendProfile) getChild(groupPosition, childPosition);
        ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
        ImageView bottom = (ImageView) convertView.findViewById(R.id.icon_bottom);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        // The user type comes from the self signature and picks both the fallback avatar and the
        // bottom mark.
        String type = DistinguishUtil.getUserTypeFromSignature(bean.getSelfSignature());
        GlideUtil.setProfileImage(IMApplication.getContext(), bean.getFaceUrl(), avatar,
                DistinguishUtil.getDefaultAvatar(type), bean.getIdentifier());
        bottom.setImageResource(DistinguishUtil.getAvatarBottom(type));
        name.setText(bean.getName());
        if (selectable) {
            ImageView tick = (ImageView) convertView.findViewById(R.id.chooseTag);
            // Set on every bind, so a recycled row never keeps the previous friend's tick.
            tick.setImageResource(bean.isSelected() ? R.drawable.selected : R.drawable.unselected);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every friend row takes clicks.
        return true;
    }
}
