// Stand-in for the Tencent IM SDK 2.x (enum TIMSNSSystemType): plain working replacement, no network.
package com.tencent;

public enum TIMSNSSystemType {
    INVALID, TIM_SNS_SYSTEM_ADD_FRIEND, TIM_SNS_SYSTEM_DEL_FRIEND, TIM_SNS_SYSTEM_ADD_FRIEND_REQ, TIM_SNS_SYSTEM_DEL_FRIEND_REQ
}
