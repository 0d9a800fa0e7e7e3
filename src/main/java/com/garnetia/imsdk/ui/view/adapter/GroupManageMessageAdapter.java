/*
 * Binds each pending join request (a GroupFuture) to an item_check_message_list row. The row shows
 * the requester, the target group's name from GroupMethodManager and the request message. The
 * requester is the peer name, or the converted account id when that name is empty. A request
 * counts as handled once its GroupFuture has a type or its pendency status is no longer
 * NOT_HANDLED, and only unhandled rows show the accept button. Tapping the row passes a detail
 * Intent and the row position to CheckMessageListActivity.
 */
package com.garnetia.imsdk.ui.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.group.GroupFuture;
import com.garnetia.imsdk.service.manager.GroupMethodManager;
import com.garnetia.imsdk.ui.base.IMBaseAdapter;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.ui.view.activity.CheckMessageListActivity;
import com.garnetia.imsdk.ui.view.activity.GroupCheckMessageActivity;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;
import com.tencent.TIMCallBack;
import com.tencent.TIMGroupPendencyHandledStatus;

import java.util.List;

/**
 * The requests to join the user's groups: who, which group, the reason, and an accept button
 * until the request is handled; a tap opens the request's page.
 */
public class GroupManageMessageAdapter extends IMBaseAdapter<GroupFuture> {

    /**
     * Receives row taps through startGroupCheckMessage, together with the row's position.
     */
    private final CheckMessageListActivity activity;

    public GroupManageMessageAdapter(Context context, List<GroupFuture> data, CheckMessageListActivity activity) {
        super(context, data, R.layout.item_check_message_list);
        this.activity = activity;
    }

    @Override
    public void convert(ViewHolder holder, final GroupFuture future) {
        final String fromUser = future.getFutureItem().getFromUser();
        final String groupId = future.getFutureItem().getGroupId();
        final String name = !TextUtils.isEmpty(future.getPeerName()) ? future.getPeerName()
                : AccountManager.TencentToHerenAccount(fromUser);
        holder.setImageView(R.id.iv_check_avatar, R.drawable.avatar_patient_normal);
        holder.setVisibility(R.id.icon_bottom, false);
        holder.setText(R.id.tv_check_name, name);
        holder.setVisibility(R.id.tv_check_name_left, true);
        holder.setText(R.id.tv_check_name_left, "申请加入");
        holder.setText(R.id.tv_check_name_right, GroupMethodManager.getInstance().getGroupName(groupId));
        holder.setText(R.id.tv_check_description, future.getFutureItem().getRequestMsg());
        // The type is set here after a successful accept, so the row shows as handled at once
        // without waiting for the pendency status to change.
        boolean handled = future.getType() != null
                || future.getFutureItem().getHandledStatus() != TIMGroupPendencyHandledStatus.NOT_HANDLED;
        holder.setVisibility(R.id.tv_check_accept, !handled);
        holder.setVisibility(R.id.tv_check_already_add, handled);
        holder.setText(R.id.tv_check_already_add, "已处理");
        holder.setOnClickListener(R.id.tv_check_accept, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepts with an empty reply message; on error only a toast is shown and the row
                // stays unhandled.
                future.getFutureItem().accept("", new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        Toast.makeText(mContext, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess() {
                        // Marks the future itself, so the handled test above is true on the
                        // redraw.
                        future.setType(TIMGroupPendencyHandledStatus.HANDLED_BY_SELF);
                        notifyDataSetChanged();
                    }
                });
            }
        });
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, GroupCheckMessageActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("applyReason", future.getFutureItem().getRequestMsg());
                intent.putExtra("fromUser", fromUser);
                // The requester type is the same fixed value for every request.
                intent.putExtra("fromUserType", "1");
                intent.putExtra("fromUserName", name);
                // The activity receives the Intent together with the row's position from the
                // holder.
                activity.startGroupCheckMessage(intent, holder.getPosition());
            }
        });
    }
}
