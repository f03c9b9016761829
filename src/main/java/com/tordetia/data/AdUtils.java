/*
 * Fills click-tracking URL macros with the last recorded touch coordinates and view size, and
 * fires tracking URLs or reward feedback on the SDK executor. The values are shared statics that
 * keep their last values, 0 at start. recordTouch must therefore see a click's down and up events
 * before that click's URLs go through replaceMacros.
 */
package com.tordetia.data;

import android.view.MotionEvent;
import android.view.View;

import com.tordetia.AdSdkManager;

import java.util.Map;

/**
 * 点击坐标宏替换与后台上报
 */
public class AdUtils {
    private static int width, height, downX, downY, upX, upY;

    /**
     * 记录最近一次按下、抬起的坐标与 view 尺寸
     */
    public static void recordTouch(View view, MotionEvent event) {
        // The size is refreshed on every event, while coordinates are kept only for down and up.
        width = view.getWidth();
        height = view.getHeight();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) event.getX();
            downY = (int) event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            upX = (int) event.getX();
            upY = (int) event.getY();
        }
    }

    /**
     * For example, "t?x=__DOWN_X__&w=__WIDTH__" after a down at x 12.7 in a 300 px wide view gives
     * "t?x=12&w=300", since the cast truncates.
     */
    public static String replaceMacros(String url) {
        if (url == null) {
            return null;
        }
        return url.replace("__WIDTH__", String.valueOf(width))
                .replace("__HEIGHT__", String.valueOf(height))
                .replace("__DOWN_X__", String.valueOf(downX))
                .replace("__DOWN_Y__", String.valueOf(downY))
                .replace("__UP_X__", String.valueOf(upX))
                .replace("__UP_Y__", String.valueOf(upY));
    }

    /**
     * Each URL has its macros filled and is requested once in the background; null entries are
     * dropped by preload.
     */
    public static void reportUrls(String[] urls) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            preload(replaceMacros(url));
        }
    }

    /**
     * 上报某事件的全部 tracker 地址
     */
    public static void reportEvent(Map<Integer, String[]> trackers, int event) {
        if (trackers != null) {
            reportUrls(trackers.get(event));
        }
    }

    public static void report(final String adId, final int status) {
        AdSdkManager.getInstance(null).getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Feedback from here is always sent as the rewarded-video type.
                AdCache.feedbackAd(adId, status, AdCache.TYPE_REWARD);
            }
        });
    }

    /**
     * 后台请求一次该地址
     */
    public static void preload(final String url) {
        // A null or empty URL queues no task.
        if (url == null || url.length() == 0) {
            return;
        }
        AdSdkManager.getInstance(null).getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AdCache.request(url);
            }
        });
    }
}
