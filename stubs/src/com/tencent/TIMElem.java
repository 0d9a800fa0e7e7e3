// Stand-in for the Tencent IM SDK 2.x (TIMElem): plain working replacement, no network.
package com.tencent;

public class TIMElem {
    protected TIMElemType type = TIMElemType.Invalid;

    public TIMElemType getType() {
        return type;
    }

    /** Called by the store when the message is sent: files are read into the store's blob table. */
    void upload() {
    }
}
