package com.norbetor.android.data;

/**
 * 地图数据下载进度监听
 */
public interface OnFMDownloadProgressListener {

    /**
     * 下载进度
     *
     * @param bytesWritten 已下载字节数
     * @param totalSize    总字节数
     */
    void onProgress(long bytesWritten, long totalSize);

    /**
     * 下载完成
     *
     * @param path 地图文件路径
     */
    void onCompleted(String path);

    /**
     * 下载失败
     *
     * @param path      地图文件路径
     * @param errorCode 错误码
     */
    void onFailure(String path, int errorCode);
}
