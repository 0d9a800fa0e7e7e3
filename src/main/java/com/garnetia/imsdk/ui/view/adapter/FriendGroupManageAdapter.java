/*
 * Shows friend groups on the group-management screen as a flat list, one row per FriendGroupInfo
 * with its name and member count. Rows reuse views through an ItemHolder kept on the view tag. An
 * empty group name is shown as the localized default group name. The item id is simply the row
 * position.
 */
package com.garnetia.imsdk.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.friend.FriendGroupInfo;
import com.garnetia.imsdk.ui.view.activity.FriendGroupManageActivity;

import java.util.List;

public class FriendGroupManageAdapter extends BaseAdapter {

    private List<FriendGroupInfo> mGroupList;
    private Context mContext;
    private FriendGroupManageActivity manageActivity;

    public FriendGroupManageAdapter(Context mContext, List<FriendGroupInfo> mGroupList, FriendGroupManageActivity manageActivity) {
        this.mContext = mContext;
        this.mGroupList = mGroupList;
        this.manageActivity = manageActivity;
    }

    @Override
    public int getCount() {
        return mGroupList.size();
    }

    @Override
    public Object getItem(int i) {
        return mGroupList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null;
        if (null == convertView) {
            // Inflating with the parent and attachToRoot false gives the row the parent's layout
            // params without adding it; the ListView adds the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_friend_gm, parent, false);
            holder = new ItemHolder();
            holder.groupname = (TextView) convertView.findViewById(R.id.groupName);
            holder.count = (TextView) convertView.findViewById(R.id.tv_fgm_count);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        // Comparing from the literal side means a null group name does not cause a call on null.
        if ("".equals(mGroupList.get(position).getFriendGroupName())) {
            holder.groupname.setText(mContext.getResources().getString(R.string.default_group_name));
        } else {
            holder.groupname.setText(mGroupList.get(position).getFriendGroupName());
        }
        // Appending "" turns the count into a String; passing an int to setText would be read as a
        // string resource id.
        holder.count.setText(mGroupList.get(position).getCounts()+"");

        return convertView;
    }


    class ItemHolder {
        public TextView groupname;
        public TextView count;
    }
}
