// Stand-in for the Tencent IM SDK 2.x (enum TIMImageType): plain working replacement, no network.
package com.tencent;

public enum TIMImageType {
    Original, Thumb, Large
}
