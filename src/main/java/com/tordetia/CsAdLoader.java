/*
 * Loads a splash ad through the openadsdk with a 3-second timeout and adds its view, full size, to
 * the container or to the activity's content view. The view is removed again when the ad is
 * skipped or its time runs out. Each stage is sent to the ad server on the SDK executor as an
 * sdk-9 splash event: -2 request, -1 loaded, 0 shown, 1 clicked, and 0 with the current time on
 * error or timeout. The optional AdListener hears the same stages. With the no-argument
 * constructor, container, position id and listener all stay null.
 */
package com.tordetia;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.tordetia.data.AdCache;
import com.tordetia.util.Logger;

/**
 * 穿山甲开屏广告：展示在 container 中（未给出时为 Activity 的内容区），
 * 有 listener 时回调结果，并上报事件（sdk 9）
 */
public class CsAdLoader {
    /**
     * In milliseconds, as passed to loadSplashAd.
     */
    private static final int TIMEOUT = 3000;
    private ViewGroup container;
    private String posid;
    private AdListener listener;

    public CsAdLoader() {
    }

    public CsAdLoader(ViewGroup container, String posid, AdListener listener) {
        this.container = container;
        this.posid = posid;
        this.listener = listener;
    }

    public void load(final Activity activity, String appid, String codeId) {
        // Does nothing when the same app id was already initialized.
        CsjManager.init(activity, appid);
        TTAdNative adNative = CsjManager.getAdManager().createAdNative(activity);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        report(-2, 0);
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.log("cs splash onError " + code + " " + message);
                // Failures reuse status 0 but carry a nonzero time, which is what sets them apart
                // from the show report sent with time 0.
                report(0, System.currentTimeMillis());
                if (listener != null) {
                    listener.onNoAD("" + code, message);
                }
            }

            @Override
            public void onTimeout() {
                Logger.log("cs splash onTimeout");
                report(0, System.currentTimeMillis());
                if (listener != null) {
                    listener.onNoAD("timeout", "cs splash timeout");
                }
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                report(-1, 0);
                if (listener != null) {
                    listener.onADLoad();
                }
                final View view = ad.getSplashView();
                // With no container set, the ad covers the activity's content area.
                final ViewGroup parent = container != null ? container : (ViewGroup) activity.findViewById(android.R.id.content);
                parent.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View v, int type) {
                        report(1, 0);
                        if (listener != null) {
                            listener.onADClicked();
                        }
                    }

                    @Override
                    public void onAdShow(View v, int type) {
                        report(0, 0);
                        if (listener != null) {
                            listener.onADShow();
                        }
                    }

                    @Override
                    public void onAdSkip() {
                        finish();
                    }

                    @Override
                    public void onAdTimeOver() {
                        finish();
                    }

                    // Skip and time-over both end here, so the view is removed and the listener
                    // hears onADDismissed.
                    private void finish() {
                        parent.removeView(view);
                        if (listener != null) {
                            listener.onADDismissed();
                        }
                    }
                });
            }
        }, TIMEOUT);
    }

    /**
     * Runs on the executor because AdCache.addEvent makes a blocking HTTP request. A null posid is
     * sent as an empty pos.
     */
    private void report(final int status, final long time) {
        AdSdkManager.getInstance(null).getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AdCache.addEvent(9, status, AdCache.TYPE_SPLASH, time, posid);
            }
        });
    }
}
