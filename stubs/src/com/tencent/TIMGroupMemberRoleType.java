// Stand-in for the Tencent IM SDK 2.x (enum TIMGroupMemberRoleType): plain working replacement, no network.
package com.tencent;

public enum TIMGroupMemberRoleType {
    Owner, Admin, Normal, NotMember
}
