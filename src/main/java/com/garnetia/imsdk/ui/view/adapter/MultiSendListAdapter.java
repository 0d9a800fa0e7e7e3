/*
 * Binds each MultiSendInfo record of a past multi-recipient send to an item_mutil_send_message row
 * through the shared IMBaseAdapter and its ViewHolder. Each row shows the send time, the receiver
 * names, the receiver count and the message body.
 */
package com.garnetia.imsdk.ui.view.adapter;

import android.app.Activity;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.multisend.MultiSendInfo;
import com.garnetia.imsdk.ui.base.IMBaseAdapter;
import com.garnetia.imsdk.ui.base.ViewHolder;

import java.util.List;

/**
 * @description 多人转发 列表
 */
public class MultiSendListAdapter extends IMBaseAdapter<MultiSendInfo> {

    private final String TAG = "MultiSendListAdapter";

    public MultiSendListAdapter(List<MultiSendInfo> list, Activity mContext) {
        super(mContext, list, R.layout.item_mutil_send_message);
        // Stores the Activity in the inherited mContext, which setViewHolderData uses to read
        // string resources.
        this.mContext = mContext;
    }

    @Override
    public void convert(ViewHolder holder, MultiSendInfo multiSendInfo) {
        // A null item leaves the row showing whatever it was last bound with.
        if (multiSendInfo != null) {
            setViewHolderData(holder, multiSendInfo);
        }
    }

    /**
     * 数据绑定在组件上
     */
    private void setViewHolderData(ViewHolder holder, MultiSendInfo multiSendInfo) {
        holder.setText(R.id.sendTime, multiSendInfo.getTimeString());
        holder.setText(R.id.tv_receiver, multiSendInfo.getToNames());
        int toNameNum = multiSendInfo.getToNameNum();
        // The receiver count is passed to String.format as a String into the
        // multi_send_receive_num template.
        String string = mContext.getResources().getString(R.string.multi_send_receive_num);
        holder.setText(R.id.tv_receiver_num, String.format(string, String.valueOf(toNameNum)));
        holder.setText(R.id.et_send_content, multiSendInfo.getMsgBody());
    }
}
