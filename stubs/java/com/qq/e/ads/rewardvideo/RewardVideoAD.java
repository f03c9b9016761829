// Stand-in for the GDT ad SDK, made for this project's build and tests; not the real SDK.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.qq.e.comm.util.AdError;

/**
 * Unlike the real SDK, no video plays: showAD only fires callbacks, grants the reward after 3
 * seconds and never reports clicks; loads succeed unless the failure hook is set.
 */
public class RewardVideoAD {
    private static final long VALID_MILLIS = 30 * 60 * 1000;

    private final String posId;
    private final RewardVideoADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long expireTimestamp;
    private boolean shown;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        final int error = AdError.nextLoadError;
        AdError.nextLoadError = 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error != 0) {
                    listener.onError(new AdError(error, "no reward video ad for " + posId));
                    return;
                }
                expireTimestamp = SystemClock.elapsedRealtime() + VALID_MILLIS;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public boolean hasShown() {
        return shown;
    }

    // On the SystemClock.elapsedRealtime() clock; 0 until an ad has loaded.
    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void showAD() {
        shown = true;
        listener.onADShow();
        listener.onADExpose();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onReward();
                listener.onVideoComplete();
                listener.onADClose();
            }
        }, 3000);
    }
}
