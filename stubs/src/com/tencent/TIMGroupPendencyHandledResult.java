// Stand-in for the Tencent IM SDK 2.x (enum TIMGroupPendencyHandledResult): plain working replacement, no network.
package com.tencent;

public enum TIMGroupPendencyHandledResult {
    REFUSED, AGREED
}
