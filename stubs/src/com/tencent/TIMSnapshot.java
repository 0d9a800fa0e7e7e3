// Stand-in for the Tencent IM SDK 2.x (TIMSnapshot): plain working replacement, no network.
package com.tencent;

public class TIMSnapshot {
    private String type = "";
    private long width;
    private long height;
    private long size;
    String uuid = "";

    public void setType(String type) { this.type = type; }

    public String getType() { return type; }

    public void setWidth(long width) { this.width = width; }

    public long getWidth() { return width; }

    public void setHeight(long height) { this.height = height; }

    public long getHeight() { return height; }

    public void setSize(long size) { this.size = size; }

    public long getSize() { return size; }

    public String getUuid() { return uuid; }

    /**
     * Copies the in-process TIMStore file; the SDK downloads from its servers.
     */
    public void getImage(String path, TIMCallBack cb) { TIMStore.get().download(uuid, path, cb); }
}
