// Stand-in for the Tencent IM SDK 2.x (enum TIMFutureFriendType): plain working replacement, no network.
package com.tencent;

public enum TIMFutureFriendType {
    TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE, TIM_FUTURE_FRIEND_PENDENCY_OUT_TYPE, TIM_FUTURE_FRIEND_RECOMMEND_TYPE, TIM_FUTURE_FRIEND_DECIDE_TYPE
}
