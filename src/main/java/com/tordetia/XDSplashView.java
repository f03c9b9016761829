/*
 * Shows a full-screen splash ad by trying sources in a configured order. init reads configuration
 * and calls request, which takes one entry at a time. An entry of "1" or "3" hands off to SplashAD
 * or to AdRouter.requestSplash, with this view as the container. Any other entry loads a cached ad
 * on the shared executor, downloads its first image and draws it with a countdown and click
 * handling. Once a source is started, the rest of the order list is dropped, and results reach the
 * caller only through adListener. The feedback methods post events to AdCache on the executor.
 */
package com.tordetia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.tordetia.download.AdFileHelper;
import com.tordetia.download.AppDownloadListener;
import com.tordetia.download.DownloadManager;
import com.tordetia.download.DownloadTask;
import com.tordetia.download.ImageLoadCallback;
import com.tordetia.model.AdData;
import com.tordetia.data.AdCache;
import com.tordetia.data.AdUtils;
import com.tordetia.util.ActivityHolder;
import com.tordetia.util.AdConfig;
import com.tordetia.util.ConfigReader;
import com.tordetia.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The view is both the container handed to the SDK loaders and the parent of the image, countdown
 * and logo views that displaybitmap adds.
 */
public class XDSplashView extends FrameLayout {
    Activity activity;
    private AdListener adListener;
    /**
     * Set only on the API path in requestapi, and read later by displaybitmap, the click handler
     * and feedback, so those must not run before an ad has been picked.
     */
    private AdData currentad;
    /**
     * Filled in init from the config keys "bd_appid" and "bd_splashpid".
     */
    private String csj_appid, csj_splashpid;
    private String gdt_appid, gdt_splashpid;
    /*
     * 广告请求顺序 1-广点通,3-穿山甲,其他-api
     */
    String requestorder = "3,1,2";
    /**
     * Passed unchanged to AdCache.getAds, to every feedbackGDT event and, as splashPosid, to
     * AdRouter.
     */
    private String posid;

    /**
     * posid stays null with this constructor and is passed as null to AdCache.getAds and the
     * feedback calls. Construction starts the request at once.
     */
    public XDSplashView(@NonNull Activity con, AdListener l) {
        super(con);
        this.activity = con;
        this.adListener = l;
        init();
    }

    public XDSplashView(@NonNull Activity con, String posid, AdListener l) {
        super(con);
        this.activity = con;
        this.adListener = l;
        this.posid = posid;
        init();
    }

    /**
     * Reads four config values, and the order falls back to "3,1,2" when "splashrequestorder" is
     * empty; for example, "1,2" becomes the list ["1","2"].
     */
    private void init() {
        gdt_appid = ConfigReader.getValue(getContext(), "gdt_appid");
        gdt_splashpid = ConfigReader.getValue(getContext(), "gdt_splashpid");
        csj_appid = ConfigReader.getValue(getContext(), "bd_appid");
        csj_splashpid = ConfigReader.getValue(getContext(), "bd_splashpid");
        String order = ConfigReader.getValue(activity, "splashrequestorder");
        if (!TextUtils.isEmpty(order)) {
            requestorder = order;
        }
        List<String> ord = new ArrayList<>();
        // Arrays.asList returns a fixed-size list, and the copy into an ArrayList is what lets
        // request call remove(0) without an UnsupportedOperationException.
        ord.addAll(Arrays.asList(requestorder.split(",")));
        request(ord);
    }

    /**
     * Consumes the head of ord and recurses only when that entry could not be started. With order
     * "3,1,2", csj disabled and gdt configured, "3" is skipped, "1" calls requestgdt, and "2" is
     * never used; each call removes one entry, so recursion depth is bounded by the list length.
     */
    private void request(List<String> ord) {
        Logger.log("splash request>> gdt_appid " + gdt_appid + ", order " + requestorder);
        // Reached when every entry was skipped, for example "1,3" with neither SDK configured; the
        // listener then gets onADDismissed without any onNoAD.
        if (ord.size() == 0) {
            finishsplash();
            return;
        }
        String fir = ord.remove(0);
        boolean requested = false;
        if ("1".equals(fir)) {
            if (AdConfig.isGdtEnabled() && !TextUtils.isEmpty(gdt_appid) && !TextUtils.isEmpty(gdt_splashpid)) {
                requestgdt(gdt_appid, gdt_splashpid);
                requested = true;
            }
        } else if ("3".equals(fir)) {
            if (AdConfig.isCsjEnabled() && !TextUtils.isEmpty(csj_appid) && !TextUtils.isEmpty(csj_splashpid)) {
                requestcsj(csj_appid, csj_splashpid);
                requested = true;
            }
        } else {
            // Any value other than "1" or "3" takes this path, including " 1", because split does
            // not trim. It counts as requested at once because its outcome arrives later through
            // adListener.
            AdSdkManager.getInstance(null).getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    requestapi();
                }
            });
            requested = true;
        }

        if (!requested) {
            request(ord);
        }
    }

    /**
     * 拉取并展示开屏广告
     */
    void requestgdt(String gdtappid, String gdtpid) {
        // Sends event type -2 with time 0 before the fetch; the SDK callbacks below send further
        // types as the ad progresses.
        feedbackGDT(-2, posid);
        // SplashAD fetches the ad and shows it inside this view via fetchAndShowIn(this).
        new SplashAD(activity, gdtappid, gdtpid, new SplashADListener() {
            @Override
            public void onNoAD(AdError adError) {
                Logger.log("gdt onNoAD " + adError.getErrorMsg());
                if (adListener != null) {
                    adListener.onNoAD("" + adError.getErrorCode(), adError.getErrorMsg());
                }
                // Passes the current time here, while the two-argument feedbackGDT calls pass 0.
                feedbackGDT(0, System.currentTimeMillis(), posid);
            }

            @Override
            public void onADTick(long l) {
                Logger.log("gdt onADTick " + l);
            }

            @Override
            public void onADPresent() {
                Logger.log("gdt onADPresent");
                // On present, types -1 and 0 go out with time 0, then onADShow, then type 1 with
                // the current time.
                feedbackGDT(-1, posid);
                feedbackGDT(0, posid);
                if (adListener != null) {
                    adListener.onADShow();
                }
                feedbackGDT(1, System.currentTimeMillis(), posid);

            }

            @Override
            public void onADExposure() {
                Logger.log("gdt onADExposure");
            }

            @Override
            public void onADDismissed() {
                Logger.log("gdt onADDismissed");
                // SDK dismissal maps directly onto finishsplash.
                finishsplash();
            }

            @Override
            public void onADClicked() {
                // A click also uses type 1, but with time 0, unlike the timestamped type 1 sent on
                // present.
                feedbackGDT(1, posid);
                if (adListener != null) {
                    adListener.onADClicked();
                }
            }
        }).fetchAndShowIn(this);
    }

    /**
     * Delegates to AdRouter's six-argument overload, which builds a CsAdLoader with this view,
     * posid and adListener, so outcomes come back through adListener from there.
     */
    void requestcsj(String bdappid, String bdpid) {
        AdRouter.requestSplash(activity, bdappid, bdpid, this, posid, adListener);
    }

    /**
     * Runs on the executor thread. It asks AdCache for up to 3 splash ads but uses only ads[0],
     * and reports onNoAD with code "1" when there are no ads, "3" when the image fails and "2" on
     * an exception.
     */
    private void requestapi() {
        Logger.log("request api splash");

        AdData[] ads = AdCache.getAds(AdCache.TYPE_SPLASH, 3, posid);
        Logger.log("splash ad counts: " + (ads != null ? ads.length : 0));
        if (ads == null || ads.length == 0) {
            if (adListener != null) {
                adListener.onNoAD("1", "api no ads");
            }
        } else {
            try {
                currentad = ads[0];
                // Takes the first ';'-separated URL, so "a.jpg;b.jpg" downloads only a.jpg; a null
                // imageUrls throws and is reported through the catch as code "2".
                String imgurl = ads[0].imageUrls.split(";")[0];
                final File f = AdFileHelper.getImageFile(imgurl);
                DownloadManager.getInstance(activity).downloadImage(imgurl, f, new ImageLoadCallback() {
                    @Override
                    public void onImageLoaded(DownloadTask task, File result) {
                        // Decoding happens in the download callback, and only displaybitmap is
                        // posted to the UI thread. onADLoad fires right after posting, so it can
                        // arrive before the view is built and before onADShow.
                        Bitmap bitmap = null;
                        if (result.exists()) {
                            bitmap = BitmapFactory.decodeFile(result.getPath());
                        }
                        if (bitmap != null) {
                            final Bitmap finalBitmap = bitmap;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    displaybitmap(finalBitmap);
                                }
                            });
                            if (adListener != null) {
                                adListener.onADLoad();
                            }
                        } else {
                            if (adListener != null) {
                                adListener.onNoAD("3", "api ad load error");
                            }
                        }
                    }

                    @Override
                    public void onImageLoadFailed() {
                        if (adListener != null) {
                            adListener.onNoAD("3", "api ad load error");
                        }
                    }
                });
            } catch (Exception e) {
                if (adListener != null) {
                    adListener.onNoAD("2", "api " + e.getMessage());
                }
            }
        }
    }

    /**
     * Adds the views in z-order: the full-size image first, then the countdown at top right, then
     * the logo at bottom right. Later views are drawn on top.
     */
    private void displaybitmap(final Bitmap bitmap) {
        final ImageView iv = new ImageView(activity);
        iv.setImageBitmap(bitmap);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);

        addView(iv, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        final TextView daojishi = new TextView(activity);
        daojishi.setText("4 秒");
        daojishi.setTextColor(Color.WHITE);
        daojishi.setBackgroundDrawable(new ColorDrawable(0x66000000));
        // onTick divides the remaining time by 1000 with truncation, so 3009 ms shows "3 秒"; the
        // extra 10 ms keeps the ticks just above whole seconds so the count runs 4, 3, 2, 1.
        CountDownTimer cdt = new CountDownTimer(4010, 1000) {
            @Override
            public void onTick(long l) {
                daojishi.setText(l / 1000 + " 秒");
            }

            @Override
            public void onFinish() {
                // The timer dismisses only while this activity is still the current one; the click
                // path calls finishsplash itself.
                if (ActivityHolder.getCurrentActivity() == activity) {
                    finishsplash();
                }
            }
        };
        cdt.start();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        layoutParams.rightMargin = layoutParams.topMargin = ActivityHolder.dp2px(activity, 10);
        addView(daojishi, layoutParams);

        FrameLayout.LayoutParams layoutParamsclose = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParamsclose.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        ImageView closeiv = new ImageView(activity);
        closeiv.setImageBitmap(ResourceHolder.adLogo);
        addView(closeiv, layoutParamsclose);

        // Records the touch and returns false, so the click listener below still receives the
        // event.
        iv.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                AdUtils.recordTouch(iv, motionEvent);
                return false;
            }
        });
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes the macro-replaced URL back into currentad, so every branch below sees
                // the substituted clickUrl.
                currentad.clickUrl = AdUtils.replaceMacros(currentad.clickUrl);
                // 按广告的点击类型分别处理
                if (currentad.actionType == 2) {
                    ActivityHolder.openWebPage(activity, currentad.clickUrl, new ClickListenerAdapter(currentad, AdCache.TYPE_SPLASH), currentad.pageTitle, currentad.pageDesc);
                } else if (currentad.actionType == 1) {
                    if (ActivityHolder.isAppInstalled(activity, currentad.packageName)) {
                        ActivityHolder.openApp(activity, currentad.packageName);
                        AdUtils.reportEvent(currentad.trackers, 7);
                    } else {
                        Toast.makeText(activity, "开始下载" + currentad.appName, Toast.LENGTH_SHORT).show();
                        DownloadManager.getInstance(activity).downloadApp(currentad, new AppDownloadListener(activity, currentad, AdCache.TYPE_SPLASH));
                        AdUtils.reportUrls(currentad.downloadStartUrls);
                    }
                } else if (currentad.actionType == 3) {
                    // The deeplink attempt runs after 300 ms, by which time this handler has
                    // already called activity.finish and finishsplash. On failure it installs an
                    // existing APK file derived from clickUrl or starts a download.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (ActivityHolder.openDeeplink(activity, currentad.deeplink)) {
                                AdUtils.reportEvent(currentad.trackers, 17);
                            } else {
                                Logger.log("XDSplashView onclickcp: deeplink jump " + currentad.appName + " fail");
                                Toast.makeText(activity, "开始下载" + currentad.appName, Toast.LENGTH_SHORT).show();
                                File file = AdFileHelper.getApkFile(currentad.clickUrl);
                                if (file.exists()) {
                                    ActivityHolder.installApk(activity, file);
                                } else {
                                    AppDownloadListener listener = new AppDownloadListener(activity, currentad, AdCache.TYPE_SPLASH);
                                    DownloadManager.getInstance(activity).downloadApp(currentad, listener);
                                }
                            }
                        }
                    }, 300);
                } else if (currentad.actionType == 4) {
                    // postAdAction is run on the executor rather than on the UI thread.
                    AdSdkManager.getInstance(null).getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            AdCache.postAdAction(currentad, AdCache.DEFAULT_ACTION);
                        }
                    });
                } else if (currentad.actionType == 5) {
                    ActivityHolder.openBrowser(activity, currentad.clickUrl);
                } else if (currentad.actionType == 7) {
                    ActivityHolder.openAdPage(activity, currentad.pageId, new ClickListenerAdapter(currentad, AdCache.REPORT_TYPE), currentad.pageTitle, currentad.pageDesc);
                }
                // Runs for every click whatever the actionType, including values with no branch
                // above: tracker event 2, then onADClicked, then the activity is finished and
                // dismissal is signalled.
                AdUtils.reportEvent(currentad.trackers, 2);
                if (adListener != null) {
                    adListener.onADClicked();
                }
                activity.finish();
                finishsplash();
            }
        });

        // Once per display: onADShow, then feedback type 0, the impression URLs and tracker event
        // 1.
        if (adListener != null) {
            adListener.onADShow();
        }
        feedback(0);
        AdUtils.reportUrls(currentad.impressionUrls);
        AdUtils.reportEvent(currentad.trackers, 1);
    }


    /**
     * Only notifies the listener; it does not remove the added views or cancel the countdown.
     */
    private void finishsplash() {
        if (adListener != null) {
            adListener.onADDismissed();
        }
    }

    /**
     * Reads currentad on the executor thread; its only caller is displaybitmap, which runs after
     * currentad is set.
     */
    void feedback(final int type) {
        AdSdkManager.getInstance(null).getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AdCache.feedbackAd(currentad.adId, type, AdCache.TYPE_SPLASH);
            }
        });
    }

    void feedbackGDT(final int type, final String posid) {
        feedbackGDT(type, 0, posid);
    }

    /**
     * Every SDK event goes to AdCache.addEvent with first argument 8 and the splash type; the
     * overload above fills time with 0.
     */
    void feedbackGDT(final int type, final long time, final String posid) {
        AdSdkManager.getInstance(null).getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AdCache.addEvent(8, type, AdCache.TYPE_SPLASH, time, posid);
            }
        });
    }
}
