/*
 * Receives the result of loading the feed ad's big image. On success it records the impression
 * with the ad item and passes the ready view to the host.
 */
package com.bytedance.bdtracker;

import android.view.View;

final class NativeImageListener implements ImageLoadListener {

  final Ad360Native banner;
  final View view;

  NativeImageListener(Ad360Native nativeAd, View adView) {
    this.banner = nativeAd;
    this.view = adView;
  }

  @Override
  public final void onSuccess() {
    Logger2.info("<信息流>加载360广告图片成功.");
    if (this.banner.adData != null) {
      // The impression is reported only once the image is in place, with the view that was added
      // to the container.
      this.banner.adData.onShown(this.view);
    }
    if (this.banner.listener != null) {
      this.banner.listener.onAdReady(this.view);
    }
  }

  @Override
  public final void onError() {
    // Failure calls onAdShowFailed on the host, then destroys the feed ad.
    Logger2.error("<信息流>加载360广告图片失败.");
    if (this.banner.listener != null) {
      this.banner.listener.onAdShowFailed();
    }
    this.banner.destroy();
  }
}
