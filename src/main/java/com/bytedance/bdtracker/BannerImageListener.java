/*
 * Receives the result of loading the banner image into its ImageView. On success it reports the
 * impression to the ad item and hands the ready view to the host.
 */
package com.bytedance.bdtracker;

import android.view.View;

final class BannerImageListener implements ImageLoadListener {

  final Ad360Banner banner;
  final View view;

  BannerImageListener(Ad360Banner banner, View adView) {
    this.banner = banner;
    this.view = adView;
  }

  @Override
  public final void onSuccess() {
    Logger2.info("<横幅>加载360广告图片成功.");
    if (this.banner.adData != null) {
      // The impression is recorded only after the image has loaded, using the same view that was
      // added to the container.
      this.banner.adData.onShown(this.view);
    }
    if (this.banner.listener != null) {
      this.banner.listener.onAdReady(this.view);
    }
  }

  @Override
  public final void onError() {
    // Failure calls onAdShowFailed on the host, then destroys the banner.
    Logger2.error("<橫幅>加载360广告图片失败.");
    if (this.banner.listener != null) {
      this.banner.listener.onAdShowFailed();
    }
    this.banner.destroy();
  }
}
