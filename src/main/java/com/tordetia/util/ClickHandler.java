/*
 * Carries out a click on an own-server ad. It first expands macros in the click URL, then acts on
 * actionType. The cases are: 1 opens or downloads an app, 2 shows the in-SDK web page, 3 follows a
 * deeplink or installs an APK, 4 posts an action, 5 opens a browser and 7 opens a server ad page.
 * It then reports click tracker 2 whatever the branch.
 */
package com.tordetia.util;

import android.content.Context;
import android.widget.Toast;

import com.tordetia.AdSdkManager;
import com.tordetia.ClickListenerAdapter;
import com.tordetia.data.AdCache;
import com.tordetia.data.AdUtils;
import com.tordetia.download.AdFileHelper;
import com.tordetia.download.AppDownloadListener;
import com.tordetia.download.DownloadManager;
import com.tordetia.model.AdData;

import java.io.File;

/**
 * 自有广告的点击动作，按 actionType 分别处理
 */
public class ClickHandler {

    public static void handleClick(final AdData ad, int type, Context context) {
        // The expanded URL is written back into the ad, so every later use sees it; the touch size
        // and points recorded by AdUtils.recordTouch end up in it.
        ad.clickUrl = AdUtils.replaceMacros(ad.clickUrl);
        if (ad.actionType == 2) {
            ActivityHolder.openWebPage(context, ad.clickUrl, new ClickListenerAdapter(ad, type), ad.pageTitle, ad.pageDesc);
        } else if (ad.actionType == 1) {
            if (ActivityHolder.isAppInstalled(context, ad.packageName)) {
                ActivityHolder.openApp(context, ad.packageName);
                AdUtils.reportEvent(ad.trackers, 7);
            } else {
                downloadApp(ad, type, context);
                AdUtils.reportUrls(ad.downloadStartUrls);
            }
        } else if (ad.actionType == 3) {
            if (ActivityHolder.openDeeplink(context, ad.deeplink)) {
                AdUtils.reportEvent(ad.trackers, 17);
            } else {
                // When no app takes the deeplink, an APK already saved for this click URL is
                // installed directly instead of being fetched again.
                File file = AdFileHelper.getApkFile(ad.clickUrl);
                if (file.exists()) {
                    ActivityHolder.installApk(context, file);
                } else {
                    downloadApp(ad, type, context);
                }
            }
        } else if (ad.actionType == 4) {
            // Runs on the SDK executor, off the calling thread, since it contacts the ad server.
            AdSdkManager.getInstance(null).getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    AdCache.postAdAction(ad, AdCache.DEFAULT_ACTION);
                }
            });
        } else if (ad.actionType == 5) {
            ActivityHolder.openBrowser(context, ad.clickUrl);
        } else if (ad.actionType == 7) {
            ActivityHolder.openAdPage(context, ad.pageId, new ClickListenerAdapter(ad, AdCache.REPORT_TYPE), ad.pageTitle, ad.pageDesc);
        }
        // Reached after every branch, including an unknown actionType, so each click is tracked
        // exactly once.
        AdUtils.reportEvent(ad.trackers, 2);
    }

    private static void downloadApp(AdData ad, int type, Context context) {
        Toast.makeText(context, "开始下载" + ad.appName, Toast.LENGTH_SHORT).show();
        DownloadManager.getInstance(context).downloadApp(ad, new AppDownloadListener(context, ad, type));
    }
}
