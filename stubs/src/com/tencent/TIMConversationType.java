// Stand-in for the Tencent IM SDK 2.x (enum TIMConversationType): plain working replacement, no network.
package com.tencent;

public enum TIMConversationType {
    Invalid, C2C, Group, System
}
