// Stand-in for the Tencent IM SDK 2.x (enum TIMGroupPendencyHandledStatus): plain working replacement, no network.
package com.tencent;

public enum TIMGroupPendencyHandledStatus {
    NOT_HANDLED, HANDLED_BY_OTHER, HANDLED_BY_SELF
}
