// Stand-in for the Tencent IM SDK 2.x (TIMMessageOfflinePushSettings): plain working replacement, no network.
package com.tencent;

public class TIMMessageOfflinePushSettings {
    private boolean enabled = true;
    private String descr = "";
    private byte[] ext = new byte[0];

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public boolean isEnabled() { return enabled; }

    public void setDescr(String descr) { this.descr = descr; }

    public String getDescr() { return descr; }

    public void setExt(byte[] ext) { this.ext = ext; }

    public byte[] getExt() { return ext; }
}
