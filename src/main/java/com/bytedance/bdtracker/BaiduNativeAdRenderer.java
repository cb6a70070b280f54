/*
 * Holds what a native ad request needs and starts it. show builds a NativeAdLoader for the slot,
 * with a BaiduNativeLoadListener bound to this object, and calls makeRequest. destroy empties the
 * container and drops the context, slot and listener references. The smaller of the two screen
 * dimensions is computed once at construction and kept in screenMinSize.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.view.ViewGroup;

import com.baidu.mobads.feeds.NativeAdLoader;
import com.baidu.mobads.feeds.NativeAdResponse;

public final class BaiduNativeAdRenderer {

    /**
     * 上下文
     */
    Context context;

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

    /**
     * 原生广告
     */
    NativeAdLoader adLoader;

    /**
     * 广告数据
     */
    NativeAdResponse nativeAd;

    /**
     * 当前分辨率最小长度
     */
    int screenMinSize;

    public BaiduNativeAdRenderer(Context context, String slotId, ViewGroup container, AdManager.AdListener listener) {
        this.context = context;
        this.slotId = slotId;
        this.container = container;
        this.listener = listener;

        int[] screenSize = DspUtils.getScreenSize(context);
        this.screenMinSize = Math.min(screenSize[0], screenSize[1]);
    }

    /**
     * 请求信息流广告, 结果回调到BaiduNativeLoadListener
     */
    public final void show() {
        this.adLoader = new NativeAdLoader(this.context, this.slotId, new BaiduNativeLoadListener(this));
        this.adLoader.makeRequest();
    }

    /**
     * 释放资源
     */
    public final void destroy() {
        Logger2.error("<信息流>百度(自渲染)广告被销毁了");

        // After destroy these fields are null, so calling show again would pass a null context and
        // slot; a new renderer is needed instead.
        this.context = null;
        this.slotId = null;
        if (this.container != null) {
            this.container.removeAllViews();
            this.container = null;
        }
        this.listener = null;
    }
}
