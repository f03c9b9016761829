/*
 * Callbacks for a rewarded video's load, show, click, end of playback, close and error.
 */
package com.tordetia;

/**
 * 激励视频监听器
 */
public interface RewardVideoListener {
    void onLoad();

    void onShow();

    void onClick();

    void onVideoComplete();

    void onClose();

    void onError(String message);
}
