/*
 * Plain holder pairing a rank number with a list of SDK group entries and a member role type; no
 * logic ties the three fields together.
 */
package com.garnetia.imsdk.model.group;

import com.tencent.TIMGroupBaseInfo;
import com.tencent.TIMGroupMemberRoleType;

import java.util.List;

public class GroupSort {
      /**
       * Set only through setRank; defaults to 0.
       */
      private int rank;
      private List<TIMGroupBaseInfo> groupList;
      private TIMGroupMemberRoleType type;
	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public List<TIMGroupBaseInfo> getGroupList() {
		return groupList;
	}
	public void setGroupList(List<TIMGroupBaseInfo> groupList) {
		this.groupList = groupList;
	}
	public TIMGroupMemberRoleType getType() {
		return type;
	}
	public void setType(TIMGroupMemberRoleType type) {
		this.type = type;
	}
      
      
}
