/*
 * Result of an image fetch: the cached or downloaded file, or a failure.
 */
package com.tordetia.download;

import java.io.File;

/**
 * 图片下载回调，在下载线程上调用
 */
public interface ImageLoadCallback {
    void onImageLoaded(DownloadTask task, File result);

    void onImageLoadFailed();
}
