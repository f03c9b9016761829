/*
 * A video source built from a bare URL. Its cover and preload URLs are always null, so callers
 * must handle their absence.
 */
package com.tordetia.model.adapter;

/**
 * 只有视频地址的激励视频
 */
public class UrlAdapter implements VideoAdapter {
    private final String url;

    public UrlAdapter(String url) {
        this.url = url;
    }

    @Override
    public String getVideoUrl() {
        return url;
    }

    @Override
    public String getCoverUrl() {
        return null;
    }

    @Override
    public String getPreloadUrl() {
        return null;
    }
}
