/*
 * Represents a profile-change notice. It draws nothing in the chat row and only supplies a summary
 * text for the conversation list, built from the changed friend's name.
 */
package com.garnetia.imsdk.model.message;

import android.content.Context;
import android.text.TextUtils;

import com.garnetia.imsdk.service.manager.FriendMethodManager;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.tencent.TIMMessage;
import com.tencent.TIMProfileSystemElem;

/**
 * 资料变更消息。
 */
public class ProfileTipMessage extends Message {
    private TIMProfileSystemElem profileElem;

    public ProfileTipMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public void showMessage(ViewHolder viewHolder, Context context) {
        // This only records the holder tag; no bubble content is added.
        UUID = viewHolder.getTag();

    }

    @Override
    public String getSummary(Context context) {
        profileElem = new TIMProfileSystemElem();
        try {
            profileElem = (TIMProfileSystemElem) message.getElement(0);

            // Only the friend-profile-change subtype yields text. Other subtypes, or a failed cast
            // or lookup, fall through to a null summary.
            switch (profileElem.getSubType()) {
                case TIM_PROFILE_SYSTEM_FRIEND_PROFILE_CHANGE:
                    // The name falls back from the nickname in the element, to the locally known
                    // friend name, to the raw user id.
                    if(!TextUtils.isEmpty(profileElem.getNickName())) {
                        return profileElem.getNickName() + "资料变更";
                    }else if(!TextUtils.isEmpty(FriendMethodManager.getInstance().getFriendName(profileElem.getFromUser()))) {
                        return FriendMethodManager.getInstance().getFriendName(profileElem.getFromUser()) + "资料变更";
                    }else {
                        return profileElem.getFromUser()+ "资料变更";
                    }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void save() {

    }


}
