package com.tordetia;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 库自带的图片资源
 */
public class ResourceHolder {
    /**
     * 广告标识
     */
    public static Bitmap adLogo = BitmapFactory.decodeResource(AdSdkManager.getInstance(null).getContext().getResources(), R.drawable.ad_logo);
}
