/*
 * Wraps one native ad from one of three sources (a TTFeedAd, a NativeExpressADView template, or an
 * AdData record) behind a single model for display. Each constructor sets exactly one of csjAd,
 * gdtAd or apiAd, copies the text and image URLs it can, and classifies adType so callers can read
 * the getters and pick a layout. render then checks gdtAd first, then csjAd, then apiAd, and acts
 * on the first one that is set. It attaches or binds the layout and forwards show and click events
 * to the NativeListener, reporting them for posid or through the AdData tracking URLs.
 */
package com.tordetia;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.tordetia.model.AdData;
import com.tordetia.data.AdCache;
import com.tordetia.data.AdUtils;
import com.tordetia.util.ClickHandler;
import com.tordetia.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 原生广告View
 * 包含视频
 */
public class NativeView {
    //广告类型
    public static final int TYPE_CSJ_1_IMG = 1;
    public static final int TYPE_CSJ_2_IMG = 2;
    public static final int TYPE_CSJ_3_IMG = 3;
    /**
     * TYPE_VIDEO means render puts the SDK's own ad view into customLayout, and no image URLs are
     * filled.
     */
    public static final int TYPE_VIDEO = 4;
    /**
     * Default adType, also set by the GDT constructor.
     */
    public static final int TYPE_AUTO = 5;
    public static final int TYPE_API = 6;

    /**
     * Stays null for the template constructor, so every callback checks it before use.
     */
    private NativeListener listener;
    private boolean isDownloadAd = true;//是否是下载类型的
    private int adType = TYPE_AUTO;//广告类型
    /**
     * Only the TTFeedAd constructor sets this, and it is passed to the InteractionAdCallback show
     * and click reports.
     */
    private String posid;

    //广告内容
    private String title = "default";
    /**
     * "default" remains wherever a source fills nothing: all text for template ads, and img2Url
     * and img3Url for AdData ads.
     */
    private String desc = "default";
    private String iconUrl = "default";
    private String img1Url = "default";
    private String img2Url = "default";
    private String img3Url = "default";

    /**
     * Exactly one of these three is non-null per instance, and it decides which branch render
     * takes.
     */
    private TTFeedAd csjAd;
    private NativeExpressADView gdtAd;
    private AdData apiAd;

    /**
     * 用于展示穿山甲广告
     *
     * @param ad       穿山甲广告对象
     * @param listener 事件监听器
     */
    public NativeView(TTFeedAd ad, String posid, NativeListener listener) {
        this.listener = listener;
        this.posid = posid;
        csjAd = ad;
        title = csjAd.getTitle();
        desc = csjAd.getDescription();
        iconUrl = csjAd.getIcon().getImageUrl();
        //4为下载类型
        isDownloadAd = csjAd.getInteractionType() == 4;
        // Example: image mode 4 with two images gives TYPE_CSJ_2_IMG, sets img1Url and img2Url,
        // and leaves img3Url as "default".
        switch (csjAd.getImageMode()) {
            //组图
            case 4:
                // An empty list in mode 4 matches no branch, so adType stays TYPE_AUTO and every
                // image URL stays "default".
                if (csjAd.getImageList().size() == 1) {
                    adType = TYPE_CSJ_1_IMG;
                    img1Url = csjAd.getImageList().get(0).getImageUrl();
                } else if (csjAd.getImageList().size() == 2) {
                    adType = TYPE_CSJ_2_IMG;
                    img1Url = csjAd.getImageList().get(0).getImageUrl();
                    img2Url = csjAd.getImageList().get(1).getImageUrl();
                } else if (csjAd.getImageList().size() >= 3) {
                    adType = TYPE_CSJ_3_IMG;
                    img1Url = csjAd.getImageList().get(0).getImageUrl();
                    img2Url = csjAd.getImageList().get(1).getImageUrl();
                    img3Url = csjAd.getImageList().get(2).getImageUrl();
                }
                break;

            //视频（横屏、竖屏）
            case 5:
            case 15:
                adType = TYPE_VIDEO;
                break;

            // Every other mode is treated as a single image taken from the first list entry.
            default:
                adType = TYPE_CSJ_1_IMG;
                img1Url = csjAd.getImageList().get(0).getImageUrl();
                break;
        }
    }

    /**
     * 用于展示广点通广告
     *
     * @param ad 广点通广告模板对象
     */
    public NativeView(NativeExpressADView ad) {
        gdtAd = ad;
        adType = TYPE_AUTO;
    }

    /**
     * 用于展示api自有广告
     *
     * @param ad       广告对象
     * @param listener 事件监听器
     */
    public NativeView(AdData ad, NativeListener listener) {
        this.listener = listener;
        apiAd = ad;
        adType = TYPE_API;
        title = apiAd.title;
        desc = apiAd.desc;
        iconUrl = apiAd.iconUrl;
        // Interaction types 1 and 4 both count as download ads for AdData; any other value clears
        // the flag.
        isDownloadAd = apiAd.interactionType == 1 || apiAd.interactionType == 4;
        // Only the first semicolon-separated URL is kept, and adType stays TYPE_API whatever the
        // count; e.g. "a.jpg;b.jpg" gives img1Url "a.jpg".
        String[] imgs = apiAd.imageUrls.split(";");
        if (imgs != null && imgs.length > 0) {
            img1Url = imgs[0];
        }
    }

    /**
     * 渲染
     *
     * @param adLayout     模板父容器
     * @param customLayout 自定义容器（可能是模板child）
     */
    public void render(final ViewGroup adLayout, final ViewGroup customLayout) {
        // adLayout is required for every source; customLayout is only touched for TTFeedAd video.
        if (gdtAd != null) {
            //广点通
            if (adLayout.getChildCount() > 0) {
                adLayout.removeAllViews();
            }
            // An Android View can have only one parent, so detaching first prevents addView from
            // throwing when the same ad is rendered again into another layout.
            if (gdtAd.getParent() != null) {
                ((ViewGroup) gdtAd.getParent()).removeView(gdtAd);
            }
            adLayout.addView(gdtAd);
            gdtAd.render();
        } else if (csjAd != null) {
            //视频使用穿山甲自带的容器view
            if (adType == TYPE_VIDEO) {
                View adView = csjAd.getAdView();
                // An ad view that already has a parent is left where it is, and customLayout keeps
                // its current children.
                if (adView != null && adView.getParent() == null) {
                    customLayout.removeAllViews();
                    customLayout.addView(adView);
                }
            }
            //穿山甲，交互事件绑定adLayout
            List<View> clickViewList = new ArrayList<View>();
            // adLayout is both the click view and the creative view, so the SDK decides whether a
            // tap arrives as onAdClicked or onAdCreativeClick.
            clickViewList.add(adLayout);
            List<View> creativeViewList = new ArrayList<View>();
            creativeViewList.add(adLayout);
            csjAd.registerViewForInteraction(adLayout, clickViewList, creativeViewList, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, TTNativeAd ad) {
                    if (ad != null) {
                        Logger.log("NativeViewManager csj onAdClicked: " + ad.getTitle());
                        // Only this callback reports a click for posid. Creative clicks just
                        // notify the listener.
                        InteractionAdCallback.reportClick(posid);
                    }
                    if (listener != null) {
                        listener.onClicked();
                    }
                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ad) {
                    if (ad != null) {
                        Logger.log("NativeViewManager csj onAdCreativeClick: " + ad.getTitle());
                    }
                    if (listener != null) {
                        listener.onClicked();
                    }
                }

                @Override
                public void onAdShow(TTNativeAd ad) {
                    if (ad != null) {
                        Logger.log("NativeViewManager csj onAdShow: " + ad.getTitle());
                        InteractionAdCallback.reportShow(posid);
                    }
                    if (listener != null) {
                        listener.onShow();
                    }
                }
            });
        } else if (apiAd != null) {
            // AdData ads count as shown as soon as render runs. The impression URLs and tracker
            // event 1 are sent in the same call, so each render reports them again.
            if (listener != null) {
                listener.onShow();
            }
            // Returning false lets the touch continue, so the click listener below still fires
            // after AdUtils.recordTouch has seen the event.
            adLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    AdUtils.recordTouch(adLayout, event);
                    return false;
                }
            });
            AdUtils.reportUrls(apiAd.impressionUrls);
            AdUtils.reportEvent(apiAd.trackers, 1);
            // The click is handled by ClickHandler with AdCache.TYPE_NATIVE before the listener is
            // notified.
            adLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickHandler.handleClick(apiAd, AdCache.TYPE_NATIVE, adLayout.getContext());
                    if (listener != null) {
                        listener.onClicked();
                    }
                }
            });
        }
    }

    /**
     * All getters return values fixed in the constructor; render never changes them.
     */
    public boolean isDownloadAd() {
        return isDownloadAd;
    }

    public int getAdType() {
        return adType;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImg1Url() {
        return img1Url;
    }

    public String getImg2Url() {
        return img2Url;
    }

    public String getImg3Url() {
        return img3Url;
    }
}
