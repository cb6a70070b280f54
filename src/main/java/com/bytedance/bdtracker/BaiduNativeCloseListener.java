/*
 * Close-button handler for the self-rendered native ad. It empties the container, reports
 * onAdComplete, then destroys the renderer, so the listener hears of the close before teardown.
 */
package com.bytedance.bdtracker;

import android.view.View;

final class BaiduNativeCloseListener implements View.OnClickListener {

    final BaiduNativeAdRenderer renderer;

    BaiduNativeCloseListener(BaiduNativeAdRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public final void onClick(View view) {
        Logger2.error("<\u6a6b\u5e45>点击关闭百度(自渲染)广告.");
        if (this.renderer.container != null) {
            this.renderer.container.removeAllViews();
        }

        if (this.renderer.listener != null) {
            this.renderer.listener.onAdComplete();
        }
        this.renderer.destroy();
    }
}
