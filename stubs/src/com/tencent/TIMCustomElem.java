// Stand-in for the Tencent IM SDK 2.x (TIMCustomElem): plain working replacement, no network.
package com.tencent;

public class TIMCustomElem extends TIMElem {
    private byte[] data = new byte[0];
    private String desc = "";
    private byte[] ext = new byte[0];

    public TIMCustomElem() {
        type = TIMElemType.Custom;
    }

    public void setData(byte[] data) { this.data = data == null ? new byte[0] : data; }

    public byte[] getData() { return data; }

    public void setDesc(String desc) { this.desc = desc; }

    public String getDesc() { return desc; }

    public void setExt(byte[] ext) { this.ext = ext; }

    public byte[] getExt() { return ext; }
}
