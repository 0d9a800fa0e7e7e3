// Stand-in for the Tencent IM SDK 2.x (enum TIMDelFriendType): plain working replacement, no network.
package com.tencent;

public enum TIMDelFriendType {
    TIM_FRIEND_DEL_SINGLE, TIM_FRIEND_DEL_BOTH
}
