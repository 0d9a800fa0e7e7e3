// Stand-in for the Tencent IM SDK 2.x (TIMMessageDraft): plain working replacement, no network.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessageDraft {
    private final List<TIMElem> elems = new ArrayList<>();
    private long timestamp;

    public void addElem(TIMElem elem) {
        elems.add(elem);
        timestamp = System.currentTimeMillis() / 1000;
    }

    public List<TIMElem> getElems() { return elems; }

    public long getTimestamp() { return timestamp; }
}
