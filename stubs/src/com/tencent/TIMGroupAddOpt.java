// Stand-in for the Tencent IM SDK 2.x (enum TIMGroupAddOpt): plain working replacement, no network.
package com.tencent;

public enum TIMGroupAddOpt {
    TIM_GROUP_ADD_FORBID, TIM_GROUP_ADD_AUTH, TIM_GROUP_ADD_ANY
}
