// Stand-in for the Tencent IM SDK 2.x (enum TIMFriendResponseType): plain working replacement, no network.
package com.tencent;

public enum TIMFriendResponseType {
    AgreeAndAdd, Agree, Reject
}
