/*
 * Holds the state of one banner ad served through the 360 ad interface: host activity, container,
 * listener, computed width, the chosen ad item and the last touch points. show() builds a loader
 * with a BannerLoadListener and starts it. The listener classes read and write these
 * package-private fields directly. destroy() releases the loader and ad item and nulls the
 * references, so any callback that arrives afterwards finds null fields.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.graphics.Point;
import android.view.ViewGroup;

public final class Ad360Banner {

  public Activity activity;
  public String posId;
  public String slotId;
  ViewGroup container;
  int width;
  VideoResource adData;

  Point upPoint;
  Point downPoint;
  AdManager.AdListener listener;

  public AdSpace2 adRequest;
  public AdRequest loader;

  public Ad360Banner(Activity activity, String posId, String slotId, ViewGroup container,
      AdManager.AdListener listener) {
    this.activity = activity;
    this.posId = posId;
    this.slotId = slotId;
    this.container = container;
    this.listener = listener;

    try {
      // 获取屏幕宽和高
      int[] screenSize = DspUtils.getScreenSize(activity.getApplicationContext());
      // The shorter screen side is used so the width is the same in either orientation; for
      // example, 1080 and 2340 give 1080.
      this.width = Math.min(screenSize[0], screenSize[1]);
      adRequest = new AdSpace2(this.slotId);
    } catch (Throwable e) {
      Logger2.error("<横幅>初始化360广告接口异常:{}", e);
    }
  }

  /**
   * Starts loading one ad for the slot; BannerLoadListener inflates and shows it.
   */
  public final void show() {
    Logger2.info("<横幅>加载360广告:{}, {}", this.posId, this.slotId);
    // Each call replaces the previous loader without destroying it. Results come back through
    // BannerLoadListener, which fills adData and the container.
    loader = AdLoader2.load(this.activity, new BannerLoadListener(this), adRequest);
    loader.load();
  }

  public final void destroy() {
    Logger2.error("<横幅>360广告被销毁了");

    // The loader and ad item are destroyed before being nulled, so their own resources are
    // released and not just dropped.
    adRequest = null;
    if (loader != null) {
      loader.destroy();
      loader = null;
    }
    if (adData != null) {
      adData.destroy();
      adData = null;
    }
    upPoint = null;
    downPoint = null;

    this.activity = null;
    this.posId = null;
    this.container = null;
    this.listener = null;
  }
}
