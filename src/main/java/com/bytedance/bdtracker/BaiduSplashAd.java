/*
 * Wraps a splash ad. show constructs the splash ad with the activity, container, a
 * BaiduSplashListener bound to this object and the slot ID. destroy empties the container and
 * clears every reference.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.view.ViewGroup;

public final class BaiduSplashAd {

    /**
     * 上下文
     */
    Activity activity;

    /**
     * 广告ID
     */
    String slotId;

    /**
     * 父容器
     */
    ViewGroup container;

    /**
     * 回调监听
     */
    AdManager.AdListener listener;

    public BaiduSplashAd(Activity activity, String slotId, ViewGroup container, AdManager.AdListener listener) {
        this.activity = activity;
        this.slotId = slotId;
        this.container = container;
        this.listener = listener;
    }

    /**
     * 加载并展示开屏广告, 结果回调到BaiduSplashListener
     */
    public final void show() {
        // The created ad is not stored; the listener bound to this object is the only link back to
        // it.
        new com.baidu.mobads.SplashAd(this.activity, this.container, new BaiduSplashListener(this), this.slotId, true);
    }

    /**
     * 释放资源
     */
    public final void destroy() {
        Logger2.error("<开屏>百度广告被销毁了");

        this.activity = null;
        this.slotId = null;
        if (this.container != null) {
            this.container.removeAllViews();
            this.container = null;
        }
        this.listener = null;
    }
}
