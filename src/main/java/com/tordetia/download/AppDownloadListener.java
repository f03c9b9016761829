/*
 * Logs each status change with the ad's app name and asks ActivityHolder to install the file once
 * the download is done. Progress is ignored, and a failure is only logged.
 */
package com.tordetia.download;

import android.content.Context;

import com.tordetia.model.AdData;
import com.tordetia.util.ActivityHolder;
import com.tordetia.util.Logger;

/**
 * 广告应用下载完成后请求安装
 */
public class AppDownloadListener implements DownloadListener {
    private final Context context;
    private final AdData ad;

    /**
     * @param type 广告类型
     */
    public AppDownloadListener(Context context, AdData ad, int type) {
        this.context = context;
        this.ad = ad;
    }

    @Override
    public void onProgress(DownloadTask task, int progress) {
    }

    @Override
    public void onStatusChanged(DownloadTask task, int status) {
        Logger.log("download " + ad.appName + " status " + status);
        if (status == DownloadTask.STATUS_DONE) {
            ActivityHolder.installApk(context, task.file);
        }
    }
}
