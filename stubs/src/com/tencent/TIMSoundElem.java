// Stand-in for the Tencent IM SDK 2.x (TIMSoundElem): plain working replacement, no network.
package com.tencent;

public class TIMSoundElem extends TIMElem {
    private String path = "";
    private byte[] data;
    private long duration;
    private String uuid = "";

    public TIMSoundElem() {
        type = TIMElemType.Sound;
    }

    public void setPath(String path) { this.path = path == null ? "" : path; }

    public String getPath() { return path; }

    public void setData(byte[] data) { this.data = data; }

    public void setDuration(long duration) { this.duration = duration; }

    public long getDuration() { return duration; }

    public String getUuid() { return uuid; }

    public long getDataSize() { return TIMStore.get().blobSize(uuid); }

    /**
     * Both reads copy from the in-process TIMStore, where the SDK downloads the sound from its
     * servers.
     */
    public void getSoundToFile(String path, TIMCallBack cb) { TIMStore.get().download(uuid, path, cb); }

    public void getSound(TIMValueCallBack<byte[]> cb) { TIMStore.get().download(uuid, cb); }

    @Override
    void upload() {
        if (!uuid.isEmpty()) return;
        String id = data != null ? TIMStore.get().storeBytes(data) : TIMStore.get().storeFile(path);
        if (id != null) uuid = id;
    }
}
