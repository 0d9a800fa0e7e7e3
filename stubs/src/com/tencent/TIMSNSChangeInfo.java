// Stand-in for the Tencent IM SDK 2.x (TIMSNSChangeInfo): plain working replacement, no network.
package com.tencent;

public class TIMSNSChangeInfo {
    private final String identifier;
    private final String nickName;
    private final String wording;
    private final String source;

    TIMSNSChangeInfo(String identifier, String nickName, String wording, String source) {
        this.identifier = identifier;
        this.nickName = nickName;
        this.wording = wording;
        this.source = source;
    }

    public String getIdentifier() { return identifier; }

    public String getNickName() { return nickName; }

    public String getWording() { return wording; }

    public String getSource() { return source; }
}
