/*
 * Group system notification that draws nothing in the chat list and only records the holder tag.
 * It summarizes join-group requests alone; every other subtype, and any exception, gives an empty
 * summary.
 */
package com.garnetia.imsdk.model.message;

import android.content.Context;

import com.garnetia.imsdk.service.manager.GroupMethodManager;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMMessage;

/**
 * 群系统消息
 */
public class GroupSystemMessage extends Message {
	private TIMGroupSystemElem e;
	
    public GroupSystemMessage(TIMMessage message){
        this.message = message;
    }

    @Override
    public void showMessage(ViewHolder viewHolder, Context context) {
    	   UUID = viewHolder.getTag();

    }

    @Override
    public String getSummary(Context context) {
    	this.e=new TIMGroupSystemElem();
    	try {
    		this.e=(TIMGroupSystemElem) message.getElement(0);
        	switch (e.getSubtype()) {
			case TIM_GROUP_SYSTEM_ADD_GROUP_REQUEST_TYPE:
				// Builds "<requester nickname>申请加入群<group name>请求", with the group name looked up
				// by id through GroupMethodManager.
				return e.getOpUserInfo().getNickName()+"申请加入群"+GroupMethodManager.getInstance().getGroupName(e.getGroupId())+"请求";
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

        return "";
    }

    @Override
    public void save() {

    }
}
