package com.tordetia.model;

import java.io.Serializable;
import java.util.Map;

/**
 * 广告服务器返回的一条广告（Gson 解析）
 */
public class AdData implements Serializable {
    public String adId;
    public String title;
    public String desc;
    public String iconUrl;
    /**
     * 图片地址，以 ";" 分隔
     */
    public String imageUrls;
    /**
     * 1、4 为下载类型
     */
    public int interactionType;
    /**
     * 点击动作：1 打开或下载应用，2 落地页，3 deeplink，4 服务器动作，5 浏览器，7 广告页
     */
    public int actionType;
    public String clickUrl;
    public String deeplink;
    public String packageName;
    public String appName;
    public String pageId;
    public String pageTitle;
    public String pageDesc;
    public String[] impressionUrls;
    public String[] downloadStartUrls;
    /**
     * 事件号到上报地址：1 展示，2 点击，7 打开应用，17 deeplink 成功
     */
    public Map<Integer, String[]> trackers;
    /**
     * 激励视频来源：7 视频地址，11 广告数据
     */
    public int sourceType;
    public String url;
}
