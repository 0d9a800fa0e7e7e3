// Stand-in for the Tencent IM SDK 2.x (TIMMessageListener): plain working replacement, no network.
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    /** New messages for the logged-in user; returning true stops the later listeners. */
    boolean onNewMessages(List<TIMMessage> msgs);
}
