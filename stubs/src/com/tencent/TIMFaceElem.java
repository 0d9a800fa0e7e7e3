// Stand-in for the Tencent IM SDK 2.x (TIMFaceElem): plain working replacement, no network.
package com.tencent;

public class TIMFaceElem extends TIMElem {
    private int index;
    private byte[] data = new byte[0];

    public TIMFaceElem() {
        type = TIMElemType.Face;
    }

    public void setIndex(int index) { this.index = index; }

    public int getIndex() { return index; }

    public void setData(byte[] data) { this.data = data == null ? new byte[0] : data; }

    public byte[] getData() { return data; }
}
