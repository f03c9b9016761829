/*
 * Downloads files on the SDK executor. enqueue streams a URL to a temporary file next to the
 * target, renames it into place on success, reports progress percentages along the way, and
 * finally reports done or failed once to the listener. downloadImage and downloadApp both build on
 * enqueue; downloadImage skips the download when the file already exists. Listener calls come from
 * the executor thread, except for an image already on disk, which is reported on the caller's
 * thread.
 */
package com.tordetia.download;

import android.content.Context;

import com.tordetia.AdSdkManager;
import com.tordetia.model.AdData;
import com.tordetia.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在 SDK 线程池上下载广告文件
 */
public class DownloadManager {
    private static DownloadManager instance;

    public static synchronized DownloadManager getInstance(Context context) {
        // Also creates the SDK instance from the context, since enqueue needs its executor.
        AdSdkManager.getInstance(context);
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * 下载 url 到 path，完成后回调状态 2，失败回调 3
     */
    public void enqueue(final String url, String path, final DownloadListener listener) {
        final DownloadTask task = new DownloadTask(url, new File(path));
        AdSdkManager.getInstance(null).getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The final status is sent only after the transfer and rename have finished.
                int status = download(task, listener) ? DownloadTask.STATUS_DONE : DownloadTask.STATUS_FAILED;
                if (listener != null) {
                    listener.onStatusChanged(task, status);
                }
            }
        });
    }

    /**
     * 已缓存的图片直接返回
     */
    public void downloadImage(String url, File file, final ImageLoadCallback callback) {
        // An existing file counts as cached, and the callback runs at once on the calling thread.
        if (file.exists()) {
            callback.onImageLoaded(new DownloadTask(url, file), file);
            return;
        }
        enqueue(url, file.getPath(), new DownloadListener() {
            @Override
            public void onProgress(DownloadTask task, int progress) {
            }

            @Override
            public void onStatusChanged(DownloadTask task, int status) {
                if (status == DownloadTask.STATUS_DONE) {
                    callback.onImageLoaded(task, task.file);
                } else {
                    callback.onImageLoadFailed();
                }
            }
        });
    }

    /**
     * 下载广告的应用（点击地址）
     */
    public void downloadApp(AdData ad, DownloadListener listener) {
        // The file path comes from the click URL with the APK naming, the same as downloads
        // started from the landing page.
        enqueue(ad.clickUrl, AdFileHelper.getApkFile(ad.clickUrl).getPath(), listener);
    }

    private static boolean download(DownloadTask task, DownloadListener listener) {
        // Writing to ".tmp" keeps a partial download from ever appearing under the final name, so
        // the cache check in downloadImage only sees complete files.
        File tmp = new File(task.file.getPath() + ".tmp");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(task.url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != 200) {
                Logger.log("download " + task.url + " answered " + conn.getResponseCode());
                return false;
            }
            // The length is -1 when the server does not send it, and then no progress is reported.
            long length = conn.getContentLengthLong();
            long done = 0;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                done += n;
                if (listener != null && length > 0) {
                    // Computed in long before the cast; for example, 4096 of 8192 bytes gives 50.
                    listener.onProgress(task, (int) (done * 100 / length));
                }
            }
            out.close();
            in.close();
            // Success depends on the rename; if it fails, the task reports failure.
            return tmp.renameTo(task.file);
        } catch (Exception e) {
            Logger.log("download " + task.url + " failed: " + e);
            // Removes any partial file after an error.
            tmp.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
