/*
 * Holds the default ad source order and detects the GDT and CSJ SDKs at run time by whether one of
 * their classes loads.
 */
package com.tordetia.util;

public class AdConfig {
    /**
     * 默认广告顺序：2-api，1-广点通，3-穿山甲
     */
    public static String defaultOrder = "2,1,3";

    public static boolean isGdtEnabled() {
        return hasClass("com.qq.e.ads.splash.SplashAD");
    }

    public static boolean isCsjEnabled() {
        return hasClass("com.bytedance.sdk.openadsdk.TTAdSdk");
    }

    private static boolean hasClass(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
