/*
 * Builds GET requests on the configured api_url to fetch ads and to send feedback, event and
 * action reports, and runs them on the calling thread. getAds parses the body with Gson into
 * AdData and falls back to an empty array when the body is missing or malformed; the report
 * methods ignore the answer. When api_url is unset nothing is sent and every call behaves as if
 * the server failed. String query values are URL-encoded, and null is sent as an empty value.
 */
package com.tordetia.data;

import android.net.Uri;

import com.google.gson.Gson;
import com.tordetia.AdSdkManager;
import com.tordetia.model.AdData;
import com.tordetia.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 广告服务器接口：取广告与上报（HTTP GET，地址为 meta-data api_url）。需在后台线程调用。
 */
public class AdCache {
    public static final int TYPE_NATIVE = 1;
    public static final int TYPE_SPLASH = 2;
    public static final int TYPE_REWARD = 5;
    /**
     * 广告页中的下载上报所用的类型
     */
    public static final int REPORT_TYPE = 7;
    public static final int DEFAULT_ACTION = 1;

    /**
     * @return the server's ads of this type, or none when there are none or the server fails.
     */
    public static AdData[] getAds(int type, int count, String pos) {
        // For example, getAds(5, 1, null) requests "/ads?type=5&count=1&pos=".
        String body = get("/ads?type=" + type + "&count=" + count + "&pos=" + encode(pos));
        try {
            AdData[] ads = new Gson().fromJson(body, AdData[].class);
            // Gson returns null for a null body, which happens when the request failed; that null
            // becomes an empty array.
            return ads == null ? new AdData[0] : ads;
        } catch (RuntimeException e) {
            Logger.log("AdCache bad ads: " + e);
            return new AdData[0];
        }
    }

    public static AdData[] getRewardVideoAds() {
        return getAds(TYPE_REWARD, 1, null);
    }

    public static void feedbackAd(String adId, int status, int type) {
        get("/feedback?ad=" + encode(adId) + "&status=" + status + "&type=" + type);
    }

    public static void addEvent(int sdk, int status, int type, long time, String pos) {
        get("/event?sdk=" + sdk + "&status=" + status + "&type=" + type + "&time=" + time + "&pos=" + encode(pos));
    }

    public static void postAdAction(AdData ad, int action) {
        get("/action?ad=" + encode(ad.adId) + "&action=" + action);
    }

    private static String encode(String value) {
        return value == null ? "" : Uri.encode(value);
    }

    private static String get(String path) {
        // With no api_url, the path is never requested and the result is null.
        return AdSdkManager.apiUrl == null ? null : request(AdSdkManager.apiUrl + path);
    }

    /**
     * @return the body of a GET answered with 200, else null
     */
    static String request(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Every status other than 200 counts as failure, redirects included.
            if (conn.getResponseCode() != 200) {
                Logger.log("AdCache " + url + " answered " + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read() returns -1 at end of stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        } catch (Exception e) {
            Logger.log("AdCache " + url + " failed: " + e);
            return null;
        } finally {
            // The connection is released on success, on a non-200 answer and on an exception
            // alike.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
