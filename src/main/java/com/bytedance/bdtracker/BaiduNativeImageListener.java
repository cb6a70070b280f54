/*
 * Callback for the big-image load in the native renderer. Success is only logged; a failed image
 * is reported as onAdShowFailed and the renderer is destroyed.
 */
package com.bytedance.bdtracker;

final class BaiduNativeImageListener implements ImageLoadListener {

    final BaiduNativeAdRenderer renderer;

    BaiduNativeImageListener(BaiduNativeAdRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public final void onSuccess() {
        Logger2.info("<信息流>加载百度(自渲染)广告图片成功.");
    }

    @Override
    public final void onError() {
        Logger2.info("<信息流>加载百度(自渲染)广告图片失败.");
        if (this.renderer.listener != null) {
            this.renderer.listener.onAdShowFailed();
        }
        this.renderer.destroy();
    }
}
