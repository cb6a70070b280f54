/*
 * Wraps a self-rendered native ad. Construction records the activity, ids, container and callback,
 * plus the shorter screen side. show() creates a NativeUnifiedAD and asks for one ad through a
 * NativeUnifiedLoadListener that holds this loader. destroy() releases the ad data, views and
 * references on the UI thread.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;

public final class NativeUnifiedAdLoader
{

  /** 上下文引用 */
  public Activity activity;

  /** AppId */
  public String appId;

  /** 广告Id */
  public String posId;

  /** 广点通信息流广告实例 */
  public NativeUnifiedAD unifiedAd;

  /** 广点通原生自渲染广告数据实例 */
  NativeUnifiedADData adData;

  /** 回调 */
  AdManager.AdListener callback;

  /** 广告容器 */
  ViewGroup container;

  /** 屏幕短边分辨率 */
  int minScreenSide;

  public NativeUnifiedAdLoader(Activity activity, String appId, String posId, ViewGroup container, AdManager.AdListener callback)
  {
    this.activity = activity;
    this.appId = appId;
    this.posId = posId;
    this.container = container;
    this.callback = callback;
    int[] screenSide = DspUtils.getScreenSize(activity.getApplicationContext());
    // Taking the smaller of the two entries gives the same value in portrait or landscape; for
    // example, 1080 and 2340 give 1080.
    this.minScreenSide = Math.min(screenSide[0], screenSide[1]);
  }

  /** Loads one GDT self-render ad; NativeUnifiedLoadListener builds its view. */
  public final void show()
  {
    this.unifiedAd = new NativeUnifiedAD(this.activity, this.appId, this.posId, new NativeUnifiedLoadListener(this));
    this.unifiedAd.loadData(1);
  }

  public final void destroy()
  {
    AdLog.error("<信息流>广点通(自渲染)广告被销毁了");

    // activity must be non-null here, and the posted task sets it to null, so later calls find it
    // cleared.
    this.activity.runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        // adData stays null until an ad is stored in it, so this check lets teardown run before
        // any load has completed.
        if(NativeUnifiedAdLoader.this.adData != null) {
          NativeUnifiedAdLoader.this.adData.destroy();
          NativeUnifiedAdLoader.this.adData = null;
        }
        NativeUnifiedAdLoader.this.activity = null;
        NativeUnifiedAdLoader.this.posId = null;
        // Removing all child views takes the rendered ad off screen before the container reference
        // is dropped.
        if(NativeUnifiedAdLoader.this.container != null) {
          NativeUnifiedAdLoader.this.container.removeAllViews();
          NativeUnifiedAdLoader.this.container = null;
        }
        NativeUnifiedAdLoader.this.callback = null;
      }
    });
  }
}
