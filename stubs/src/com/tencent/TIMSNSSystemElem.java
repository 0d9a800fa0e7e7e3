// Stand-in for the Tencent IM SDK 2.x (TIMSNSSystemElem): plain working replacement, no network.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMSNSSystemElem extends TIMElem {
    TIMSNSSystemType subType = TIMSNSSystemType.INVALID;
    final List<TIMSNSChangeInfo> changeInfoList = new ArrayList<>();

    public TIMSNSSystemElem() {
        type = TIMElemType.SNSTips;
    }

    public TIMSNSSystemType getSubType() { return subType; }

    public List<TIMSNSChangeInfo> getChangeInfoList() { return changeInfoList; }
}
