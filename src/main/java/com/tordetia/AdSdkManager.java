/*
 * Reads the SDK configuration once from the app's manifest meta-data into static fields, and keeps
 * the application context, a cached thread pool and two on/off flags. The constructor also
 * registers ActivityHolder for activity lifecycle callbacks, so other code can find the current
 * activity. Other classes reach the context and executor through getInstance(null), so a call with
 * a real context must come first. Until then they get null.
 */
package com.tordetia;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.tordetia.util.ActivityHolder;
import com.tordetia.util.ConfigReader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK 入口：应用启动时调用一次 getInstance(context)，之后传 null 取得同一实例。
 * 各广告 id、顺序和开关来自应用 AndroidManifest.xml 的 meta-data。
 */
public class AdSdkManager {
    private static AdSdkManager instance;

    /**
     * These are static so loaders can read them without an instance. Each new instance overwrites
     * them.
     */
    public static String gdtAppId, gdtNativeId, gdtRewardPosId;
    public static String csjAppId, csjNativeId, csjRewardCodeId;
    public static String nativeOrders;
    /**
     * 广告服务器地址
     */
    public static String apiUrl;

    private final Context context;
    /**
     * Runs the SDK's background work: server reports, tracker requests and downloads.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final boolean csjBlocked;
    private final boolean interactionAdBlocked;

    private AdSdkManager(Context context) {
        // The cast to Application in the registration below relies on this being the application
        // context rather than the caller's context.
        this.context = context.getApplicationContext();
        gdtAppId = ConfigReader.getValue(context, "gdt_appid");
        gdtNativeId = ConfigReader.getValue(context, "gdt_nativepid");
        gdtRewardPosId = ConfigReader.getValue(context, "gdt_rewardpid");
        csjAppId = ConfigReader.getValue(context, "bd_appid");
        csjNativeId = ConfigReader.getValue(context, "bd_nativepid");
        csjRewardCodeId = ConfigReader.getValue(context, "bd_rewardpid");
        nativeOrders = ConfigReader.getValue(context, "nativerequestorder");
        apiUrl = ConfigReader.getValue(context, "api_url");
        // Only the exact string "true" turns a flag on. Anything else, including a missing value,
        // leaves it off.
        csjBlocked = "true".equals(ConfigReader.getValue(context, "csj_blocked"));
        interactionAdBlocked = "true".equals(ConfigReader.getValue(context, "interaction_blocked"));
        ((Application) this.context).registerActivityLifecycleCallbacks(new ActivityHolder());
        // Lifecycle callbacks only report activities that change state after registration, so an
        // Activity passed in is recorded as current at once.
        if (context instanceof Activity) {
            ActivityHolder.setCurrentActivity((Activity) context);
        }
    }

    /**
     * The first call with a context makes the instance; a context of another application (a
     * restarted app) makes it anew. Calls with null return the current one.
     */
    public static synchronized AdSdkManager getInstance(Context context) {
        // Compared by identity: a different application context object makes a new instance, which
        // re-reads every static field.
        if (context != null && (instance == null || instance.context != context.getApplicationContext())) {
            instance = new AdSdkManager(context);
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public boolean isCsjBlocked() {
        return csjBlocked;
    }

    public boolean isInteractionAdBlocked() {
        return interactionAdBlocked;
    }
}
