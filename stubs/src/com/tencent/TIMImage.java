// Stand-in for the Tencent IM SDK 2.x (TIMImage): plain working replacement, no network.
package com.tencent;

public class TIMImage {
    private final TIMImageType type;
    private final String uuid;
    private final long size;
    private final long width;
    private final long height;

    TIMImage(TIMImageType type, String uuid, long size, long width, long height) {
        this.type = type;
        this.uuid = uuid;
        this.size = size;
        this.width = width;
        this.height = height;
    }

    public TIMImageType getType() { return type; }

    public String getUuid() { return uuid; }

    /** A file url of the stored copy. */
    public String getUrl() { return TIMStore.get().blobUrl(uuid); }

    public long getSize() { return size; }

    public long getWidth() { return width; }

    public long getHeight() { return height; }

    /** Writes the stored picture to path. */
    public void getImage(String path, TIMCallBack cb) { TIMStore.get().download(uuid, path, cb); }

    public void getImage(TIMValueCallBack<byte[]> cb) { TIMStore.get().download(uuid, cb); }
}
