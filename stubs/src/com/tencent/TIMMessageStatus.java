// Stand-in for the Tencent IM SDK 2.x (enum TIMMessageStatus): plain working replacement, no network.
package com.tencent;

public enum TIMMessageStatus {
    Sending, SendSucc, SendFail, HasDeleted
}
