// Stand-in for the CSJ ad SDK, made for this project's build and tests; not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;

class TTInteractionAdImpl implements TTInteractionAd {
    private AdInteractionListener listener;

    @Override
    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void showInteractionAd(final Activity activity) {
        View view = Placeholders.view(activity, Color.MAGENTA);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
        final Dialog dialog = Placeholders.showDialog(activity, view);
        if (listener != null) {
            listener.onAdShow();
        }
        // Here the ad closes itself after 3 s and cannot be cancelled. The real interstitial
        // closes when the user closes it.
        Placeholders.postDelayed(new Runnable() {
            @Override
            public void run() {
                Placeholders.dismiss(activity, dialog);
                if (listener != null) {
                    listener.onAdDismiss();
                }
            }
        }, Placeholders.AD_DURATION_MILLIS);
    }
}
