/*
 * Loads one template banner through the openadsdk and puts it into the given container once it has
 * rendered. The SDK is initialized for the app id first, and the slot is sized to the screen width
 * in dp at a 600:90 aspect. The view is added only in onRenderSuccess. Load and render failures
 * are only logged, so the container keeps whatever it already showed.
 */
package com.tordetia;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.tordetia.util.ActivityHolder;
import com.tordetia.util.Logger;

import java.util.List;

/**
 * 穿山甲模板 Banner：渲染成功后放入容器
 */
public class ApiClient {

    public static void loadBanner(Activity activity, final ViewGroup container, String appid, String posid) {
        CsjManager.init(activity, appid);
        // 宽为屏幕宽度（dp），高按 600:90 的比例
        int width = ActivityHolder.px2dp(activity, ActivityHolder.getScreenWidth(activity));
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posid)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, width * 90 / 600f)
                .build();
        CsjManager.getAdManager().createAdNative(activity).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.log("cs banner onError " + code + " " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null result shows nothing and reports nothing.
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                // Only the first ad is used, matching the requested count of 1.
                final TTNativeExpressAd ad = ads.get(0);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Logger.log("cs banner onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Logger.log("cs banner onAdShow");
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Logger.log("cs banner onRenderFail " + code + " " + msg);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // Clearing first keeps a single banner in the container when this is
                        // called again for the same container.
                        container.removeAllViews();
                        container.addView(ad.getExpressAdView());
                    }
                });
                // The interaction listener is set before render(), so the render result reaches
                // it.
                ad.render();
            }
        });
    }
}
