// Stand-in for the GDT ad SDK, made for this project's build and tests; not the real SDK.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

/**
 * Unlike the real SDK, which fetches the splash and reports its countdown through onADTick, this
 * adds a blue view filling the container, never ticks and dismisses after 3 seconds.
 */
public class SplashAD {
    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;

    public SplashAD(Activity activity, String appId, String posId, SplashADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        final int error = AdError.nextLoadError;
        AdError.nextLoadError = 0;
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error != 0) {
                    listener.onNoAD(new AdError(error, "no splash ad for " + posId));
                    return;
                }
                final View view = new View(activity);
                view.setBackgroundColor(Color.BLUE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked();
                    }
                });
                container.addView(view, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onADPresent();
                listener.onADExposure();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (view.getParent() != null) {
                            ((ViewGroup) view.getParent()).removeView(view);
                        }
                        listener.onADDismissed();
                    }
                }, 3000);
            }
        });
    }
}
