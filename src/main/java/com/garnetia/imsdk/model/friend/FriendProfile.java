/*
 * Represents a friend in contact lists and can be built from a Tencent profile, from a
 * UserProfile, or empty. It supplies the display name, a user-type sign parsed from the
 * self-signature, and the filter used by the sortable list. onClick opens a C2C chat with this
 * friend, and forwardOnclick sends a forwarded message to them through ForwardMessageUtil.
 */
package com.garnetia.imsdk.model.friend;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.garnetia.imsdk.model.base.UserProfile;
import com.garnetia.imsdk.model.sort.BaseSortModel;
import com.garnetia.imsdk.model.sort.SortBeanSummary;
import com.garnetia.imsdk.ui.view.activity.ChatActivity;
import com.garnetia.imsdk.util.ForwardMessage.ForwardMessageUtil;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupMemberRoleType;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.io.Serializable;

public class FriendProfile extends UserProfile implements SortBeanSummary, Serializable {

    private String friendGroup;

    public FriendProfile(TIMUserProfile detail) {
        // The self-signature is kept as the user type, which getUserTypeSign later parses as JSON.
        setUserType(detail.getSelfSignature());
        setShowName(detail.getNickName());
        setFaceUrl(detail.getFaceUrl());
        setNickName(detail.getNickName());
        setIdentifier(detail.getIdentifier());
        // A friend in no group is put in "默认分组". Otherwise only the first group name is kept.
        setFriendGroup(detail.getFriendGroups().size() == 0 ? "默认分组" : detail.getFriendGroups().get(0));
    }

    /**
     * Copies the same fields but not the friend group, which stays null.
     */
    public FriendProfile(UserProfile detail) {
        setUserType(detail.getSelfSignature());
        setShowName(detail.getNickName());
        setFaceUrl(detail.getFaceUrl());
        setNickName(detail.getNickName());
        setIdentifier(detail.getIdentifier());
    }

    public FriendProfile() {

    }

    /**
     * Reads key "A" from the JSON in the user type; for example, {"A":"2"} gives "2". An empty
     * user type, a null parse result or a parse exception gives "0".
     */
    public String getUserTypeSign() {
        String userType = this.getUserType();

        if (TextUtils.isEmpty(userType)) return "0";

        JSONObject jsonObject;
        String type;
        try {
            jsonObject = JSONObject.parseObject(userType);
            if (jsonObject != null) {
                type = jsonObject.getString("A");
            } else {
                type = "0";
            }
            return type;
        } catch (Exception e) {
            return "0";
        }
    }

    //获取显示昵称
    public String getName() {
        if (!TextUtils.isEmpty(getNickName())) return getNickName();
        return getIdentifier();
    }

    /**
     * The remark extra is added only when a nickname exists, while the identify extra and the C2C
     * type are always sent.
     */
    public void onClick(Context context) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("identify", getIdentifier());
        intent.putExtra("type", TIMConversationType.C2C);
        if (!TextUtils.isEmpty(getNickName()))
            intent.putExtra("remark", getNickName());
        context.startActivity(intent);
    }

    /**
     * Hands this profile to ForwardMessageUtil and relays the resulting data or error code
     * straight to the caller's callback.
     */
    public void forwardOnclick(final TIMValueCallBack callBack){
        ForwardMessageUtil.sendMessage(this, new TIMValueCallBack() {
            @Override
            public void onSuccess(Object data) {
                callBack.onSuccess(data);
            }

            @Override
            public void onError(int code, String desc) {
                callBack.onError(code, desc);
            }
        });
    }

    @Override
    public String getShowName() {
        if(TextUtils.isEmpty(getName())) return "";
        return getName();
    }

    @Override
    public void setShowName(String showName) {
    }

    /**
     * Matching works as in Conversation: an empty filter matches nothing, and otherwise it is a
     * substring test on either spelling or the shown name.
     */
    @Override
    public boolean doFilter(BaseSortModel<? extends SortBeanSummary> baseSortModel, String filterStr) {
        if(TextUtils.isEmpty(filterStr)) return false;

        /**
         * 此处是筛选的逻辑
         */
        return baseSortModel.getSimpleSpell().contains(filterStr)
                || baseSortModel.getWholeSpell().contains(filterStr)
                || baseSortModel.getBean().getShowName().contains(filterStr);
    }
    public String getFriendGroup() {
        return friendGroup;
    }

    public void setFriendGroup(String friendGroup) {
        this.friendGroup = friendGroup;
    }
    /**
     * Always null here, since this profile carries no group member role.
     */
    public TIMGroupMemberRoleType getRole() {
        return null;
    }
}
