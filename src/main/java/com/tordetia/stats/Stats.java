/*
 * Records native-ad events under SDK code 8 in AdCache. Each record is handed to the SDK manager's
 * executor rather than written on the caller's thread. reportEvent is reportResult with a time of
 * zero.
 */
package com.tordetia.stats;

import com.tordetia.AdSdkManager;
import com.tordetia.data.AdCache;

/**
 * 广点通原生广告事件上报（sdk 8）
 */
public class Stats {
    private static final int SDK_GDT = 8;

    public static void reportEvent(int status, String pos) {
        reportResult(status, 0, pos);
    }

    public static void reportResult(final int status, final long time, final String pos) {
        AdSdkManager.getInstance(null).getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AdCache.addEvent(SDK_GDT, status, AdCache.TYPE_NATIVE, time, pos);
            }
        });
    }
}
