/*
 * Wraps a friendship system notice: it draws nothing in the chat list, and only its summary
 * carries content.
 */
package com.garnetia.imsdk.model.message;

import android.content.Context;
import android.text.TextUtils;

import com.garnetia.imsdk.ui.base.ViewHolder;
import com.tencent.TIMMessage;
import com.tencent.TIMSNSChangeInfo;
import com.tencent.TIMSNSSystemElem;

import java.util.List;

public class SNSTipMessage extends Message {

    private TIMSNSSystemElem e;

    public SNSTipMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public void showMessage(ViewHolder viewHolder, final Context mContext) {
        UUID = viewHolder.getTag();
    }

    @Override
    public String getSummary(Context context) {
        // Only an add-friend request gives text: the first change entry's nickname, or its
        // identifier when the nickname is empty, followed by the request suffix. Other subtypes
        // give an empty string, and so does any exception, such as a non-SNS element or an empty
        // change list.
        e = new TIMSNSSystemElem();
        try {
            e = (TIMSNSSystemElem) message.getElement(0);
            List<TIMSNSChangeInfo> infos = e.getChangeInfoList();

            switch (e.getSubType()) {
                case TIM_SNS_SYSTEM_ADD_FRIEND_REQ:
                    return !TextUtils.isEmpty(infos.get(0).getNickName()) ? infos.get(0).getNickName()+"请求加为好友" : infos.get(0).getIdentifier()+"请求加为好友";
                default:
                    break;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return "";
    }

    @Override
    public void save() {

    }
}
