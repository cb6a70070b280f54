/*
 * Holds the state of one feed (native) ad from the 360 ad interface, in the same shape as the
 * banner holder. It is driven by NativeLoadListener and the Native touch, click, close and image
 * listeners, which share its fields directly. Unlike the banner constructor, the screen-size
 * lookup and request creation here are not wrapped, so an exception reaches the caller.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.graphics.Point;
import android.view.ViewGroup;

public final class Ad360Native {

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

  public Ad360Native(Activity activity, String posId, String slotId, ViewGroup container,
      AdManager.AdListener listener) {
    this.activity = activity;
    this.posId = posId;
    this.slotId = slotId;
    this.container = container;
    this.listener = listener;

    // 获取屏幕宽和高
    int[] screenSize = DspUtils.getScreenSize(activity.getApplicationContext());
    // The shorter screen side becomes the base width; NativeLoadListener later subtracts side
    // margins from it.
    this.width = Math.min(screenSize[0], screenSize[1]);
    adRequest = new AdSpace2(this.slotId);
  }

  /**
   * Starts loading one ad for the slot; NativeLoadListener inflates and shows it.
   */
  public final void show() {
    Logger2.info("<信息流>加载360广告:{}, {}", this.posId, this.slotId);
    // The listener inflates the feed layout into the container once the ad list arrives.
    loader = AdLoader2.load(this.activity, new NativeLoadListener(this), adRequest);
    loader.load();
  }

  public final void destroy() {
    Logger2.error("<信息流>360广告被销毁了");

    // After this, listeners still attached to the view see null activity, container, listener and
    // adData.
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
