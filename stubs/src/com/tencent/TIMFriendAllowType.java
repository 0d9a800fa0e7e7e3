// Stand-in for the Tencent IM SDK 2.x (enum TIMFriendAllowType): plain working replacement, no network.
package com.tencent;

public enum TIMFriendAllowType {
    TIM_FRIEND_ALLOW_ANY, TIM_FRIEND_NEED_CONFIRM, TIM_FRIEND_DENY_ANY
}
