// Stand-in for the Tencent IM SDK 2.x (enum TIMProfileSystemType): plain working replacement, no network.
package com.tencent;

public enum TIMProfileSystemType {
    INVALID, TIM_PROFILE_SYSTEM_FRIEND_PROFILE_CHANGE
}
