/*
 * Holds one reward video ad taken from AdCache and prepares it for playing. load takes the first
 * cached reward ad on the SDK executor, builds a VideoAdapter for its source type, and queues the
 * video and cover downloads. It tells the listener on the main thread once the video file is done.
 * show and the multi variants hand playback and ordered loading to the RewardVideoManager
 * singleton.
 */
package com.tordetia;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tordetia.data.AdCache;
import com.tordetia.data.AdUtils;
import com.tordetia.download.AdFileHelper;
import com.tordetia.download.DownloadListener;
import com.tordetia.download.DownloadManager;
import com.tordetia.download.DownloadTask;
import com.tordetia.model.AdData;
import com.tordetia.model.adapter.AdDataAdapter;
import com.tordetia.model.adapter.UrlAdapter;
import com.tordetia.model.adapter.VideoAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 激励视频广告
 */
public class RewardVideo implements Serializable {

    /**
     * Set by load from the first cached ad and null until a load finds one. It is written on the
     * executor thread and read later in the main-thread callback.
     */
    private AdData ad;
    /**
     * Set on each load from the cached ad's source type; null for an unsupported one.
     */
    VideoAdapter adapter = null;

    public AdData getAd(){
        return ad;
    }

    public void show(){
        RewardVideoManager.getInstance().startRewardVideo(this);
    }

    public void showMulti(){
        // Unlike show, this passes no instance to the manager.
        RewardVideoManager.getInstance().show();
    }

    /**
     * 按照顺序加载
     * @param activity
     */
    public void loadMulti(Activity activity){
        // Null for the order list and the request tag leaves both to RewardVideoManager.
        RewardVideoManager.getInstance().loadInOrder(activity,
                null, null, this);
    }
    /**
     * 按照顺序加载
     * @param activity
     */
    public void loadMulti(Activity activity, String order){
        // The order string is split on commas into a mutable ArrayList, so "1,3" becomes ["1",
        // "3"]; the tag stays null.
        RewardVideoManager.getInstance().loadInOrder(activity,
                new ArrayList<>(Arrays.asList(order.split(","))), null, this);
    }

    /**
     * Runs on the SDK executor. Listener callbacks are posted to the main thread.
     */
    public void load(final RewardVideoListener listener){
        AdSdkManager.getInstance(null).getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AdData[] ads = AdCache.getRewardVideoAds();//获取缓存ad
                // A null or empty cache result posts onError without touching ad or adapter, so
                // the values from an earlier load stay in place.
                if(ads != null && ads.length>0){
                    ad = ads[0];

                    // Only source types 7 and 11 get an adapter. Any other type is no ad.
                    switch (ad.sourceType){
                        case 7:
                            adapter = new UrlAdapter(ad.url);
                            break;
                        case 11:
                            adapter = new AdDataAdapter(ad);
                            break;
                        default:
                            adapter = null;
                    }

                    if(adapter != null){
                        // Only the video download decides the outcome: onLoad waits for it to
                        // reach STATUS_DONE.
                        DownloadManager.getInstance(
                                AdSdkManager.getInstance(null).getContext())
                                .enqueue(adapter.getVideoUrl(), AdFileHelper.getVideoPath(adapter.getVideoUrl()),
                                        new DownloadListener(){

                                            @Override
                                            public void onProgress(DownloadTask task, int status) {

                                            }

                                            @Override
                                            public void onStatusChanged(DownloadTask task, final int status) {
                                                // Status changes are moved to the main thread, and
                                                // any status other than done or failed is ignored.
                                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if(status == DownloadTask.STATUS_DONE){
                                                            if(listener != null)
                                                                listener.onLoad();
                                                            // The ad is reported with 13, and the adapter's
                                                            // preload URL is fetched, only after the listener
                                                            // has been told.
                                                            AdUtils.report(ad.adId, 13);
                                                            if(adapter != null)
                                                                AdUtils.preload(adapter.getPreloadUrl());
                                                        }else if(status == DownloadTask.STATUS_FAILED){
                                                            if(listener != null)
                                                                listener.onError("视频文件下载失败");
                                                        }
                                                    }
                                                });
                                            }
                                        });
                        // The cover is queued with no listener, so its result never reaches the
                        // caller.
                        DownloadManager.getInstance(
                                AdSdkManager.getInstance(null).getContext())
                                .enqueue(adapter.getCoverUrl(), AdFileHelper.getCoverPath(adapter.getCoverUrl()), null);
                    } else {
                        // A source type without an adapter is reported to the listener as no ad.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if(listener != null)
                                    listener.onError("没有广告");
                            }
                        });
                    }
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if(listener != null)
                                listener.onError("没有广告");
                        }
                    });
                }
            }
        });
    }
}
