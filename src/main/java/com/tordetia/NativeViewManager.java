/*
 * Loads one native feed ad for an Activity by walking a comma-separated list of source codes. Code
 * "2" reads the local AdCache, "1" requests a Tencent express ad and "3" requests a CSJ feed ad.
 * loadAd stores the activity, ad position and skip flag in fields, then loadByOrders takes codes
 * off the list one at a time. Each source either hands a NativeView to the listener's onLoad or,
 * on failure, calls loadByOrders again with the codes that are left. A source failure reaches
 * onError only when no codes remain. Later SDK callbacks read the stored fields, so a new loadAd
 * made while one is still running changes what those callbacks see.
 */
package com.tordetia;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;
import com.tordetia.data.AdCache;
import com.tordetia.model.AdData;
import com.tordetia.stats.Stats;
import com.tordetia.util.AdConfig;
import com.tordetia.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * NativeView信息流广告类
 */
public class NativeViewManager {

    /**
     * Ad position from the last accepted loadAd. It is passed to AdCache, to every Stats report
     * and to the CSJ request and load reports.
     */
    private String adPosition;
    private String orders = AdConfig.defaultOrder; //广告加载顺序
    /**
     * Used by the cache path to get back to the UI thread, and handed to CSJ ads for app
     * downloads.
     */
    private Activity activity;

    /**
     * May be null; every callback checks it before use.
     */
    private NativeListener listener;

    /**
     * Replaced by each Tencent load, so only the latest request's loader is held.
     */
    private NativeExpressAD expressAd;  //腾讯信息流广告
    /**
     * Set by each loadAd; the two-argument one clears it.
     */
    private boolean skipGdt = false;    //是否跳过腾讯广告

    public NativeViewManager(NativeListener listener){
        this.listener = listener;

        // A non-empty AdSdkManager.nativeOrders replaces the default order. It is read once, when the
        // manager is built.
        if(!TextUtils.isEmpty(AdSdkManager.nativeOrders)){
            orders = AdSdkManager.nativeOrders;
        }
    }

    /**
     * 加载一个广告
     * @param activity 必须传入
     */
    public void loadAd(Activity activity, String adPosition){
        // Cleared before the null check, so even a rejected call drops a skip set by an earlier
        // three-argument load.
        this.skipGdt = false;
        // With a null activity nothing is loaded, and the stored activity and position keep their
        // earlier values.
        if(activity == null){
            if(listener != null)
                listener.onError("loadAd 参数为 null");
            return;
        }
        this.activity = activity;
        this.adPosition = adPosition;

        // Null makes loadByOrders build a fresh list from the orders field.
        loadByOrders(null);
    }

    /**
     * 加载广告
     * @param adPosition 广告位
     * @param skipGdt 是否跳过腾讯广告
     */
    public void loadAd(Activity activity, String adPosition, boolean skipGdt){
        this.skipGdt = skipGdt;

        if(activity == null){
            if(listener != null)
                listener.onError("loadAd 参数为 null");
            return;
        }
        this.activity = activity;
        this.adPosition = adPosition;

        loadByOrders(null);
    }

    /**
     * The parameter hides the orders field: null means a first call that builds a new list,
     * otherwise it is the remaining list, which each call shortens by one. Example: orders "1,2,3"
     * with skipGdt true drops "1", tries the cache, and on an empty cache moves on to "3"; if CSJ
     * also fails, the list is empty and onError fires.
     */
    private void loadByOrders(ArrayList<String> orders){
        if(orders == null){ //第一次进来
            orders = new ArrayList<>();
            // An empty orders field falls back to AdConfig.defaultOrder.
            if(TextUtils.isEmpty(this.orders)){
                orders.addAll(Arrays.asList(AdConfig.defaultOrder.split(",")));
            }else{
                orders.addAll(Arrays.asList(this.orders.split(",")));
            }
        }else if(orders.size() == 0){
            // An empty remaining list ends the chain here with no listener call.
            return;
        }

        //判断order
        String order = orders.remove(0);
        Logger.log("NativeViewManager loadAdByOrders: order " + order);

        // A skipped Tencent code recurses at once, with no request and no Stats report.
        if(skipGdt && "1".equals(order)){
            loadByOrders(orders);
            return;
        }

        // A Tencent or CSJ code whose SDK is disabled in AdConfig, and any unknown code, falls to
        // the last branch and moves on to the next code.
        if("2".equals(order)){
            loadCache(orders);
        }else if("1".equals(order) && AdConfig.isGdtEnabled()){
            loadGdt(orders);
        }else if("3".equals(order) && AdConfig.isCsjEnabled()){
            loadCsj(orders);
        }else{
            loadByOrders(orders);
        }

    }


    public void destroy(){

    }

    /**
     * Reads the cache on the SDK executor, then goes back to the UI thread through the stored
     * activity for every listener call or next step. Only the first cached ad is used.
     */
    private void loadCache(final ArrayList<String> finalOrder){
        AdSdkManager.getInstance(null).getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AdData[] ads = AdCache.getAds(AdCache.TYPE_NATIVE, 5, adPosition);
                // An error is reported only when this was the last code. Otherwise the next source
                // is started on the UI thread.
                if(ads == null || ads.length == 0){
                    if(listener != null && finalOrder.size() == 0){
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError("无广告");
                            }
                        });
                    }else{
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadByOrders(finalOrder);
                            }
                        });
                    }
                }else{
                    final AdData ad = ads[0];
                    if(listener != null){
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Cached ads get the two-argument NativeView, which carries the
                                // listener.
                                listener.onLoad(new NativeView(ad, listener));
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Missing app or native ids count as a failure of this source. Like every failure below, this
     * moves on to the next code unless none remain.
     */
    private void loadGdt(final ArrayList<String> finalOrder){
        Logger.log("NativeViewManager loadGdt: ");
        if(TextUtils.isEmpty(AdSdkManager.gdtAppId) || TextUtils.isEmpty(AdSdkManager.gdtNativeId)) {
            if (listener != null && finalOrder.size() == 0)
                listener.onError("缺少参数 gID 为空，需要先在后台配置id");
            else
                loadByOrders(finalOrder);
            return;
        }
        ADSize adSize = new ADSize(-1, -1);
        expressAd = new NativeExpressAD(AdSdkManager.getInstance(null).getContext(), adSize, AdSdkManager.gdtAppId, AdSdkManager.gdtNativeId,
                new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onADLoaded(List<NativeExpressADView> list) {
                        Logger.log("NativeViewManager gdt onADLoaded size:" + (list == null ? 0 : list.size()));
                        // Result 1 is recorded even when the list turns out empty; onNoAD records
                        // 0 instead.
                        Stats.reportResult(1, System.currentTimeMillis(), adPosition);
                        if(list == null || list.size() == 0){
                            if(listener != null && finalOrder.size() == 0)
                                listener.onError("无广告");
                            else
                                loadByOrders(finalOrder);
                            return;
                        }

                        // Only the first view is used.
                        NativeExpressADView ad = list.get(0);

                        // reportEvent is called with -2 after the request is made, -1 here when an
                        // ad arrives, 0 on exposure and 1 on click.
                        Stats.reportEvent(-1, adPosition);

                        // A media listener, which only logs, is attached just for pattern type 2.
                        if (ad.getBoundData().getAdPatternType() == 2) {
                            ad.setMediaListener(new NativeExpressMediaListener() {
                                @Override
                                public void onVideoInit(NativeExpressADView nativeExpressADView) {
                                    Logger.log("NativeViewManager video gdt onVideoInit");
                                }

                                @Override
                                public void onVideoLoading(NativeExpressADView nativeExpressADView) {
                                    Logger.log("NativeViewManager video gdt onVideoLoading");
                                }

                                @Override
                                public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
                                    Logger.log("NativeViewManager video gdt onVideoReady");
                                }

                                @Override
                                public void onVideoStart(NativeExpressADView nativeExpressADView) {
                                    Logger.log("NativeViewManager video gdt onVideoStart");
                                }

                                @Override
                                public void onVideoPause(NativeExpressADView nativeExpressADView) {
                                    Logger.log("NativeViewManager video gdt onVideoPause");
                                }

                                @Override
                                public void onVideoComplete(NativeExpressADView nativeExpressADView) {
                                    Logger.log("NativeViewManager video gdt onVideoComplete");
                                }

                                @Override
                                public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
                                    Logger.log("NativeViewManager video gdt onVideoError");
                                }

                                @Override
                                public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
                                    Logger.log("NativeViewManager video gdt onVideoPageOpen");
                                }

                                @Override
                                public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
                                    Logger.log("NativeViewManager video gdt onVideoPageClose");
                                }
                            });
                        }

                        if(listener != null){
                            // Tencent views are wrapped without the listener; show, click and
                            // close reach it through the callbacks below.
                            listener.onLoad(new NativeView(ad));
                        }
                    }

                    @Override
                    public void onRenderFail(NativeExpressADView nativeExpressADView) {
                        Logger.log("NativeViewManager gdt onRenderFail " + nativeExpressADView.toString());
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                        Logger.log("NativeViewManager gdt onRenderSuccess " + nativeExpressADView.toString());
                    }

                    @Override
                    public void onADExposure(NativeExpressADView nativeExpressADView) {
                        Logger.log("NativeViewManager gdt onADExposure " + nativeExpressADView.toString());
                        Stats.reportEvent(0, adPosition);
                        if(listener != null){
                            listener.onShow();
                        }
                    }

                    @Override
                    public void onADClicked(NativeExpressADView nativeExpressADView) {
                        Logger.log("NativeViewManager gdt onADClicked " + nativeExpressADView.toString());
                        Stats.reportEvent(1, adPosition);
                        if(listener != null){
                            listener.onClicked();
                        }
                    }

                    @Override
                    public void onADClosed(NativeExpressADView nativeExpressADView) {
                        Logger.log("NativeViewManager gdt onADClosed " + nativeExpressADView.toString());
                        if(listener != null){
                            nativeExpressADView.destroy();
                            listener.onClose();
                        }
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                        Logger.log("NativeViewManager gdt onADLeftApplication " + nativeExpressADView.toString());
                    }

                    @Override
                    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                        Logger.log("NativeViewManager gdt onADOpenOverlay " + nativeExpressADView.toString());
                    }

                    @Override
                    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                        Logger.log("NativeViewManager gdt onADCloseOverlay " + nativeExpressADView.toString());
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        Logger.log("NativeViewManager gdt onNoAD " + adError.getErrorCode() + " " + adError.getErrorMsg());
                        Stats.reportResult(0, System.currentTimeMillis(), adPosition);
                        if(listener != null && finalOrder.size() == 0)
                            listener.onError("无广告 noAd");
                        else
                            loadByOrders(finalOrder);
                    }
                });
        // Set before loadAD is called, so the options are in place when the request is made.
        expressAd.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(1)
                .setAutoPlayMuted(true)
                .build());
        expressAd.setVideoPlayPolicy(1);

        expressAd.loadAD(1);

        Stats.reportEvent(-2, adPosition);
    }

    /**
     * Requests one CSJ feed ad with an accepted image size of 640x320 and deep links allowed.
     * Missing ids follow the same fall-through rule as in loadGdt.
     */
    private void loadCsj(final ArrayList<String> finalOrder){
        Logger.log("NativeViewManager loadCsj: ");
        if(TextUtils.isEmpty(AdSdkManager.csjAppId) || TextUtils.isEmpty(AdSdkManager.csjNativeId)) {
            if (listener != null && finalOrder.size() == 0)
                listener.onError("缺少参数 cID 为空，需要先在后台配置id");
            else
                loadByOrders(finalOrder);
            return;
        }
        AdSlot adSlot = new AdSlot.Builder().
                setCodeId(AdSdkManager.csjNativeId).
                setSupportDeepLink(true).
                setImageAcceptedSize(640,320).
                setAdCount(1).
                build();
        // CsjManager is initialised with the app id before getAdManager is used, and reportRequest
        // runs before loadFeedAd.
        CsjManager.init(AdSdkManager.getInstance(null).getContext(), AdSdkManager.csjAppId);
        TTAdNative ttAdNative = CsjManager.getAdManager().createAdNative(AdSdkManager.getInstance(null).getContext());
        CsjManager.getAdManager().requestPermissionIfNecessary(AdSdkManager.getInstance(null).getContext());
        InteractionAdCallback.reportRequest(adPosition);
        ttAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.log("NativeViewManager csj onError: " + code + " " + message);
                if(listener != null && finalOrder.size() == 0){
                    listener.onError(message);
                }else{
                    loadByOrders(finalOrder);
                }
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                Logger.log("NativeViewManager csj onFeedAdLoad size:" + (list == null ? 0 : list.size()));
                if (list == null || list.isEmpty()) {
                    if (listener != null && finalOrder.size() == 0)
                        listener.onError("无广告");
                    else
                        loadByOrders(finalOrder);
                    return;
                }
                TTFeedAd ad = list.get(0);

                InteractionAdCallback.reportLoad(adPosition);

                // The stored activity is given to the ad for app downloads.
                ad.setActivityForDownloadApp(activity);

                // Inside this listener each parameter named ad hides the outer ad; onVideoError
                // has no such parameter, so it logs the outer ad's title.
                ad.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                    @Override
                    public void onVideoLoad(TTFeedAd ad) {
                        if(ad != null)
                            Logger.log("NativeViewManager csj onVideoLoad: " + ad.getTitle());
                    }

                    @Override
                    public void onVideoError(int errorCode, int extraCode) {
                        if(ad != null)
                            Logger.log("NativeViewManager csj onVideoError: " + ad.getTitle() + "，error code: " + errorCode);
                    }

                    @Override
                    public void onVideoAdStartPlay(TTFeedAd ad) {
                        if(ad != null)
                            Logger.log("NativeViewManager csj onVideoAdStartPlay: " + ad.getTitle());
                    }

                    @Override
                    public void onVideoAdPaused(TTFeedAd ad) {
                        if(ad != null)
                            Logger.log("NativeViewManager csj onVideoAdPaused: " + ad.getTitle());
                    }

                    @Override
                    public void onVideoAdContinuePlay(TTFeedAd ad) {
                        if(ad != null)
                            Logger.log("NativeViewManager csj onVideoAdContinuePlay: " + ad.getTitle());
                    }

                    @Override
                    public void onProgressUpdate(long l, long l1) {

                    }

                    @Override
                    public void onVideoAdComplete(TTFeedAd ad) {

                    }
                });

                if(listener != null){
                    // CSJ ads get the three-argument NativeView, which carries the ad position and
                    // the listener.
                    listener.onLoad(new NativeView(ad, adPosition, listener));
                }
            }
        });
    }
}
