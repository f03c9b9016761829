/*
 * A static relay for interstitial ad events. The on* methods pass load, show, click, dismissal and
 * failure to the app-set listener, if any. The report* methods send sdk-9 native events to the ad
 * server on the SDK executor, with status -2 for request, -1 load, 0 show and 1 click.
 */
package com.tordetia;

import com.tordetia.data.AdCache;
import com.tordetia.util.Logger;

/**
 * 把穿山甲插屏广告的事件转给应用设置的 listener，并上报穿山甲原生广告事件（sdk 9）
 */
public class InteractionAdCallback {
    /**
     * Set by the app; while it is null, the on* methods do nothing.
     */
    public static AdListener listener;

    public static void onLoadStart() {
        Logger.log("InteractionAdCallback onLoadStart");
    }

    public static void onLoaded() {
        if (listener != null) {
            listener.onADLoad();
        }
    }

    public static void onShow() {
        if (listener != null) {
            listener.onADShow();
        }
    }

    public static void onClick() {
        if (listener != null) {
            listener.onADClicked();
        }
    }

    public static void onDismiss() {
        if (listener != null) {
            listener.onADDismissed();
        }
    }

    public static void onFailed() {
        if (listener != null) {
            // Failures carry the fixed code "-1" rather than the ad SDK's own code.
            listener.onNoAD("-1", "cs interaction ad failed");
        }
    }

    public static void reportRequest(String pos) {
        report(-2, pos);
    }

    public static void reportLoad(String pos) {
        report(-1, pos);
    }

    public static void reportShow(String pos) {
        report(0, pos);
    }

    public static void reportClick(String pos) {
        report(1, pos);
    }

    private static void report(final int status, final String pos) {
        // The time is taken on the calling thread, so it records when the event happened, not when
        // the executor ran the report.
        final long time = System.currentTimeMillis();
        AdSdkManager.getInstance(null).getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AdCache.addEvent(9, status, AdCache.TYPE_NATIVE, time, pos);
            }
        });
    }
}
