// Stand-in for the CSJ ad SDK, made for this project's build and tests; not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

final class Placeholders {
    static final long AD_DURATION_MILLIS = 3000;

    private Placeholders() {
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    static View view(Context context, int color) {
        View view = new View(context);
        view.setBackgroundColor(color);
        return view;
    }

    static Dialog showDialog(Activity activity, View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        Dialog dialog = new Dialog(activity);
        // The placeholder ad ends only by its own timer.
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }

    static void dismiss(Activity activity, Dialog dialog) {
        // Dismissing a dialog whose activity is already destroyed would throw.
        if (dialog.isShowing() && !activity.isDestroyed()) {
            dialog.dismiss();
        }
    }

    static TTImage image(final String url) {
        return new TTImage() {
            @Override
            public String getImageUrl() {
                return url;
            }
        };
    }

    static String imageUrl(String codeId, String name) {
        return "https://example.com/csj/" + codeId + "/" + name + ".png";
    }
}
