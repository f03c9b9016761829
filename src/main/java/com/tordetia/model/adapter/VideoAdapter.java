/*
 * Extends Serializable, which lets a RewardVideo holding one be passed as an intent extra.
 */
package com.tordetia.model.adapter;

import java.io.Serializable;

/**
 * 激励视频的视频、封面与预加载地址
 */
public interface VideoAdapter extends Serializable {
    String getVideoUrl();

    String getCoverUrl();

    String getPreloadUrl();
}
