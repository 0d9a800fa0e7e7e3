// Stand-in for the Tencent IM SDK 2.x (TIMVideoElem): plain working replacement, no network.
package com.tencent;

public class TIMVideoElem extends TIMElem {
    private TIMVideo video = new TIMVideo();
    private TIMSnapshot snapshot = new TIMSnapshot();
    private String videoPath = "";
    private String snapshotPath = "";

    public TIMVideoElem() {
        type = TIMElemType.Video;
    }

    public void setVideo(TIMVideo video) { this.video = video; }

    public TIMVideo getVideoInfo() { return video; }

    public void setSnapshot(TIMSnapshot snapshot) { this.snapshot = snapshot; }

    public TIMSnapshot getSnapshotInfo() { return snapshot; }

    public void setVideoPath(String videoPath) { this.videoPath = videoPath == null ? "" : videoPath; }

    public String getVideoPath() { return videoPath; }

    public void setSnapshotPath(String snapshotPath) { this.snapshotPath = snapshotPath == null ? "" : snapshotPath; }

    public String getSnapshotPath() { return snapshotPath; }

    /**
     * Where the SDK uploads these files over the network, this only stores the local video and
     * snapshot in the in-process store and sets their uuid and size; a part that already has a
     * uuid is left untouched.
     */
    @Override
    void upload() {
        TIMStore store = TIMStore.get();
        if (video != null && video.uuid.isEmpty()) {
            String id = store.storeFile(videoPath);
            if (id != null) {
                video.uuid = id;
                video.setSize(store.blobSize(id));
            }
        }
        if (snapshot != null && snapshot.uuid.isEmpty()) {
            String id = store.storeFile(snapshotPath);
            if (id != null) {
                snapshot.uuid = id;
                snapshot.setSize(store.blobSize(id));
            }
        }
    }
}
