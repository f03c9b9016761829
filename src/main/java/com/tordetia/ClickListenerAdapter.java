/*
 * A WebView download listener, serializable so it can ride in an intent extra to BActivity. It
 * saves the started file to the APK cache path for its URL, has AppDownloadListener install it
 * when done, and fires the ad's download-start trackers.
 */
package com.tordetia;

import com.tordetia.data.AdUtils;
import com.tordetia.download.AdFileHelper;
import com.tordetia.download.AppDownloadListener;
import com.tordetia.download.DownloadManager;
import com.tordetia.model.AdData;

import java.io.Serializable;

/**
 * 落地页（BActivity）中的下载：下载广告的应用，完成后安装
 */
public class ClickListenerAdapter implements android.webkit.DownloadListener, Serializable {
    private final AdData ad;
    private final int type;

    public ClickListenerAdapter(AdData ad, int type) {
        this.ad = ad;
        this.type = type;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Assumes the SDK was already created with a context.
        AdSdkManager sdk = AdSdkManager.getInstance(null);
        DownloadManager.getInstance(sdk.getContext()).enqueue(url, AdFileHelper.getApkFile(url).getPath(),
                new AppDownloadListener(sdk.getContext(), ad, type));
        AdUtils.reportUrls(ad.downloadStartUrls);
    }
}
