// Stand-in for the Tencent IM SDK 2.x (TIMImageElem): plain working replacement, no network.
package com.tencent;

import java.util.ArrayList;

public class TIMImageElem extends TIMElem {
    private String path = "";
    private int level;
    private final ArrayList<TIMImage> images = new ArrayList<>();

    public TIMImageElem() {
        type = TIMElemType.Image;
    }

    public void setPath(String path) { this.path = path == null ? "" : path; }

    public String getPath() { return path; }

    /** 0 = original, 1 = compressed; kept only. */
    public void setLevel(int level) { this.level = level; }

    public int getLevel() { return level; }

    /** Original, large and thumb pictures once sent (all three hold the same stored file here). */
    public ArrayList<TIMImage> getImageList() { return images; }

    @Override
    void upload() {
        if (!images.isEmpty()) return;
        String uuid = TIMStore.get().storeFile(path);
        if (uuid == null) return;
        long size = TIMStore.get().blobSize(uuid);
        int[] wh = TIMStore.imageSize(path);
        images.add(new TIMImage(TIMImageType.Original, uuid, size, wh[0], wh[1]));
        images.add(new TIMImage(TIMImageType.Large, uuid, size, wh[0], wh[1]));
        images.add(new TIMImage(TIMImageType.Thumb, uuid, size, wh[0], wh[1]));
    }
}
