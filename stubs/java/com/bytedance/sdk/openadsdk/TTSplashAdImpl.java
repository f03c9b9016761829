// Stand-in for the CSJ ad SDK, made for this project's build and tests; not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

class TTSplashAdImpl implements TTSplashAd {
    // 1: opens a landing page in a browser.
    private static final int INTERACTION_TYPE = 1;

    private final View view;
    private AdInteractionListener listener;
    private boolean shown;

    TTSplashAdImpl(Context context) {
        view = Placeholders.view(context, Color.BLUE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(v, INTERACTION_TYPE);
                }
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                show();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    @Override
    public View getSplashView() {
        return view;
    }

    @Override
    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
        if (view.isAttachedToWindow()) {
            show();
        }
    }

    // Reported once, on the first attach that happens with a listener set.
    private void show() {
        if (shown || listener == null) {
            return;
        }
        shown = true;
        listener.onAdShow(view, INTERACTION_TYPE);
        Placeholders.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdTimeOver();
                }
            }
        }, Placeholders.AD_DURATION_MILLIS);
    }
}
