// Stand-in for the CSJ ad SDK, made for this project's build and tests; not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    /** Test hook: when non-zero, the next load of any kind fails with this code. */
    public static int nextLoadError;

    private static final TTAdManager AD_MANAGER = new TTAdManagerImpl();

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
        // The stand-in has nothing to set up.
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }

    static int takeLoadError() {
        int code = nextLoadError;
        nextLoadError = 0;
        return code;
    }
}
