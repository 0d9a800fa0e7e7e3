/*
 * Feeds a two-level expandable list used when forwarding a message. Each top row is a friend-group
 * name taken from the groups list, and its children are the FriendProfile entries stored under
 * that same name in the members map. Row counts and child lookups both go through
 * groups.get(position) as the map key, so every listed name needs a list in the map. Group rows
 * show an open or closed arrow and a default label for the empty-string group. Child rows show the
 * name, an avatar and an account-type badge derived from the profile signature.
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
 * @description 转发消息 群列表
 */
public class ForwardGroupAdapter extends BaseExpandableListAdapter {
    /**
     * Ordered group names; the index here is the groupPosition the list view passes back to every
     * callback.
     */
    private List<String> groups;
    /**
     * Child lists keyed by group name; the lists are held by reference, so edits by the caller
     * appear after notifyDataSetChanged.
     */
    private Map<String, List<FriendProfile>> mMembers;
    private Context mContext;


    public ForwardGroupAdapter(Context mContext,List<String> groups, Map<String,List<FriendProfile>> mMembers){
        this.mContext=mContext;
        this.groups = groups;
        this.mMembers = mMembers;
    }


    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Example: with groups ["", "Work"] and groupPosition 1, the count is the size of the list
        // stored under "Work".
        return mMembers.get(groups.get(groupPosition)).size();
    }

    /**
     * 获取指定的组
     */
    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    /**
     * 获取指定组中的指定元素
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mMembers.get(groups.get(groupPosition)).get(childPosition);
    }

    /**
     * 获取指定组的id
     */
    @Override
    public long getGroupId(int groupPosition) {
        // Every group and child id is 0 and hasStableIds returns false, so the list view cannot
        // track rows by id across data changes.
        return 0;
    }

    /**
     * 获取指定组中的元素的id
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder=null;
        // A new row is inflated once and its views are cached in a GroupHolder on the tag; a
        // recycled row reuses that holder, so findViewById runs only once per row view.
        if (convertView==null){
            convertView= LayoutInflater.from(mContext).inflate(R.layout.item_group,null);
            holder=new GroupHolder();
            holder.groupname= (TextView) convertView.findViewById(R.id.groupName);
            holder.contentNum= (TextView) convertView.findViewById(R.id.contentNum);
            holder.tag= (ImageView) convertView.findViewById(R.id.groupTag);
            convertView.setTag(holder);
        }else {
            holder= (GroupHolder) convertView.getTag();
        }
        // The arrow drawable is set on every bind because a recycled row may still carry the other
        // state.
        if (isExpanded){
            holder.tag.setBackgroundResource(R.drawable.open);
        }else {
            holder.tag.setBackgroundResource(R.drawable.close);
        }
        // The empty-string name is the default group, shown with the localized default_group_name
        // instead of a blank label.
        if (groups.get(groupPosition).equals("")) {
            holder.groupname.setText(mContext.getResources().getString(R.string.default_group_name));
        } else {
            holder.groupname.setText(groups.get(groupPosition));
        }
        return convertView;
    }

    /**
     * 子View的显示
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildrenHolder holder=null;

        if (convertView==null){
            holder=new ChildrenHolder();
            convertView=LayoutInflater.from(mContext).inflate(R.layout.item_childmember,null);

            holder.name=(TextView) convertView.findViewById(R.id.name);
            holder.avatar= (ImageView) convertView.findViewById(R.id.avatar);
            holder.icon_bottom = (ImageView) convertView.findViewById(R.id.icon_bottom);
            convertView.setTag(holder);
        }else {
            holder= (ChildrenHolder) convertView.getTag();
        }

        // Resolves through getChild, so this is the entry at childPosition in the map list for
        // this group's name.
        FriendProfile bean = (FriendProfile) getChild(groupPosition, childPosition);
        if(bean != null){
            // The user type is read from the self-signature and then picks both the placeholder
            // avatar and the badge icon shown under it.
            String type = DistinguishUtil.getUserTypeFromSignature(bean.getSelfSignature());
            int resDefaultId= DistinguishUtil.getDefaultAvatar(type);
            int accountType = DistinguishUtil.getAvatarBottom(type);
            // Loads the face URL into the avatar with the type's placeholder, also handing
            // GlideUtil the profile identifier.
            GlideUtil.setProfileImage(IMApplication.getContext(),bean.getFaceUrl(),holder.avatar,resDefaultId,bean.getIdentifier());
            holder.icon_bottom.setImageResource(accountType);
        }

        holder.name.setText(bean.getName());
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
    }

    class ChildrenHolder {
        public ImageView avatar;
        public TextView name;
        public ImageView icon_bottom;
    }

}
