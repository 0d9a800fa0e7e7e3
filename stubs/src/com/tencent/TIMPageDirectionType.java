// Stand-in for the Tencent IM SDK 2.x (enum TIMPageDirectionType): plain working replacement, no network.
package com.tencent;

public enum TIMPageDirectionType {
    TIM_PAGE_DIRECTION_UP_TYPE, TIM_PAGE_DIRECTION_DOWN_TYPE
}
