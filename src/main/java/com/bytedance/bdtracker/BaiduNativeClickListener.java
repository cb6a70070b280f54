/*
 * Handles clicks on the self-rendered native ad image. It passes the click to the loaded native ad
 * when there is one, then notifies the renderer's listener.
 */
package com.bytedance.bdtracker;

import android.view.View;

final class BaiduNativeClickListener implements View.OnClickListener {

    final BaiduNativeAdRenderer renderer;

    BaiduNativeClickListener(BaiduNativeAdRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public final void onClick(View v) {
        Logger2.info("<信息流>点击百度(自渲染)广告:{}", v);
        if (this.renderer.nativeAd != null) {
            this.renderer.nativeAd.onClick(v);
        }

        if (this.renderer.listener != null) {
            this.renderer.listener.onAdClicked();
        }
    }
}
