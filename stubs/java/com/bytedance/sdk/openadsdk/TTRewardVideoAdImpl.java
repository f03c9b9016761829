// Stand-in for the CSJ ad SDK, made for this project's build and tests; not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;

/**
 * Unlike the real SDK's fetched, skippable video, this shows a red placeholder, and after a fixed
 * delay always reports completion, a verified reward and close, never a skip.
 */
class TTRewardVideoAdImpl implements TTRewardVideoAd {
    private final AdSlot adSlot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAdImpl(AdSlot adSlot) {
        this.adSlot = adSlot;
    }

    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void showRewardVideoAd(final Activity activity) {
        View view = Placeholders.view(activity, Color.RED);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdVideoBarClick();
                }
            }
        });
        final Dialog dialog = Placeholders.showDialog(activity, view);
        if (listener != null) {
            listener.onAdShow();
        }
        // The placeholder video always plays to its end.
        Placeholders.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoComplete();
                    listener.onRewardVerify(true, adSlot.getRewardAmount(), adSlot.getRewardName());
                }
                Placeholders.dismiss(activity, dialog);
                if (listener != null) {
                    listener.onAdClose();
                }
            }
        }, Placeholders.AD_DURATION_MILLIS);
    }
}
