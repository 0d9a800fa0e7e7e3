// Stand-in for the Tencent IM SDK 2.x (enum TIMGroupReceiveMessageOpt): plain working replacement, no network.
package com.tencent;

public enum TIMGroupReceiveMessageOpt {
    ReceiveAndNotify, NotReceive, ReceiveNotNotify
}
