/*
 * Group tip message shown as a centered system line rather than a chat bubble. getSummary picks
 * its text in this order: an explicit quitGroupTip, then a fixed fallback when the message has no
 * elements, then a mapping from the tip type of element 0. showMessage hides both chat panels and
 * shows that text with an optional time, and skips the holder when the text is empty. getUserInfo
 * separately fetches a member's profile over HTTP and stores it in UserProfileCache.
 */
package com.garnetia.imsdk.model.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.cache.UserProfileCache;
import com.garnetia.imsdk.model.base.UserProfile;
import com.garnetia.imsdk.service.CommonHttpService;
import com.garnetia.imsdk.service.JSONObjectListener;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.util.TimeUtil;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMGroupTipsElem;
import com.tencent.TIMMessage;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 群提示消息
 */
public class GroupTipMessage extends Message {

    private TIMGroupTipsElem e;
    /**
     * When non-null, this text replaces anything derived from the SDK element.
     */
    private String quitGroupTip = null;

    public GroupTipMessage(TIMMessage message){
        this.message = message;

    }

    public GroupTipMessage(TIMMessage message, String quitGroupTip){
        this.message = message;
        this.quitGroupTip = quitGroupTip;
    }

    @Override
    public void showMessage(ViewHolder viewHolder, Context context) {
    	   UUID = viewHolder.getTag();
        String text = getSummary(context);
        // Returning here skips clearView and every visibility change, leaving the holder as it
        // was.
        if (TextUtils.isEmpty(text)){
            return;
        }
        clearView(viewHolder);
        viewHolder.setVisibility(R.id.systemMessage, View.VISIBLE);
        viewHolder.setVisibility(R.id.leftPanel, View.GONE);
        viewHolder.setVisibility(R.id.rightPanel, View.GONE);
        // hasTime comes from the base class and decides whether the time row shows.
        viewHolder.setVisibility(R.id.systemTime,hasTime?View.VISIBLE:View.GONE);
        viewHolder.setText(R.id.systemTime, TimeUtil.getChatTimeStr(message.timestamp()));
        viewHolder.setText(R.id.systemMessage, getSummary(context));
    }

    @Override
    public String getSummary(Context context) {
    	this.e=new TIMGroupTipsElem();
        if (quitGroupTip != null){
            return quitGroupTip;
        }else if (message.getElementCount() <= 0){
            return "对方已不是好友，请先加好友";
        }
        try {
        	this.e=(TIMGroupTipsElem) message.getElement(0);
        	StringBuilder sb = new StringBuilder();
        	this.e.getChangedGroupMemberInfo().entrySet().iterator();
        	switch (this.e.getTipsType()) {
				// Join, Quit and Kick share one generic text; which members changed is not shown.
				case Join:
					return "群成员变更";
				case Quit:
					return "群成员变更";
				case Kick:
					return "群成员变更";
				case ModifyGroupInfo:
					return IMApplication.getContext().getString(R.string.summary_group_info_change);
				case ModifyMemberInfo:
					return "群成员"+IMApplication.getContext().getString(R.string.summary_group_mem_modify);
				case SetAdmin:
				case CancelAdmin:
					return IMApplication.getContext().getString(R.string.summary_group_admin_change);
				// Unlisted tip types reuse the same text as a message with no elements.
				default:
					return "对方已不是好友，请先加好友";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        return "";
    }
    
    
    /**
     * Prefers the member's name card and falls back to the user id when the card equals "".
     */
    private  String getName(TIMGroupMemberInfo timGroupMemberInfo){
    	
    	if(timGroupMemberInfo.getNameCard().equals("")){
			return timGroupMemberInfo.getUser();
		}else{
			return timGroupMemberInfo.getNameCard();
		}
    }
    /**
     * 根据腾讯id获取信息
     */
    public void getUserInfo(final TIMGroupMemberInfo info,final Context context){
    	if(TextUtils.isEmpty(info.getUser())){
    		return;
    	}
    	Map<String, Object> userInfoMap=new HashMap<String, Object>();
    	// The SDK user id goes through AccountManager.TencentToHerenAccount before it is sent as
    	// herenId.
    	userInfoMap.put("herenId", AccountManager.TencentToHerenAccount(info.getUser()));
		CommonHttpService.getInstance().getUserInfo(userInfoMap, new JSONObjectListener(){
			@Override
			public void onResponse(JSONObject response) {
					    // Only a response code of "0" updates the cache; the profile is keyed by
					    // the SDK user id, with displayName, imageUrl100 and userType copied in.
					    if("0".equals(response.getString("code"))){
					    	JSONObject data=response.getJSONObject("data");
					    	String nickname=data.getString("displayName");
					    	String imageurl=data.getString("imageUrl100");
					    	String userType=data.getString("userType");
					    	UserProfile userProfile=new UserProfile();
					    	userProfile.setUserType(userType);
					    	userProfile.setFaceUrl(imageurl);
					    	userProfile.setIdentifier(info.getUser());
					    	userProfile.setNickName(nickname);
							UserProfileCache.saveUserProfile(context, userProfile);


					    }
			}
				
			@Override
			public void onError(Call call, Exception e) {
				
			}
		});
    	
    }


    @Override
    public void save() {

    }






}
