// Stand-in for the CSJ ad SDK, made for this project's build and tests; not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

class TTAdManagerImpl implements TTAdManager {
    @Override
    public TTAdNative createAdNative(Context context) {
        return new TTAdNativeImpl(context);
    }

    @Override
    public void requestPermissionIfNecessary(Context context) {
        // The stand-in needs no permissions.
    }
}
