// Stand-in for the CSJ ad SDK, made for this project's build and tests; not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

class TTFeedAdImpl implements TTFeedAd {
    private final Context context;
    private final String codeId;
    private final int number;
    private View adView;
    private Activity downloadActivity;
    private VideoAdListener videoAdListener;

    TTFeedAdImpl(Context context, String codeId, int number) {
        this.context = context;
        this.codeId = codeId;
        this.number = number;
    }

    @Override
    public String getTitle() {
        return "CSJ ad " + codeId + " #" + number;
    }

    @Override
    public String getDescription() {
        return "Placeholder feed ad for code id " + codeId;
    }

    @Override
    public TTImage getIcon() {
        return Placeholders.image(Placeholders.imageUrl(codeId, "icon"));
    }

    @Override
    public List<TTImage> getImageList() {
        return Collections.singletonList(Placeholders.image(Placeholders.imageUrl(codeId, "image" + number)));
    }

    // 3: one large image.
    @Override
    public int getImageMode() {
        return 3;
    }

    // 3: opens a landing page.
    @Override
    public int getInteractionType() {
        return 3;
    }

    @Override
    public void setActivityForDownloadApp(Activity activity) {
        downloadActivity = activity;
    }

    @Override
    public void setVideoAdListener(VideoAdListener listener) {
        videoAdListener = listener;
    }

    @Override
    public View getAdView() {
        if (adView == null) {
            adView = Placeholders.view(context, Color.CYAN);
        }
        return adView;
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           final AdInteractionListener listener) {
        if (listener == null) {
            return;
        }
        // Here onAdShow fires at registration, not when the view appears on screen as in the real
        // SDK. creativeViews are ignored, so onAdCreativeClick never fires.
        listener.onAdShow(this);
        if (clickViews == null) {
            return;
        }
        for (View clickView : clickViews) {
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onAdClicked(view, TTFeedAdImpl.this);
                }
            });
        }
    }
}
