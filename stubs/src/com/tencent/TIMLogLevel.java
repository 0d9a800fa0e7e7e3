// Stand-in for the Tencent IM SDK 2.x (enum TIMLogLevel): plain working replacement, no network.
package com.tencent;

public enum TIMLogLevel {
    OFF, ERROR, WARN, INFO, DEBUG
}
