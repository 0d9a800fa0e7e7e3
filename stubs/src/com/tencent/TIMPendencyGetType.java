// Stand-in for the Tencent IM SDK 2.x (enum TIMPendencyGetType): plain working replacement, no network.
package com.tencent;

public enum TIMPendencyGetType {
    TIM_PENDENCY_GET_COME_IN, TIM_PENDENCY_GET_SEND_OUT, TIM_PENDENCY_GET_BOTH
}
