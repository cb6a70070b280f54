/*
 * Close-button handler for the feed ad. It clears the container, releases the ad item, reports
 * onAdComplete, then destroys the holder.
 */
package com.bytedance.bdtracker;

import android.view.View;

final class NativeCloseListener implements View.OnClickListener {

  final Ad360Native nativeAd;

  NativeCloseListener(Ad360Native nativeAd) {
    this.nativeAd = nativeAd;
  }

  @Override
  public final void onClick(View view) {
    Logger2.error("<信息流>点击关闭360广告.");
    if (this.nativeAd.container != null) {
      this.nativeAd.container.removeAllViews();
    }
    if (this.nativeAd.adData != null) {
      this.nativeAd.adData.destroy();
    }
    if (this.nativeAd.listener != null) {
      this.nativeAd.listener.onAdComplete();
    }
    // Must run last: destroy() nulls the container, adData and listener used above.
    this.nativeAd.destroy();
  }
}
