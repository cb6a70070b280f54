/*
 * Close-button handler for the banner. It empties the container, releases the ad item, reports
 * onAdComplete to the host, and finally tears the banner down.
 */
package com.bytedance.bdtracker;

import android.view.View;

final class BannerCloseListener implements View.OnClickListener {

  final Ad360Banner banner;

  BannerCloseListener(Ad360Banner banner) {
    this.banner = banner;
  }

  @Override
  public final void onClick(View view) {
    Logger2.error("<橫幅>点击关闭360广告.");
    if (this.banner.container != null) {
      this.banner.container.removeAllViews();
    }
    if (this.banner.adData != null) {
      this.banner.adData.destroy();
    }
    if (this.banner.listener != null) {
      this.banner.listener.onAdComplete();
    }
    // destroy() must come last because it nulls the container, adData and listener that the steps
    // above use.
    this.banner.destroy();
  }
}
