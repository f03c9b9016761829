/*
 * Initializes the ad SDK once per app id. A repeat call with the same id does nothing; a different
 * id initializes again and becomes the remembered one; a null id is ignored.
 */
package com.tordetia;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * 穿山甲 SDK 初始化，每个 appId 只初始化一次
 */
public class CsjManager {
    private static String initedAppId;

    public static synchronized void init(Context context, String appId) {
        if (appId != null && !appId.equals(initedAppId)) {
            TTAdSdk.init(context.getApplicationContext(), new TTAdConfig.Builder().appId(appId).build());
            initedAppId = appId;
        }
    }

    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }
}
