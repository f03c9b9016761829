/*
 * Adapts one AdData to the video source interface.
 */
package com.tordetia.model.adapter;

import com.tordetia.model.AdData;

/**
 * 由广告数据得到视频（url）、封面（第一张图）与预加载地址（点击地址）
 */
public class AdDataAdapter implements VideoAdapter {
    private final AdData ad;

    public AdDataAdapter(AdData ad) {
        this.ad = ad;
    }

    @Override
    public String getVideoUrl() {
        return ad.url;
    }

    @Override
    public String getCoverUrl() {
        // For example, "a.jpg;b.jpg" gives "a.jpg", and a null imageUrls gives null.
        return ad.imageUrls == null ? null : ad.imageUrls.split(";")[0];
    }

    @Override
    public String getPreloadUrl() {
        return ad.clickUrl;
    }
}
