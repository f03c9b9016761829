// Stand-in for the CSJ ad SDK, made for this project's build and tests; not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

class TTAdNativeImpl implements TTAdNative {
    private final Context context;

    TTAdNativeImpl(Context context) {
        this.context = context;
    }

    @Override
    public void loadFeedAd(final AdSlot adSlot, final FeedAdListener listener) {
        // The real SDK loads over the network. Here each load answers on a later main-looper turn
        // and fails only when TTAdSdk.nextLoadError was set. That code is read at call time and
        // cleared.
        final int error = TTAdSdk.takeLoadError();
        Placeholders.post(new Runnable() {
            @Override
            public void run() {
                if (error != 0) {
                    listener.onError(error, errorMessage(error));
                    return;
                }
                List<TTFeedAd> ads = new ArrayList<TTFeedAd>();
                for (int i = 1; i <= Math.max(1, adSlot.getAdCount()); i++) {
                    ads.add(new TTFeedAdImpl(context, adSlot.getCodeId(), i));
                }
                listener.onFeedAdLoad(ads);
            }
        });
    }

    @Override
    public void loadInteractionAd(AdSlot adSlot, final InteractionAdListener listener) {
        final int error = TTAdSdk.takeLoadError();
        Placeholders.post(new Runnable() {
            @Override
            public void run() {
                if (error != 0) {
                    listener.onError(error, errorMessage(error));
                    return;
                }
                listener.onInteractionAdLoad(new TTInteractionAdImpl());
            }
        });
    }

    @Override
    public void loadInteractionExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpressAd(adSlot, listener);
    }

    @Override
    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpressAd(adSlot, listener);
    }

    private void loadExpressAd(final AdSlot adSlot, final NativeExpressAdListener listener) {
        final int error = TTAdSdk.takeLoadError();
        Placeholders.post(new Runnable() {
            @Override
            public void run() {
                if (error != 0) {
                    listener.onError(error, errorMessage(error));
                    return;
                }
                List<TTNativeExpressAd> ads = new ArrayList<TTNativeExpressAd>();
                ads.add(new TTNativeExpressAdImpl(context, adSlot));
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    @Override
    public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
        final int error = TTAdSdk.takeLoadError();
        Placeholders.post(new Runnable() {
            @Override
            public void run() {
                if (error != 0) {
                    listener.onError(error, errorMessage(error));
                    return;
                }
                listener.onRewardVideoAdLoad(new TTRewardVideoAdImpl(adSlot));
                // Here onRewardVideoCached follows the load at once. The real SDK reports caching
                // only after the video has downloaded.
                listener.onRewardVideoCached();
            }
        });
    }

    // The stand-in answers at once, so the timeout never runs out.
    @Override
    public void loadSplashAd(AdSlot adSlot, final SplashAdListener listener, int timeoutMillis) {
        final int error = TTAdSdk.takeLoadError();
        Placeholders.post(new Runnable() {
            @Override
            public void run() {
                if (error != 0) {
                    listener.onError(error, errorMessage(error));
                    return;
                }
                listener.onSplashAdLoad(new TTSplashAdImpl(context));
            }
        });
    }

    private static String errorMessage(int code) {
        return "Stand-in load error " + code;
    }
}
