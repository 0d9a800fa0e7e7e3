// Stand-in for the Tencent IM SDK 2.x core profile record (com.tencent.imcore.FriendProfile): plain data holder.
package com.tencent.imcore;

public class FriendProfile {
    private String sIdentifier = "";
    private String sNickname = "";
    private String sFaceURL = "";
    private String sSelfSignature = "";
    private String sRemark = "";

    public void setSIdentifier(String id) { this.sIdentifier = id == null ? "" : id; }

    public String getSIdentifier() { return sIdentifier; }

    public void setSNickname(String nick) { this.sNickname = nick == null ? "" : nick; }

    public String getSNickname() { return sNickname; }

    public void setSFaceURL(String url) { this.sFaceURL = url == null ? "" : url; }

    public String getSFaceURL() { return sFaceURL; }

    public void setSSelfSignature(String s) { this.sSelfSignature = s == null ? "" : s; }

    public String getSSelfSignature() { return sSelfSignature; }

    public void setSRemark(String s) { this.sRemark = s == null ? "" : s; }

    public String getSRemark() { return sRemark; }
}
