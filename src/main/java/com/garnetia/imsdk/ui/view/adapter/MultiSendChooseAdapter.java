/*
 * Drives the two-level picker for sending one message to many friends. Top rows are MultiSendGroup
 * objects, and their children are the FriendProfile lists stored under each group object in the
 * members map. When selectable is true, every group and child row shows a check image drawn from
 * the group's or the profile's own selected flag. Tapping a group's check passes its position to
 * MultiSendChooseActivity.onGroupSelectClick. Group rows also show an expand arrow, a default
 * label for empty names and a member count fetched from FriendMethodManager by group name.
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
import com.garnetia.imsdk.model.multisend.MultiSendGroup;
import com.garnetia.imsdk.service.manager.FriendMethodManager;
import com.garnetia.imsdk.ui.view.activity.multisend.MultiSendChooseActivity;
import com.garnetia.imsdk.util.chatview.DistinguishUtil;
import com.garnetia.imsdk.util.image.GlideUtil;

import java.util.List;
import java.util.Map;

/**
 * 多人转发
 */

public class MultiSendChooseAdapter extends BaseExpandableListAdapter {
    private List<MultiSendGroup> groups;
    /**
     * Keyed by the MultiSendGroup objects themselves, so each object in groups must also be a key
     * here for the count and child lookups to find a list.
     */
    private Map<MultiSendGroup, List<FriendProfile>> mMembers;
    private Context mContext;
    private MultiSendChooseActivity activity;
    /**
     * Shows or hides every check image, on both group and child rows; set only in the constructor.
     */
    private boolean selectable;

    public MultiSendChooseAdapter(Context mContext, MultiSendChooseActivity activity, List<MultiSendGroup> groups, Map<MultiSendGroup, List<FriendProfile>> mMembers, boolean selectable) {
        this.mContext = mContext;
        this.activity = activity;
        this.groups = groups;
        this.mMembers = mMembers;
        this.selectable = selectable;
    }

    // 获取组的个数
    @Override
    public int getGroupCount() {
        return groups.size();
    }

    //获取指定组中的子元素个数
    @Override
    public int getChildrenCount(int groupPosition) {
        // Example: for groupPosition 2 the count is the size of the list mapped to groups.get(2).
        return mMembers.get(groups.get(groupPosition)).size();
    }

    //获取指定组中的数据
    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    //获取指定组中的指定子元素数据。
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mMembers.get(groups.get(groupPosition)).get(childPosition);
    }

    //获取指定组的ID
    @Override
    public long getGroupId(int groupPosition) {
        // Ids are all 0 and hasStableIds returns false, so rows are not tracked by id.
        return 0;
    }

    //获取子元素的ID
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    //是否具有稳定的id
    @Override
    public boolean hasStableIds() {
        return false;
    }

    //对一级标签进行设置
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder = null;
        // Inflates once and caches the four views in a GroupHolder on the tag; recycled rows reuse
        // that holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_multi_send_choose, null);
            holder = new GroupHolder();
            holder.groupname = (TextView) convertView.findViewById(R.id.groupName);
            holder.contentNum = (TextView) convertView.findViewById(R.id.contentNum);
            holder.tag = (ImageView) convertView.findViewById(R.id.groupTag);
            holder.group_choose = (ImageView) convertView.findViewById(R.id.group_choose);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        //判断isExpanded就可以控制是按下还是关闭，同时更换图片
        if (isExpanded) {
            holder.tag.setBackgroundResource(R.drawable.open);
        } else {
            holder.tag.setBackgroundResource(R.drawable.close);
        }
        // An empty group name is shown with the localized default_group_name.
        if (groups.get(groupPosition).getGroupName().equals("")) {
            holder.groupname.setText(mContext.getResources().getString(R.string.default_group_name));
        } else {
            holder.groupname.setText(groups.get(groupPosition).getGroupName());
        }
        // The count comes from FriendMethodManager by group name, not from this adapter's child
        // list.
        holder.contentNum.setText(String.valueOf(FriendMethodManager.getInstance().getGroupCount(groups.get(groupPosition).getGroupName())));
        // A new listener is set on each bind so a recycled check image reports the row's current
        // groupPosition.
        holder.group_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onGroupSelectClick(groupPosition);
            }
        });
        holder.group_choose.setVisibility(selectable ? View.VISIBLE : View.GONE);
        // The image is set on every bind from the group's flag, so a recycled row never keeps
        // another group's check state.
        holder.group_choose.setImageResource(groups.get(groupPosition).isGroupIsSelected() ? R.drawable.selected : R.drawable.unselected);
        return convertView;
    }

    //对二级标签进行设置
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildrenHolder holder = null;
        if (convertView == null) {
            holder = new ChildrenHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_multi_send_child_choose, null);
            holder.tag = (ImageView) convertView.findViewById(R.id.chooseTag);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.icon_bottom = (ImageView) convertView.findViewById(R.id.icon_bottom);
            convertView.setTag(holder);
        } else {
            holder = (ChildrenHolder) convertView.getTag();
        }

        // Looked up through getChild, which indexes the map list for this group object.
        FriendProfile bean = (FriendProfile) getChild(groupPosition, childPosition);

        if (bean != null) {
            String type = DistinguishUtil.getUserTypeFromSignature(bean.getSelfSignature());
            int resDefaultId = DistinguishUtil.getDefaultAvatar(type);
            int accountType = DistinguishUtil.getAvatarBottom(type);
            // Loads the face URL with the type's placeholder through GlideUtil.setImageView,
            // without an identifier.
            GlideUtil.setImageView(IMApplication.getContext(), bean.getFaceUrl(), holder.avatar, resDefaultId);
            holder.icon_bottom.setImageResource(accountType);
        }

        holder.name.setText(bean.getName());
        holder.tag.setVisibility(selectable ? View.VISIBLE : View.GONE);
        // The check state is read from the profile itself; a change shows once the adapter is
        // notified.
        holder.tag.setImageResource(bean.isSelected() ? R.drawable.selected : R.drawable.unselected);
        return convertView;
    }

    //子项是否可选中，如果要设置子项的点击事件，需要返回true
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class GroupHolder {
        public TextView groupname;
        public ImageView tag;
        public TextView contentNum;
        public ImageView group_choose;
    }

    class ChildrenHolder {
        public ImageView avatar;
        public TextView name;
        public ImageView icon_bottom;
        public ImageView tag;
    }
}
