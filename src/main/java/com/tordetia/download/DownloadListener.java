package com.tordetia.download;

/**
 * 下载回调，在下载线程上调用
 */
public interface DownloadListener {
    /**
     * @param progress 已下载的百分比
     */
    void onProgress(DownloadTask task, int progress);

    /**
     * @param status 2 下载完成，3 下载失败
     */
    void onStatusChanged(DownloadTask task, int status);
}
