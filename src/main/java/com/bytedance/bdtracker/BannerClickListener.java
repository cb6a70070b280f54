/*
 * Handles a tap on the inflated banner view. The down and up points it passes come from
 * BannerTouchListener, which runs earlier on the same gesture. If no touch was recorded, the log
 * shows NULL and the ad item receives null points.
 */
package com.bytedance.bdtracker;

import android.view.View;

/**
 * Forwards a click with the recorded touch points to the ad data, then notifies onAdClicked.
 */
final class BannerClickListener implements View.OnClickListener {

  final Ad360Banner banner;
  final View view;

  BannerClickListener(Ad360Banner banner, View adView) {
    this.banner = banner;
    this.view = adView;
  }

  @Override
  public final void onClick(View view) {
    Logger2.info("<横幅>360广告点击:{}, {}, {}, {}",
        (this.banner.downPoint != null) ? Integer.valueOf(this.banner.downPoint.x) : "NULL",
        (this.banner.downPoint != null) ? Integer.valueOf(this.banner.downPoint.y) : "NULL",
        (this.banner.upPoint != null) ? Integer.valueOf(this.banner.upPoint.x) : "NULL",
        (this.banner.upPoint != null) ? Integer.valueOf(this.banner.upPoint.y) : "NULL");
    // Both checks matter because destroy() nulls adData and listener, and a click can still reach
    // the view after the banner has been closed or has failed.
    if (this.banner.adData != null) {
      this.banner.adData.onClicked(this.banner.activity, this.view, this.banner.downPoint, this.banner.upPoint);
    }
    if (this.banner.listener != null) {
      this.banner.listener.onAdClicked();
    }
  }
}
