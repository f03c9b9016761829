/*
 * Callbacks for a splash or interstitial ad's load, show, click, dismissal and failure.
 */
package com.tordetia;

/**
 * 开屏、插屏广告监听器
 */
public interface AdListener {
    void onADLoad();

    void onADShow();

    void onADClicked();

    void onADDismissed();

    void onNoAD(String code, String msg);
}
