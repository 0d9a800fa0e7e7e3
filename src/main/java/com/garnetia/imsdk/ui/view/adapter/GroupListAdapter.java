/*
 * Lists the user's groups as one flat ListView that mixes section headers and group rows, and on a
 * tap either opens the group chat or forwards a pending message to that group. The constructor
 * walks each GroupSort, adds a header string for its role and then appends that sort's
 * TIMGroupBaseInfo entries; isRefresh rebuilds or extends the same list. Each element is either a
 * String header or a TIMGroupBaseInfo, and getView, isEnabled and the click handler all branch on
 * that type. The context must be a GroupListActivity, because it is cast at construction and later
 * used for the loading dialog and to finish with the forward result.
 */
package com.garnetia.imsdk.ui.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.group.GroupSort;
import com.garnetia.imsdk.service.manager.GroupMethodManager;
import com.garnetia.imsdk.ui.view.activity.ChatActivity;
import com.garnetia.imsdk.ui.view.activity.GroupListActivity;
import com.garnetia.imsdk.util.ForwardMessage.ForwardMessageHandler;
import com.garnetia.imsdk.util.ForwardMessage.ForwardMessageUtil;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupBaseInfo;
import com.tencent.TIMGroupMemberRoleType;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：群列表 adapter
 */

public class GroupListAdapter extends BaseAdapter {

    /**
     * The GroupSort list that both the constructor and isRefresh read to build rows.
     */
    private List<GroupSort> group;
    private TIMGroupMemberRoleType roleType = TIMGroupMemberRoleType.NotMember;
    /**
     * Flattened rows in display order, holding header Strings and TIMGroupBaseInfo objects; every
     * adapter position indexes into this list.
     */
    private List<Object> list;
    private Context context;
    private GroupListActivity activity;
    /**
     * When true, tapping a group forwards the message held by ForwardMessageHandler instead of
     * opening the chat.
     */
    private boolean isForward;

    public GroupListAdapter(Context context, List<GroupSort> group, boolean isForward) {
        this.context = context;
        // This cast throws ClassCastException if any other kind of context is passed.
        activity = (GroupListActivity) context;
        this.group = group;
        this.isForward = isForward;
        list = new ArrayList<>();
        for (GroupSort s : group) {
            try {
                final TIMGroupMemberRoleType type = s.getType();
                // Example: sorts [Owner with A, B; Normal with C] give [created header, A, B,
                // joined header, C]; the created header is always inserted at index 0.
                if (type == TIMGroupMemberRoleType.Owner) {
                    // The contains check keeps each header to one copy even when several GroupSort
                    // entries share a role.
                    if (!list.contains("我创建的群")) {
                        list.add(0, "我创建的群");
                    }
                } else if (type == TIMGroupMemberRoleType.Admin) {
                    if (!list.contains("我管理的群")) {
                        list.add("我管理的群");
                    }
                } else if (type == TIMGroupMemberRoleType.Normal || type == TIMGroupMemberRoleType.Admin) {
                    if (!list.contains("我加入的群")) {
                        list.add("我加入的群");
                    }
                }
                // Here group rows are appended without a duplicate check, unlike in isRefresh.
                for (TIMGroupBaseInfo info : s.getGroupList()) {
                    list.add(info);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 刷新
     *
     * @param bln 是否清空资源
     */
    public void isRefresh(boolean bln, List<GroupSort> senders, String c) {
        // TextUtils.isEmpty treats null and "" alike; either one clears the caller's senders list,
        // while the rows below are still rebuilt from the group field.
        if (TextUtils.isEmpty(c)) {
            senders.clear();
        }

        // With bln false the old list is kept: headers and group rows stay single through the
        // contains checks, and only rows not yet listed are appended.
        if (bln) {
            list = new ArrayList<>();
        }
        for (GroupSort s : group) {
            try {
                // In this pass only Owner and Normal add a header; groups of any other role are
                // appended with no new header.
                final TIMGroupMemberRoleType type = s.getType();
                if (type == TIMGroupMemberRoleType.Owner) {
                    if (!list.contains("我创建的群")) {
                        list.add(0, "我创建的群");
                    }
                } else if (type == TIMGroupMemberRoleType.Normal) {
                    if (!list.contains("我加入的群")) {
                        list.add("我加入的群");
                    }
                }
                for (TIMGroupBaseInfo group : s.getGroupList()) {
                    if (!list.contains(group)) {
                        list.add(group);
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Makes the list view query getCount and getView again for the rebuilt rows.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public Object getItem(int i) {

        return list.get(i);
    }

    @Override
    public long getItemId(int i) {

        return i;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows are disabled, so they ignore taps and show no selection.
        if (getItem(position) instanceof String) {
            return false;
        }

        return super.isEnabled(position);
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewgroup) {
        // Both row kinds share one recycling pool, so a recycled view is reused only when its tag
        // holds the matching holder type; otherwise a new layout is inflated.
        if (list.get(position) instanceof String) {
            RoleHolder roleHolder;
            if (view != null && view.getTag() instanceof RoleHolder) {
                roleHolder = (RoleHolder) view.getTag();
            } else {
                view = View.inflate(context, R.layout.item_tab_group_list, null);
                roleHolder = new RoleHolder();
                roleHolder.tv_role = (TextView) view.findViewById(R.id.tv_tag_group_list);
                view.setTag(roleHolder);
            }
            // Each header string maps to a localized label; a String that matches none leaves the
            // recycled view's old text in place.
            if (list.get(position).toString().equals("我创建的群")) {
                roleHolder.tv_role.setText(R.string.group_my_create);
            } else if (list.get(position).toString().equals("我管理的群")) {
                roleHolder.tv_role.setText(R.string.group_my_admin);
            } else if (list.get(position).toString().equals("我加入的群")) {
                roleHolder.tv_role.setText(R.string.group_my_join);
            }
        } else {
            ViewHolder groupHolder;
            if (view != null && view.getTag() instanceof ViewHolder) {
                groupHolder = (ViewHolder) view.getTag();
            } else {
                view = View.inflate(context, R.layout.item_group_list, null);
                groupHolder = new ViewHolder();
                groupHolder.iv_group_list_header = (ImageView) view.findViewById(R.id.iv_group_list_header);
                groupHolder.icon_bottom = (ImageView) view.findViewById(R.id.icon_bottom);
                groupHolder.tv_group_list_public = (TextView) view.findViewById(R.id.tv_group_list_status);
                groupHolder.tv_group_list_private = (TextView) view.findViewById(R.id.tv_group_list_private);
                groupHolder.tv_group_list_name = (TextView) view.findViewById(R.id.tv_group_list_name);
                view.setTag(groupHolder);
            }
            groupHolder.tv_group_list_name.setText(((TIMGroupBaseInfo) list.get(position)).getGroupName());
            // "Public" shows the public tag, "Private" shows the private tag and makes the public
            // one INVISIBLE so it keeps its space, and any other type falls back to the public
            // tag.
            if ((((TIMGroupBaseInfo) list.get(position)).getGroupType()).equals("Public")) {
                groupHolder.tv_group_list_public.setVisibility(View.VISIBLE);
                groupHolder.tv_group_list_private.setVisibility(View.GONE);
            } else if ((((TIMGroupBaseInfo) list.get(position)).getGroupType()).equals("Private")) {
                groupHolder.tv_group_list_private.setVisibility(View.VISIBLE);
                groupHolder.tv_group_list_public.setVisibility(View.INVISIBLE);
            } else {
                groupHolder.tv_group_list_public.setVisibility(View.VISIBLE);
                groupHolder.tv_group_list_private.setVisibility(View.GONE);
            }

            // The listener is set again on every bind so a recycled row acts on its current
            // position; position is final so the anonymous class can capture it.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //如果是转发消息
                    if (isForward) {
                        // Shows a loading dialog and sends the stored message to this group's id
                        // as a Group conversation. Both callbacks close the dialog and finish the
                        // activity with forward set to true on success or false on error, and
                        // identify set to the group id.
                        activity.showDataLoadingDialog();
                        ForwardMessageUtil.sendMessage(ForwardMessageHandler.getInstance().getTimMessage(),
                                TIMConversationType.Group, ((TIMGroupBaseInfo) list.get(position)).getGroupId(), new TIMValueCallBack<TIMMessage>() {
                                    @Override
                                    public void onError(int code, String desc) {
                                        if (activity != null) {
                                            activity.cancelDataLoadingDialog();
                                            Intent intent = new Intent();
                                            intent.putExtra("forward", false);
                                            intent.putExtra("identify", ((TIMGroupBaseInfo) list.get(position)).getGroupId());
                                            activity.finish(intent);
                                        }
                                    }

                                    @Override
                                    public void onSuccess(TIMMessage timMessage) {
                                        if (activity != null) {
                                            activity.cancelDataLoadingDialog();
                                            Intent intent = new Intent();
                                            intent.putExtra("forward", true);
                                            intent.putExtra("identify", ((TIMGroupBaseInfo) list.get(position)).getGroupId());
                                            activity.finish(intent);
                                        }
                                    }
                                });
                    } else {
                        // Outside forwarding, opens ChatActivity with the group id as identify,
                        // the name from GroupMethodManager as remark and the Group conversation
                        // type.
                        Intent intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("identify", ((TIMGroupBaseInfo) list.get(position)).getGroupId());
                        intent.putExtra("remark", GroupMethodManager.getInstance().getGroupName(((TIMGroupBaseInfo) list.get(position)).getGroupId()));
                        intent.putExtra("type", TIMConversationType.Group);
                        context.startActivity(intent);
                    }
                }
            });
        }

        return view;
    }

    static class ViewHolder {
        ImageView iv_group_list_header;
        TextView tv_group_list_public;
        TextView tv_group_list_private;
        TextView tv_group_list_name;
        ImageView icon_bottom;
    }

    static class RoleHolder {
        TextView tv_role;
    }

    private boolean isManager() {
        return roleType == TIMGroupMemberRoleType.Owner || roleType == TIMGroupMemberRoleType.Admin;
    }


}
