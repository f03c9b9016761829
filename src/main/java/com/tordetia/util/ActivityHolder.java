/*
 * Keeps one static reference to the activity most recently created or resumed, maintained through
 * the lifecycle callbacks. It also offers helpers for screen metrics and for the screens an ad
 * click can lead to: the in-SDK web page, a browser, an installed app, a deeplink or an APK
 * install. Every launch goes through start, which adds a new-task flag when the context is not an
 * Activity.
 */
package com.tordetia.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.tordetia.AdSdkManager;
import com.tordetia.BActivity;
import com.tordetia.ClickListenerAdapter;

import java.io.File;

/**
 * 记录当前 Activity，并提供屏幕尺寸与点击跳转的工具方法
 */
public class ActivityHolder implements Application.ActivityLifecycleCallbacks {
    /**
     * Shared static state; it is cleared only when the activity it holds is destroyed, and
     * setCurrentActivity can overwrite it at any time.
     */
    private static Activity currentActivity;

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Identity check, so destroying a background activity leaves the foreground one in place.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before the int cast rounds to nearest; e.g. 10 dp at density 2.75 gives 27.5
        // + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, int px) {
        // Same rounding the other way; e.g. 28 px at density 2.75 gives 10.18 + 0.5, cast to 10
        // dp.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 在 BActivity 中打开落地页，页面内的下载交给 listener
     */
    public static void openWebPage(Context context, String url, ClickListenerAdapter listener, String title, String desc) {
        Intent intent = new Intent(context, BActivity.class);
        intent.putExtra("type", BActivity.TYPE_WEB);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("desc", desc);
        // The listener rides inside the intent, so it must survive being written to a Parcel and
        // read back when BActivity receives it.
        intent.putExtra("listener", listener);
        start(context, intent);
    }

    /**
     * 打开广告服务器上的广告页
     */
    public static void openAdPage(Context context, String pageId, ClickListenerAdapter listener, String title, String desc) {
        // The page id is URI-encoded so characters such as & or spaces cannot break the query;
        // e.g. page-n1 gives apiUrl + "/page?id=page-n1".
        openWebPage(context, AdSdkManager.apiUrl + "/page?id=" + Uri.encode(pageId), listener, title, desc);
    }

    public static void openBrowser(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // NameNotFoundException is the not-installed answer; flag 0 asks for no extra package
            // details.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openApp(Context context, String packageName) {
        // Null when the package has no launchable activity, in which case nothing starts.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            start(context, intent);
        }
    }

    /**
     * @return true when an activity took the deeplink
     */
    public static boolean openDeeplink(Context context, String deeplink) {
        // A null or empty deeplink is refused before any intent is built.
        if (deeplink == null || deeplink.length() == 0) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
        // Resolving first means an unhandled scheme returns false, letting the caller fall back,
        // instead of reaching startActivity.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        start(context, intent);
        return true;
    }

    public static void installApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A file Uri with the package-archive MIME type lets package installers match the intent.
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
