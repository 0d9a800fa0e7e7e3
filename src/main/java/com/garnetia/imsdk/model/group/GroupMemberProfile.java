/*
 * Group member view of a user profile, built from an SDK member record: it keeps the member's role
 * and silence seconds and sets the identifier to the member's user id.
 */
package com.garnetia.imsdk.model.group;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.garnetia.imsdk.model.base.UserProfile;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMGroupMemberRoleType;

import java.io.Serializable;

/**
 * 群成员的信息
 *
 */
public class GroupMemberProfile extends UserProfile implements Serializable{
	
	private long quietTime;
	private TIMGroupMemberRoleType role;
	
	public GroupMemberProfile(TIMGroupMemberInfo info){
		quietTime = info.getSilenceSeconds();
		role = info.getRole();
		setIdentifier(info.getUser());
	}
	/**
	 * 获取用户为A类或者B类
	 */
	public String getUserTypeSign(){
		// Returns "0" when the stored user type is empty, is not JSON, or parses to null;
		// otherwise it returns the value under key "A", so {"A":"1"} gives "1".
		String jsonstr = getUserType();
		if(TextUtils.isEmpty(jsonstr)){
			return "0";
		}
		try {
			JSONObject jo = JSONObject.parseObject(jsonstr);
			if(jo != null){
				return jo.getString("A");
			}else {
				return "0";
			}
		} catch (Exception e) {
			return "0";
		}
	}
	public TIMGroupMemberRoleType getRole() {
		return role;
	}
	public void setRole(TIMGroupMemberRoleType role) {
		this.role = role;
	}
	public long getQuietTime() {
		return quietTime;
	}
	public void setQuietTime(long quietTime) {
		this.quietTime = quietTime;
	}
}
