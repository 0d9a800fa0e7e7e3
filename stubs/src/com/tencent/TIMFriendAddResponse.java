// Stand-in for the Tencent IM SDK 2.x (TIMFriendAddResponse): plain working replacement, no network.
package com.tencent;

public class TIMFriendAddResponse {
    private String identifier = "";
    private TIMFriendResponseType type = TIMFriendResponseType.AgreeAndAdd;
    private String remark = "";

    public void setIdentifier(String identifier) { this.identifier = identifier == null ? "" : identifier; }

    public String getIdentifier() { return identifier; }

    public void setType(TIMFriendResponseType type) { this.type = type; }

    public TIMFriendResponseType getType() { return type; }

    public void setRemark(String remark) { this.remark = remark == null ? "" : remark; }

    public String getRemark() { return remark; }
}
