// Stand-in for the Tencent IM SDK 2.x (enum TIMGroupTipsType): plain working replacement, no network.
package com.tencent;

public enum TIMGroupTipsType {
    Join, Quit, Kick, SetAdmin, CancelAdmin, ModifyGroupInfo, ModifyMemberInfo,
    /** a tips element the app makes itself carries no type of change */
    Invalid
}
