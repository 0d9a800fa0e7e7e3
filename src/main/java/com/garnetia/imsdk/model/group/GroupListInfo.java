/*
 * Adapts one group entry from the IM SDK's group list into the app's group profile. The
 * constructor copies the id, name, type, face URL and the caller's own role into inherited
 * setters, keeps the entry in profileList, and holds the self info that getMessagOpt reads. The
 * no-argument form leaves selfInfo null until setSelfInfo is called.
 */
package com.garnetia.imsdk.model.group;

import com.garnetia.imsdk.R;
import com.tencent.TIMGroupBaseInfo;
import com.tencent.TIMGroupBasicSelfInfo;
import com.tencent.TIMGroupReceiveMessageOpt;

import java.util.ArrayList;
import java.util.List;

/**
 * 群信息
 */
public class GroupListInfo extends GroupInfoProfile {
	private List<TIMGroupBaseInfo> profileList = new ArrayList<TIMGroupBaseInfo>();
	private TIMGroupBasicSelfInfo selfInfo;
	
	public GroupListInfo() {
		
	}
	
	public GroupListInfo(TIMGroupBaseInfo tinfo){
		selfInfo=tinfo.getSelfInfo();
		profileList.add(tinfo);
		setGroupId(tinfo.getGroupId());
		setGroupName(tinfo.getGroupName());
		setGroupType(tinfo.getGroupType());
		setGroupFaceUrl(tinfo.getFaceUrl());
		setRole(tinfo.getSelfInfo().getRole());
	}

	public List<TIMGroupBaseInfo> getProfileList() {
		return profileList;
	}



	public int getAvatarRes() {
		return R.drawable.head_group;
	}

    /**
     * Requires selfInfo to be set, either by the entry constructor or by setSelfInfo.
     */
    public TIMGroupReceiveMessageOpt getMessagOpt(){
    	return selfInfo.getRecvMsgOption();
    }

	public TIMGroupBasicSelfInfo getSelfInfo() {
		return selfInfo;
	}

	public void setSelfInfo(TIMGroupBasicSelfInfo selfInfo) {
		this.selfInfo = selfInfo;
	}

    
    
}
