/*
 * Handles a tap on the inflated feed-ad view. The down and up points come from NativeTouchListener
 * on the same gesture. They may be null when no touch was recorded, in which case the log shows
 * NULL and the ad item receives nulls.
 */
package com.bytedance.bdtracker;

import android.view.View;

/**
 * Forwards a click with the recorded touch points to the ad data, then notifies onAdClicked.
 */
final class NativeClickListener implements View.OnClickListener {

  final Ad360Native nativeAd;
  final View view;

  NativeClickListener(Ad360Native nativeAd, View adView) {
    this.nativeAd = nativeAd;
    this.view = adView;
  }

  @Override
  public final void onClick(View view) {
    Logger2.info("<信息流>360广告点击:{}, {}, {}, {}",
        (this.nativeAd.downPoint != null) ? Integer.valueOf(this.nativeAd.downPoint.x) : "NULL",
        (this.nativeAd.downPoint != null) ? Integer.valueOf(this.nativeAd.downPoint.y) : "NULL",
        (this.nativeAd.upPoint != null) ? Integer.valueOf(this.nativeAd.upPoint.x) : "NULL",
        (this.nativeAd.upPoint != null) ? Integer.valueOf(this.nativeAd.upPoint.y) : "NULL");
    // adData and listener are nulled by destroy(), so a click after close or failure is skipped
    // here.
    if (this.nativeAd.adData != null) {
      this.nativeAd.adData.onClicked(this.nativeAd.activity, this.view, this.nativeAd.downPoint, this.nativeAd.upPoint);
    }
    if (this.nativeAd.listener != null) {
      this.nativeAd.listener.onAdClicked();
    }
  }
}
