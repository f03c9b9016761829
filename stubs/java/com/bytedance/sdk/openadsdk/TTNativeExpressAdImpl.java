// Stand-in for the CSJ ad SDK, made for this project's build and tests; not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Unlike the real SDK, which shows ad content fetched from its servers, this shows a plain green
 * view and never reports a render failure; render success always carries the slot's requested
 * width and height.
 */
class TTNativeExpressAdImpl implements TTNativeExpressAd {
    // 3: opens a landing page.
    private static final int INTERACTION_TYPE = 3;

    private final Context context;
    private final AdSlot adSlot;
    private ExpressAdInteractionListener listener;
    private View view;

    TTNativeExpressAdImpl(Context context, AdSlot adSlot) {
        this.context = context;
        this.adSlot = adSlot;
    }

    @Override
    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void render() {
        final View view = getExpressAdView();
        Placeholders.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRenderSuccess(view, adSlot.getExpressViewWidth(), adSlot.getExpressViewHeight());
                }
            }
        });
    }

    @Override
    public View getExpressAdView() {
        if (view == null) {
            view = Placeholders.view(context, Color.GREEN);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked(v, INTERACTION_TYPE);
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void showInteractionExpressAd(final Activity activity) {
        final Dialog dialog = Placeholders.showDialog(activity, getExpressAdView());
        if (listener != null) {
            listener.onAdShow(view, INTERACTION_TYPE);
        }
        Placeholders.postDelayed(new Runnable() {
            @Override
            public void run() {
                Placeholders.dismiss(activity, dialog);
            }
        }, Placeholders.AD_DURATION_MILLIS);
    }
}
