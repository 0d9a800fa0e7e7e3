// Stand-in for the Tencent IM SDK 2.x (TIMVideo): plain working replacement, no network.
package com.tencent;

public class TIMVideo {
    private String type = "";
    private long duration;
    private long size;
    String uuid = "";

    public void setType(String type) { this.type = type; }

    public String getType() { return type; }

    /** [sic] the SDK's spelling, as the callers use it. */
    public void setDuaration(long duration) { this.duration = duration; }

    public long getDuaration() { return duration; }

    public void setSize(long size) { this.size = size; }

    public long getSize() { return size; }

    public String getUuid() { return uuid; }

    public void getVideo(String path, TIMCallBack cb) { TIMStore.get().download(uuid, path, cb); }
}
