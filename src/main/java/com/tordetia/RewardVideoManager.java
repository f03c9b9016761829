/*
 * Loads and shows rewarded video ads from up to three sources, tried in a comma-separated priority
 * order such as "2,1,3". "1" and "3" go through two ad SDKs, and "2" uses the RewardVideo object's
 * own loader. A single lazily created instance keeps the current activity, request tag, listener,
 * loaded ads and the source that loaded last. loadInOrder only loads, forwards events to the
 * public listener and records loadedSource so that show() later takes the matching path.
 * loadAndShow loads and shows in one pass and can reschedule itself after timeoutMillis.
 * Per-source events are written to AdCache through AdSdkManager's executor.
 */
package com.tordetia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.tordetia.download.AdFileHelper;
import com.tordetia.data.AdCache;
import com.tordetia.util.ActivityHolder;
import com.tordetia.util.AdConfig;
import com.tordetia.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 激励视频管理
 */
public class RewardVideoManager {
    /**
     * Created once by getInstance with AdSdkManager's context. Because getInstance is
     * synchronized, concurrent first calls share one instance.
     */
    private static RewardVideoManager instance;
    private Context context;
    /**
     * The source "2" object used by show() and loadAndShowInOrder. loadInOrder works on the object
     * passed to it instead, which shadows this field.
     */
    private RewardVideo rewardVideo;
    private Handler handler;
    /**
     * Activity from the last loadInOrder call. When it is null, source 3 loading and showing fall
     * back to ActivityHolder.getCurrentActivity().
     */
    private Activity activity;
    private RewardVideoAD gdtRewardVideoAd;
    private TTRewardVideoAd csjRewardVideoAd;
    /**
     * Attached to every AdCache event written by reportGdtEvent and reportCsjEvent.
     */
    private String requestTag;
    /**
     * Receives the events forwarded by loadInOrder and the errors from startRewardVideo.
     * newRewardVideo overwrites it, so loadAndShow sets it to null.
     */
    public RewardVideoListener listener;
    /**
     * Set to "1", "2" or "3" by the matching onLoad in loadInOrder. It is null until then, and
     * show() does nothing while it is null. Showing an ad does not reset it.
     */
    private String loadedSource = null;

    private RewardVideoManager(Context context) {
        this.context = context;
        initHandler();
    }


    public static synchronized RewardVideoManager getInstance() {
        if (instance == null) {
            instance = new RewardVideoManager(AdSdkManager.getInstance(null).getContext());
        }
        return instance;
    }

    /**
     * Used when a chain starts without an explicit list. If it is empty or null,
     * AdConfig.defaultOrder is split instead.
     */
    private String order = AdConfig.defaultOrder;

    private void initHandler() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 设置广告顺序，例如 "2,1,3"、 "1,2,3"
     */
    public void setOrder(String order) {
        this.order = order;
    }

    /**
     * 10 * 60 * 1000 = 600000 ms, or ten minutes. This is the delay before retryLoadAndShow starts
     * the next round.
     */
    private long timeoutMillis = 10 * 60 * 1000;

    /**
     * 设置超时时间，单位毫秒，当加载广告失败或者展示广告结束的时候，经过timeoutMillis毫秒再次加载广告
     */
    public void setTimeout(long timeout) {
        this.timeoutMillis = timeout;
    }

    /**
     * Set true in each path's onShow and false in its onClose. An error does not change it.
     */
    private boolean showing = false;

    public boolean isShowing() {
        return showing;
    }


    /**
     * 加载并展示激励视频广告，
     * 需要在调用此方法的同时提前设置加载超时时间
     *
     * @see #setTimeout(long)
     */
    public void loadAndShow(boolean retryLoadTaskWhenError) {
        // Replaces rewardVideo and clears the public listener, so a load-and-show round reports
        // nothing to a listener set earlier.
        newRewardVideo(null);
        loadAndShowInOrder(null, retryLoadTaskWhenError);
    }

    /**
     * Without the flag, an exhausted or closed round simply ends. Each scheduled retry starts over
     * from the full configured order.
     */
    private void retryLoadAndShow(final boolean retryLoadTaskWhenError) {
        if (retryLoadTaskWhenError) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAndShow(retryLoadTaskWhenError);
                }
            }, timeoutMillis);
        }
    }

    /**
     * 展示激励视频广告
     */
    public void show() {
        // Dispatches on the source that last reported onLoad in loadInOrder. Source 2 shows the
        // rewardVideo field, and source 3 falls back to the current activity if none was stored.
        if ("2".equals(loadedSource)) {
            rewardVideo.show();
        } else if ("1".equals(loadedSource)) {
            showGdtRewardVideo(listener);
        } else if ("3".equals(loadedSource)) {
            showCsjRewardVideo(activity == null ? ActivityHolder.getCurrentActivity() : activity, listener);
        }
    }


    /**
     * 加载广告
     *
     * @param tempOrder   广告顺序，例如["1","2"],["2","1","3"]
     */
    public void loadInOrder(Activity activity, ArrayList<String> tempOrder, String requestTag, RewardVideo rewardVideo) {
        this.requestTag = requestTag;
        this.activity = activity;
        // A list passed in is consumed in place: remove(0) mutates the caller's list, and that
        // same list is handed to the next recursive call.
        ArrayList<String> order = null;
        if (tempOrder == null) {
            order = new ArrayList<>();
            if (TextUtils.isEmpty(this.order)) {
                order.addAll(Arrays.asList(AdConfig.defaultOrder.split(",")));
            } else {
                order.addAll(Arrays.asList(this.order.split(",")));
            }
        } else {
            // An empty list ends the chain with onError to the public listener, if one is set.
            if (tempOrder.size() == 0) {
                if (listener != null) {
                    listener.onError("没有广告");
                }
                return;
            }
            order = tempOrder;
        }
        // Example with order "2,1,3" and source 1 disabled. "2" is tried first. On its error the
        // remaining ["1","3"] recurse, "1" fails its enabled check and drops to the else branch,
        // and that branch recurses with ["3"].
        String nextOrder = order.remove(0);
        Logger.log("RewardVideoManager load: order " + nextOrder);
        if ("2".equals(nextOrder)) {
            final ArrayList<String> remainingOrder = order;
            rewardVideo.load(new RewardVideoListener() {

                public void onClose() {
                    showing = false;
                    if (listener != null) {
                        listener.onClose();
                    }
                }

                public void onClick() {
                    if (listener != null) {
                        listener.onClick();
                    }
                }

                // While sources remain, an error only moves the chain on to the next source. The
                // listener hears the message only from the last source tried.
                public void onError(String message) {
                    if (remainingOrder.size() > 0) {
                        loadInOrder(activity, remainingOrder, requestTag, rewardVideo);
                    } else {
                        Logger.log("RewardVideoManager onError api: " + message);
                        if (listener != null && remainingOrder.size() == 0)
                            listener.onError(message);
                    }
                }

                public void onVideoComplete() {
                    if (listener != null) {
                        listener.onVideoComplete();
                    }
                }


                public void onShow() {
                    showing = true;
                    if (listener != null) {
                        listener.onShow();
                    }
                }

                @Override
                public void onLoad() {
                    // Records the source that won, so that a later show() uses the matching ad.
                    loadedSource = "2";
                    if (listener != null) {
                        listener.onLoad();
                    }
                }
            });
        } else if ("1".equals(nextOrder) && AdConfig.isGdtEnabled()) {
            final ArrayList<String> remainingOrder = order;
            loadGdtRewardVideo(new RewardVideoListener() {
                public void onClose() {
                    showing = false;
                    Logger.log("RewardVideoManager loadGDTRewardVideo onClose: ");
                    if (listener != null) {
                        listener.onClose();
                    }
                }

                public void onClick() {
                    Logger.log("RewardVideoManager loadGDTRewardVideo onClick: ");
                    if (listener != null)
                        listener.onClick();
                }

                public void onError(String message) {
                    if (remainingOrder.size() > 0) {
                        loadInOrder(activity, remainingOrder, requestTag, rewardVideo);
                    } else {
                        Logger.log("RewardVideoManager onError gtd: " + message);
                        if (listener != null && remainingOrder.size() == 0)
                            listener.onError(message);
                    }
                }

                public void onVideoComplete() {
                    Logger.log("RewardVideoManager loadGDTRewardVideo onVideoComplete: ");
                    if (listener != null)
                        listener.onVideoComplete();
                }

                public void onShow() {
                    Logger.log("RewardVideoManager loadGDTRewardVideo onShow: ");
                    showing = true;
                    if (listener != null)
                        listener.onShow();
                }

                public void onLoad() {
                    loadedSource = "1";
                    Logger.log("RewardVideoManager loadGDTRewardVideo onLoad: ");
                    if (listener != null)
                        listener.onLoad();
                }
            });
        } else if ("3".equals(nextOrder) && AdConfig.isCsjEnabled() && !AdSdkManager.getInstance(null).isCsjBlocked()) {
            final ArrayList<String> remainingOrder = order;
            loadCsjRewardVideo(new RewardVideoListener() {
                public void onClose() {
                    showing = false;
                    if (listener != null) {
                        listener.onClose();
                    }
                }

                public void onClick() {
                    if (listener != null)
                        listener.onClick();
                }

                public void onError(String message) {
                    if (remainingOrder.size() > 0) {
                        loadInOrder(activity, remainingOrder, requestTag, rewardVideo);
                    } else {
                        Logger.log("RewardVideoManager onError csj: " + message);
                        if (listener != null && remainingOrder.size() == 0)
                            listener.onError(message);
                    }
                }

                public void onVideoComplete() {
                    if (listener != null)
                        listener.onVideoComplete();
                }

                public void onShow() {
                    showing = true;
                    if (listener != null)
                        listener.onShow();
                }


                public void onLoad() {
                    loadedSource = "3";
                    if (listener != null)
                        listener.onLoad();
                }
            });
        } else {
            // Unknown entries and disabled sources are skipped by recursing with the rest. A list
            // holding only such entries ends in the empty-list branch.
            loadInOrder(activity, order, requestTag, rewardVideo);//轮训
        }
    }


    /**
     * Walks the order like loadInOrder, but shows each source as soon as it loads and sends no
     * events to the public listener. An exhausted list calls retryLoadAndShow instead of reporting
     * an error.
     */
    private void loadAndShowInOrder(ArrayList<String> tempOrder, final boolean retryLoadTaskWhenError) {
        ArrayList<String> order = null;
        if (tempOrder == null) {
            order = new ArrayList<>();
            if (TextUtils.isEmpty(this.order)) {
                order.addAll(Arrays.asList(AdConfig.defaultOrder.split(",")));
            } else {
                order.addAll(Arrays.asList(this.order.split(",")));
            }
        } else {
            if (tempOrder.size() == 0) {
                retryLoadAndShow(retryLoadTaskWhenError);
                return;
            }
            order = tempOrder;
        }
        String nextOrder = order.remove(0);
        Logger.log("RewardVideoManager loadAndShowInorder: order " + nextOrder);
        if ("2".equals(nextOrder)) {
            final ArrayList<String> remainingOrder = order;
            rewardVideo.load(new RewardVideoListener() {
                public void onClose() {
                    // A close schedules the next round (when the flag is set) before clearing
                    // showing.
                    retryLoadAndShow(retryLoadTaskWhenError);
                    showing = false;
                }

                public void onClick() {
                }

                public void onError(String message) {
                    // Moves on with the remaining sources. When none remain, the call ends in
                    // retryLoadAndShow.
                    loadAndShowInOrder(remainingOrder, retryLoadTaskWhenError);
                    Logger.log("RewardVideoManager onError api: " + message);
                }

                public void onVideoComplete() {
                }

                public void onShow() {
                    showing = true;
                }

                @Override
                public void onLoad() {
                    // Shows the rewardVideo field created by loadAndShow's newRewardVideo call.
                    rewardVideo.show();
                }
            });
        } else if ("1".equals(nextOrder) && AdConfig.isGdtEnabled()) {
            final ArrayList<String> remainingOrder = order;
            loadGdtRewardVideo(new RewardVideoListener() {
                public void onClose() {
                    retryLoadAndShow(retryLoadTaskWhenError);
                    showing = false;
                    Logger.log("RewardVideoManager loadGDTRewardVideo onClose: ");
                }

                public void onClick() {
                    Logger.log("RewardVideoManager loadGDTRewardVideo onClick: ");
                }

                public void onError(String message) {
                    loadAndShowInOrder(remainingOrder, retryLoadTaskWhenError);
                    Logger.log("RewardVideoManager onError gtd: " + message);
                }

                public void onVideoComplete() {
                    Logger.log("RewardVideoManager loadGDTRewardVideo onVideoComplete: ");
                }

                public void onShow() {
                    Logger.log("RewardVideoManager loadGDTRewardVideo onShow: ");
                    showing = true;
                }

                public void onLoad() {
                    // Passes this listener, so an already-shown or expired error from
                    // showGdtRewardVideo lands in onError and the chain moves on to the next
                    // source.
                    showGdtRewardVideo(this);

                    Logger.log("RewardVideoManager loadGDTRewardVideo onLoad: ");
                }
            });
        } else if ("3".equals(nextOrder) && AdConfig.isCsjEnabled() && !AdSdkManager.getInstance(null).isCsjBlocked()) {
            final ArrayList<String> remainingOrder = order;
            loadCsjRewardVideo(new RewardVideoListener() {
                public void onClose() {
                    retryLoadAndShow(retryLoadTaskWhenError);
                    showing = false;
                }

                public void onClick() {
                }

                public void onError(String message) {
                    loadAndShowInOrder(remainingOrder, retryLoadTaskWhenError);
                    Logger.log("RewardVideoManager onError csj: " + message);
                }

                public void onVideoComplete() {
                }

                public void onShow() {
                    showing = true;
                }

                @Override
                public void onLoad() {
                    // A missing ad or activity in showCsjRewardVideo reports back to this
                    // listener, which continues the chain.
                    showCsjRewardVideo((activity == null ? ActivityHolder.getCurrentActivity() : activity), this);
                }
            });
        } else {
            loadAndShowInOrder(order, retryLoadTaskWhenError);
        }
    }


    /**
     * The returned object is what loadInOrder and startRewardVideo expect. Calling this again
     * drops the manager's previous object and listener.
     */
    public RewardVideo newRewardVideo(RewardVideoListener listener) {
        this.listener = listener;
        rewardVideo = new RewardVideo();
        return rewardVideo;
    }

    /**
     * 先缓存RewardVideo对象，再调用此方法展示
     * 注意：此方法直接展示缓存视频，如果是未缓存的广告，无法展示。
     *
     * @see #loadAndShow(boolean retryLoadTaskWhenError)
     */
    public void startRewardVideo(RewardVideo rewardVideo) {
        // The cache check runs only when a listener is set. It needs an adapter and an existing
        // file at AdFileHelper's cache path for the adapter's video URL.
        if (listener != null) {
            if (rewardVideo.adapter == null || TextUtils.isEmpty(AdFileHelper.getCacheFile(rewardVideo.adapter.getVideoUrl()).getAbsolutePath())
                    || !new File(AdFileHelper.getCacheFile(rewardVideo.adapter.getVideoUrl()).getAbsolutePath()).exists()) {
                listener.onError("视频文件未成功下载");
                return;
            }
        }
        // Prefers the activity stored by loadInOrder, otherwise the current one, and turns off its
        // transition animation before BActivity starts.
        Activity context = activity;
        if (context == null) {
            context = ActivityHolder.getCurrentActivity();
        }
        if (context != null)
            context.overridePendingTransition(0, 0);
        // Starts BActivity from the manager's context with the reward type marker and the
        // RewardVideo object as extras.
        Intent intent = new Intent(this.context, BActivity.class);
        intent.putExtra("type", BActivity.TYPE_REWARD_VEDIO);
        intent.putExtra("rewardVideo", rewardVideo);
        // The application context has no task of its own to start the activity in.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
    }

    /**
     * 加载广点通广告
     */
    public void loadGdtRewardVideo(final RewardVideoListener listener) {
        // Both the app id and the slot id must be set on AdSdkManager. Otherwise onError fires at
        // once and no request is made.
        if (TextUtils.isEmpty(AdSdkManager.gdtAppId) || TextUtils.isEmpty(AdSdkManager.gdtRewardPosId)) {
            if (listener != null)
                listener.onError("缺少参数 gID 为空，需要先在后台配置视频id");
            return;
        }
        // Each call replaces gdtRewardVideoAd, so showGdtRewardVideo always acts on the newest
        // request.
        gdtRewardVideoAd = new RewardVideoAD(context, AdSdkManager.gdtAppId, AdSdkManager.gdtRewardPosId,
                new RewardVideoADListener() {

                    @Override
                    public void onADLoad() {
                    }

                    // Load is reported once the video is cached, not in onADLoad, which is left
                    // empty.
                    @Override
                    public void onVideoCached() {
                        if (listener != null)
                            listener.onLoad();
                        reportGdtEvent(GDT_VIDEO_CACHED, 0, requestTag);
                    }

                    @Override
                    public void onADShow() {
                        if (listener != null)
                            listener.onShow();
                        reportGdtEvent(GDT_AD_SHOW, 0, requestTag);
                        // Start and error events carry System.currentTimeMillis(); the other
                        // events pass 0 as the time.
                        reportGdtEvent(GDT_VIDEO_SHOW, System.currentTimeMillis(), requestTag);
                    }

                    @Override
                    public void onADExpose() {
                    }

                    @Override
                    public void onReward() {
                    }

                    @Override
                    public void onADClick() {
                        if (listener != null) {
                            listener.onClick();
                            reportGdtEvent(GDT_AD_CLICK, 0, requestTag);
                        }
                        reportGdtEvent(GDT_VIDEO_CLICK, 0, requestTag);
                    }

                    @Override
                    public void onVideoComplete() {
                        if (listener != null) {
                            listener.onVideoComplete();
                            reportGdtEvent(GDT_VIDEO_SHOW, 0, requestTag);
                        }
                    }

                    @Override
                    public void onADClose() {
                        if (listener != null)
                            listener.onClose();
                    }

                    @Override
                    public void onError(AdError adError) {
                        if (listener != null)
                            listener.onError(adError.getErrorMsg());
                        reportGdtEvent(GDT_VIDEO_ERROR, System.currentTimeMillis(), requestTag);
                    }
                });
        // Starts the request. The task event below is queued right after it, whatever the outcome.
        gdtRewardVideoAd.loadAD();
        reportGdtEvent(GDT_AD_TASK, 0, requestTag);
    }

    /**
     * 展示广点通广告
     */
    public void showGdtRewardVideo(final RewardVideoListener listener) {
        // A null listener makes this a silent no-op. A null ad means loadGdtRewardVideo has not
        // run.
        if (gdtRewardVideoAd == null || listener == null) {
            if (listener != null)
                listener.onError("成功加载广告后再进行广告展示！");
            return;
        }
        // A loaded ad can be shown only once; a second show needs a new load.
        if (gdtRewardVideoAd.hasShown()) {
            listener.onError("此条广告已经展示过，请再次请求广告后进行广告展示！");
            return;
        }

        // Example with an expire timestamp of 50000 and delta 1000: at elapsedRealtime 48999 the
        // ad is shown, but at 49000 or later it is reported as expired.
        long delta = 1000;//过期时间前预留的毫秒数
        if (SystemClock.elapsedRealtime() < gdtRewardVideoAd.getExpireTimestamp() - delta) {
            gdtRewardVideoAd.showAD();
        } else {
            listener.onError("激励视频广告已过期，请再次请求广告后进行广告展示！");
        }
    }


    /**
     * Package-private. The request runs on the chosen activity's UI thread, and listener.onLoad
     * fires only after the interaction listener is attached.
     */
    void loadCsjRewardVideo(final RewardVideoListener listener) {
        Logger.log("loadCsjRewardVideo>>" + AdSdkManager.csjAppId + "," + AdSdkManager.csjRewardCodeId);
        if (TextUtils.isEmpty(AdSdkManager.csjAppId) || TextUtils.isEmpty(AdSdkManager.csjRewardCodeId)) {
            if (listener != null)
                listener.onError("缺少参数 cID 为空，需要现在后台配置视频id");
            return;
        }
        Activity activity = this.activity;
        if (activity == null)
            activity = ActivityHolder.getCurrentActivity();
        // With no activity from the field or ActivityHolder, no request is made and onError fires,
        // so a caller waiting in the order chain goes on.
        if (activity != null)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Initialization runs before every request, using the configured app id and
                    // the manager's context.
                    CsjManager.init(context, AdSdkManager.csjAppId);
                    // Asks for an ad count of 2 at 1080x1920 with orientation 1. Only the ad
                    // handed to onRewardVideoAdLoad is kept.
                    AdSlot adSlot = new AdSlot.Builder()
                            .setCodeId(AdSdkManager.csjRewardCodeId)
                            .setSupportDeepLink(true)
                            .setAdCount(2)
                            .setImageAcceptedSize(1080, 1920)
                            .setRewardName("") //奖励的名称
                            .setRewardAmount(0)
                            .setUserID("")//用户id
                            .setOrientation(1)
                            .build();
                    TTAdManager ttAdManager = CsjManager.getAdManager();
                    //请求广告，调用激励视频广告异步请求接口，对请求回调的广告作渲染处理
                    ttAdManager.requestPermissionIfNecessary(context);
                    TTAdNative ttAdNative = ttAdManager.createAdNative(context);
                    ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

                        @Override
                        public void onError(int code, String message) {
                            Logger.log("loadRewardVideoAd onError>>" + message);
                            if (listener != null)
                                listener.onError(message);
                            reportCsjEvent(CSJ_AD_ERROR, System.currentTimeMillis(), requestTag);
                        }

                        @Override
                        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                            Logger.log("loadRewardVideoAd onRewardVideoAdLoad");
                            // Replaces any earlier ad. showCsjRewardVideo shows whichever ad was
                            // stored last.
                            csjRewardVideoAd = ad;
                            csjRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                                @Override
                                public void onAdShow() {
                                    if (listener != null)
                                        listener.onShow();
                                    reportCsjEvent(CSJ_AD_SHOW, 0, requestTag);
                                    reportCsjEvent(CSJ_VIDEO_SHOW, System.currentTimeMillis(), requestTag);
                                }

                                @Override
                                public void onAdVideoBarClick() {
                                    // Bar clicks are only recorded and are not forwarded to the
                                    // listener.
                                    reportCsjEvent(CSJ_VIDEO_CLICK, 0, requestTag);
                                }

                                @Override
                                public void onAdClose() {
                                    if (listener != null) {
                                        listener.onClose();
                                    }
                                }

                                @Override
                                public void onVideoComplete() {
                                    if (listener != null)
                                        listener.onVideoComplete();
                                    // Completion records CSJ_VIDEO_SHOW with time 0, while the
                                    // show event recorded it with the current time.
                                    reportCsjEvent(CSJ_VIDEO_SHOW, 0, requestTag);
                                }

                                @Override
                                public void onVideoError() {
                                }

                                @Override
                                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                                }

                                // A skip is no close: onAdClose follows when the ad is closed.
                                @Override
                                public void onSkippedVideo() {
                                }
                            });
                            if (listener != null)
                                listener.onLoad();
                        }

                        @Override
                        public void onRewardVideoCached() {
                        }
                    });
                    // Queued right after the request is issued, before any result arrives.
                    reportCsjEvent(CSJ_AD_TASK, 0, requestTag);
                }
            });
        else if (listener != null)
            listener.onError("没有可用的 Activity");
    }

    /**
     * 展示穿山甲广告
     */
    public void showCsjRewardVideo(Activity activity, final RewardVideoListener listener) {
        // A missing ad or a missing activity is reported as one playback error, and only when a
        // listener is given.
        if (csjRewardVideoAd == null || activity == null) {
            if (listener != null) {
                Logger.log("RewardVideoManager showCsjRewardVideo error: mTTRewardVideoAd" + csjRewardVideoAd + ",act " + activity);
                listener.onError("视频播放失败");
            }
            return;
        }
        csjRewardVideoAd.showRewardVideoAd(activity);
    }

    /**
     * Status codes stored by AdCache.addEvent. GDT_AD_CLICK, GDT_AD_SHOW and GDT_VIDEO_ERROR are
     * all 0, so the status alone does not tell them apart.
     */
    private static final int GDT_AD_TASK = -2;//广告任务
    private static final int GDT_VIDEO_SHOW = 1;//视频开始
    private static final int GDT_AD_CLICK = 0;//广点通 广告点击
    private static final int GDT_VIDEO_CACHED = -1;//广点通  视频加载结束
    private static final int GDT_AD_SHOW = 0;//广点通  广告展示
    private static final int GDT_VIDEO_CLICK = 2;//广点通  广告视频区域点击

    private static final int GDT_VIDEO_ERROR = 0;//广点通  视频错误

    /**
     * Status codes for the source 3 events. CSJ_AD_SHOW and CSJ_AD_ERROR are both 0, so the status
     * alone does not tell them apart.
     */
    private static final int CSJ_AD_TASK = -2;//广告任务
    private static final int CSJ_VIDEO_SHOW = 1;//视频开始
    private static final int CSJ_VIDEO_CLICK = 2;//视频区域点击
    private static final int CSJ_AD_SHOW = 0;//广告展示

    private static final int CSJ_AD_ERROR = 0;//视频加载失败

    /**
     * Hands the write to AdSdkManager's executor. It passes 9 as the first argument where
     * reportGdtEvent passes 8, together with AdCache.TYPE_REWARD, the status, the time and the
     * tag.
     */
    void reportCsjEvent(final int status, final long time, final String requestTag) {
        AdSdkManager.getInstance(null).getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AdCache.addEvent(9, status, AdCache.TYPE_REWARD, time, requestTag);
            }
        });
    }

    /**
     * 在后台线程记录广点通广告事件
     */
    void reportGdtEvent(final int status, final long time, final String requestTag) {
        // Same as reportCsjEvent except that the first argument to AdCache.addEvent is 8.
        AdSdkManager.getInstance(null).getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AdCache.addEvent(8, status, AdCache.TYPE_REWARD, time, requestTag);
            }
        });
    }
}
