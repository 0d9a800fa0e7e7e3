// Stand-in for the Tencent IM SDK 2.x (TIMFileElem): plain working replacement, no network.
package com.tencent;

public class TIMFileElem extends TIMElem {
    private String path = "";
    private String fileName = "";
    private String uuid = "";

    public TIMFileElem() {
        type = TIMElemType.File;
    }

    public void setPath(String path) { this.path = path == null ? "" : path; }

    public String getPath() { return path; }

    public void setFileName(String fileName) { this.fileName = fileName; }

    public String getFileName() { return fileName; }

    public String getUuid() { return uuid; }

    public long getFileSize() { return TIMStore.get().blobSize(uuid); }

    /**
     * Contents come from the local TIMStore by uuid, not downloaded from Tencent's servers as in
     * the SDK.
     */
    public void getFile(TIMValueCallBack<byte[]> cb) { TIMStore.get().download(uuid, cb); }

    public void getToFile(String path, TIMCallBack cb) { TIMStore.get().download(uuid, path, cb); }

    @Override
    void upload() {
        if (!uuid.isEmpty()) return;
        String id = TIMStore.get().storeFile(path);
        if (id != null) uuid = id;
    }
}
