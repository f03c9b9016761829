package com.tordetia;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.tordetia.util.Logger;

/**
 * csj adrouter 穿山甲广告请求
 */
public class AdRouter {
    /**
     * 请求互动广告
     *
     * @param context 上下文
     * @param appid   appid
     * @param posid   广告id
     */
    public static void requestCp(Context context, final Activity activity, String appid, String posid) {
        // Both ids are written to the log on every request.
        Logger.log("request cs cp>>" + appid + "," + posid);
        InteractionAdLoader.loadInteractionAd(context, activity, appid, posid);
    }

    /**
     * 请求Banner
     *
     * @param context     上下文
     * @param adContainer 广告容器
     * @param appid       appid
     * @param posid       广告id
     */
    public static void requestBanner(Activity context, ViewGroup adContainer, String appid, String posid) {
        Logger.log("request cs banner>>" + appid + "," + posid);
        ApiClient.loadBanner(context, adContainer, appid, posid);
    }

    /**
     * 请求开屏广告
     *
     * @param context 上下文
     * @param appid   appid
     * @param posid   广告ID
     */

    public static void requestSplash(Activity context, String appid, String posid) {
        // The loader gets no container or listener, so the caller receives no callbacks from this
        // request.
        Logger.log("request cs Splash");
        new CsAdLoader().load(context, appid, posid);
    }

    /**
     * Unlike the three-argument overload, this one gives the loader a container, a position id and
     * a listener, so results reach the caller.
     */
    public static void requestSplash(Activity context, String appid, String posid, ViewGroup splashContainer, String splashPosid, AdListener adListener) {
        new CsAdLoader(splashContainer, splashPosid, adListener).load(context, appid, posid);
    }
}
