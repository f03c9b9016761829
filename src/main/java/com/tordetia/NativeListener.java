/*
 * Callbacks that NativeView uses to report a native ad's load, error, show, click and close
 * events.
 */
package com.tordetia;

/**
 * 原生广告监听器
 */
public interface NativeListener {
    void onLoad(NativeView nativeView);

    void onError(String error);

    void onShow();

    void onClicked();

    void onClose();
}
