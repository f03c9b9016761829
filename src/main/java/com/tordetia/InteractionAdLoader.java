/*
 * Requests one interstitial ad, shows it in the given activity, and reports each stage to the
 * static InteractionAdCallback. loadInteractionAd moves onto the main thread, initializes the SDK
 * through CsjManager, and asks loadNativeExpressAd for an express interstitial sized from the
 * screen. If that request fails with code 40022, loadInteractionAdSlot makes a plain
 * interaction-ad request with the same slot id instead. Both paths report onLoaded before checking
 * AdSdkManager's block flag, so a blocked ad still counts as loaded but is not shown. The latest
 * express ad is kept in a static field so the next load can dispose of it.
 */
package com.tordetia;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.tordetia.util.ActivityHolder;
import com.tordetia.util.Logger;

import java.lang.reflect.Method;
import java.util.List;

public class InteractionAdLoader {
    /**
     * Shared by every call. It holds the express ad from the latest successful load, and the
     * render listener reads it when showing. destroyExpressAd acts on the old value just before a
     * new ad replaces it.
     */
    static TTNativeExpressAd mTTNativeExpressAd;

    /**
     * 请求插屏广告。
     *
     * @param context  上下文
     * @param activity 展示广告的Activity
     * @param appid    穿山甲初始化使用的ID
     * @param posid    插屏广告的ID
     */
    public static void loadInteractionAd(final Context context, final Activity activity, final String appid, final String posid) {
        // Initialization and the request are posted to the main looper, so this method returns at
        // once. Results arrive only through InteractionAdCallback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CsjManager.init(activity, appid);
                final TTAdManager ttAdManager = CsjManager.getAdManager();
                ttAdManager.requestPermissionIfNecessary(context);
                loadNativeExpressAd(ttAdManager.createAdNative(context), posid, activity, context);
            }
        });

    }


    /**
     * Reached only from the express error handler. It uses a fixed 600x600 image size instead of a
     * screen-derived express size.
     */
    private static void loadInteractionAdSlot(TTAdNative ttAdNative, String posid, final Activity activity, final Context context) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posid)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 600)
                .build();
        Logger.log("cs loadInteractionAd load");
        // onLoadStart is reported only on this path; the express path sends no start event.
        InteractionAdCallback.onLoadStart();
        ttAdNative.loadInteractionAd(adSlot, new TTAdNative.InteractionAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.log("cs loadInteractionAd onError>>" + "code: " + code + "  message: " + message);
                InteractionAdCallback.onFailed();
            }

            @Override
            public void onInteractionAdLoad(final TTInteractionAd ttInteractionAd) {
                Logger.log("cs loadInteractionAd loaded");
                InteractionAdCallback.onLoaded();
                // Any exception from the block check is swallowed, and the ad is then shown as if
                // it were not blocked.
                try {
                    if (AdSdkManager.getInstance(null).isInteractionAdBlocked())
                        return;
                } catch (Exception e) {
                }
                //设置交互广告的交互
                ttInteractionAd.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {

                    @Override
                    public void onAdClicked() {
                        Logger.log("cs onInteractionAdLoad onAdClicked");
                        InteractionAdCallback.onClick();
                    }

                    @Override
                    public void onAdShow() {
                        Logger.log("cs onInteractionAdLoad onAdShow");
                        InteractionAdCallback.onShow();
                    }

                    @Override
                    public void onAdDismiss() {
                        Logger.log("cs onInteractionAdLoad onAdDismiss");
                        InteractionAdCallback.onDismiss();
                    }
                });
                // The listener is attached before showInteractionAd, so the show, click and
                // dismiss events reach InteractionAdCallback.
                ttInteractionAd.showInteractionAd(activity);
            }
        });
    }


    private static void loadNativeExpressAd(final TTAdNative ttAdNative, final String posid, final Activity activity, final Context context) {
        // Takes 70% of the shorter screen side and converts it with ActivityHolder.px2dp. For
        // example, a 1080x1920 px screen gives 1080 * 0.7 = 756 px before conversion. The slot is
        // requested square, width by width.
        int width = ActivityHolder.px2dp(context, (int) (Math.min(ActivityHolder.getScreenWidth(context), ActivityHolder.getScreenHeight(context)) * 7f / 10));
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posid)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, width)
                .setImageAcceptedSize(600, 600)
                .build();
        ttAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.log("Util onError: loadNativeCp " + code + " " + message);
                // Only error code 40022 triggers the non-express request with the same arguments;
                // every other code ends in onFailed.
                if (40022 == code) {
                    loadInteractionAdSlot(ttAdNative, posid, activity, context);
                } else {
                    InteractionAdCallback.onFailed();
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list counts as a failure, as does a null first element below.
                if (ads == null || ads.size() == 0) {
                    InteractionAdCallback.onFailed();
                    return;
                }
                // The previous ad is handled before the static field is overwritten. After the
                // assignment on the next line, the old reference is gone.
                destroyExpressAd();
                mTTNativeExpressAd = ads.get(0);
                if (mTTNativeExpressAd == null) {
                    InteractionAdCallback.onFailed();
                    return;
                }
                Logger.log("Util onNativeExpressAdLoad: ");
                InteractionAdCallback.onLoaded();
                try {
                    if (AdSdkManager.getInstance(null).isInteractionAdBlocked())
                        return;
                } catch (Exception e) {
                }
                // Rendering is asynchronous: its outcome comes back through onRenderSuccess or
                // onRenderFail on the listener set next.
                mTTNativeExpressAd.render();
                mTTNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Logger.log("Util onAdClicked: ");
                        InteractionAdCallback.onClick();
                    }

                    // Only logs. InteractionAdCallback.onShow is sent from onRenderSuccess
                    // instead.
                    @Override
                    public void onAdShow(View view, int type) {
                        Logger.log("Util onAdShow: ");
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Logger.log("Util onRenderFail: ");
                        InteractionAdCallback.onFailed();
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // If the activity is finishing when rendering completes, nothing is shown
                        // and no callback fires. Callers then see onLoaded but neither onShow nor
                        // onFailed.
                        if (activity.isFinishing()) {
                            Logger.log("Util onRenderSuccess: activity.isFinishing()");
                            return;
                        }
                        Logger.log("Util onRenderSuccess: " + activity);
                        mTTNativeExpressAd.showInteractionExpressAd(activity);
                        InteractionAdCallback.onShow();
                        // onDismiss is reported on a fixed 5000 ms timer posted on the rendered
                        // view, not on an actual close event.
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                InteractionAdCallback.onDismiss();
                            }
                        }, 5 * 1000);
                    }
                });
            }
        });
    }

    /**
     * Uses reflection to call the no-argument declared method "a" on the kept ad's runtime class,
     * after setAccessible. A missing method or any invocation error is only logged. The static
     * field is not cleared here.
     */
    private static void destroyExpressAd() {
        try {
            if (mTTNativeExpressAd != null) {
                Class<?> adClass = mTTNativeExpressAd.getClass();
                Method closeMethod = adClass.getDeclaredMethod("a");
                closeMethod.setAccessible(true);
                closeMethod.invoke(mTTNativeExpressAd);
            }
        } catch (Exception e) {
            Logger.log("Util run: close fail");
        }
    }
}
