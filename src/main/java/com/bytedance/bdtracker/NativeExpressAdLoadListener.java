/*
 * Receives the com.qq.e native express ad events for one NativeExpressAdLoader and reads and
 * writes that loader's fields. Failure paths (no ad, an empty list, a failed render) notify the
 * callback and then call NativeExpressAdLoader.destroy. A loaded list sends onAdLoaded, keeps the
 * first view, wraps and renders it, and hands the wrapper to onAdReady and to the loader's
 * container. Clicks and closes are forwarded, and the other events are only logged.
 */
package com.bytedance.bdtracker;

import android.view.View;
import android.widget.RelativeLayout;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

public final class NativeExpressAdLoadListener implements NativeExpressAD.NativeExpressADListener
{
  /**
   * The loader's fields are read on each event, so changes made to the loader, for example by
   * destroy, are seen by later events.
   */
  final NativeExpressAdLoader loader;

  public NativeExpressAdLoadListener(NativeExpressAdLoader loader)
  {
    this.loader = loader;
  }

  @Override
  public void onNoAD(AdError error)
  {
    // Code and message are logged together, with "NULL" for each when no error object is given.
    AdLog.error("<信息流>加载广点通(模版)广告失败:{}", new Object[]{error != null ? error.getErrorCode() : "NULL", error != null ? error.getErrorMsg() : "NULL"});
    // onAdClosed doubles as the no-ad signal, as in InterstitialAdLoader.
    if(this.loader.callback != null) this.loader.callback.onAdClosed();
    // 注销广告
    NativeExpressAdLoader.destroy(this.loader);
  }


  @Override
  public void onADLoaded(List<NativeExpressADView> list)
  {
    AdLog.info("<信息流>加载广点通(模版)广告完成:{}", list != null ? list.size() : "NULL");
    // 没广告时，直接销毁
    if(list == null || list.isEmpty()) {
      // 通知监听者没有广告
      if(this.loader.callback != null) this.loader.callback.onAdClosed();
      // 注销广告
      NativeExpressAdLoader.destroy(this.loader);
      return;
    }

    // onAdLoaded("SDK_0001") is sent only when the list has an ad.
    if(this.loader.callback != null) this.loader.callback.onAdLoaded("SDK_0001");

    // Only the first view is used, and any further views in the list are left as they are.
    this.loader.expressAdView = list.get(0);
    // The ad view is wrapped in a match-width, wrap-height layout so it can be handed over even
    // if there is no container.
    RelativeLayout container = new RelativeLayout(this.loader.activity.getApplicationContext());
    container.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    container.addView(this.loader.expressAdView);
    // render() runs after the view is attached to its wrapper. Its result arrives in
    // onRenderSuccess or onRenderFail.
    this.loader.expressAdView.render();

    // 通知监听者广告加载成功
    if(this.loader.callback != null) this.loader.callback.onAdReady(container);
    // A container cleared by destroy is skipped. The listener still receives the wrapper through
    // onAdReady.
    if(this.loader.container != null) {
      this.loader.container.setVisibility(View.VISIBLE);
      // A view can have only one parent and addView throws otherwise, so the wrapper must stay
      // unattached in onAdReady when the loader has a container.
      this.loader.container.addView(container);
    }
  }


  @Override
  public void onRenderFail(final NativeExpressADView nativeExpressADView)
  {
    AdLog.error("<信息流>渲染广点通(模版)广告失败:{}", nativeExpressADView);
    // Render failure uses the same failure signal, onAdShowFailed, as the other loaders.
    if(this.loader.callback != null) this.loader.callback.onAdShowFailed();
    // 注销广告
    NativeExpressAdLoader.destroy(this.loader);
  }


  @Override
  public void onRenderSuccess(NativeExpressADView nativeExpressADView)
  {
    AdLog.info("<信息流>渲染广点通(模版)广告成功:{}", nativeExpressADView);
  }


  @Override
  public void onADExposure(NativeExpressADView nativeExpressADView)
  {
    // Exposure is only logged here, while the interstitial loader reports it as onAdReady.
    AdLog.info("<信息流>曝光广点通(模版)广告:{}", nativeExpressADView);
  }

  @Override
  public void onADClicked(NativeExpressADView nativeExpressADView)
  {
    AdLog.info("<信息流>点击广点通(模版)广告:{}", nativeExpressADView);
    if(this.loader.callback != null) this.loader.callback.onAdClicked();
  }


  @Override
  public void onADClosed(NativeExpressADView nativeExpressADView)
  {
    AdLog.info("<信息流>关闭广点通(模版)广告:{}", nativeExpressADView);
    // onAdComplete means the ad was closed. Teardown is left to the listener or a later destroy.
    if(this.loader.callback != null) this.loader.callback.onAdComplete();
  }


  @Override
  public void onADLeftApplication(NativeExpressADView nativeExpressADView)
  {
    // Leaving the app and opening or closing the landing page are logged without reaching the
    // callback.
    AdLog.info("<信息流>点击广点通(模版)广告离开App:{}", nativeExpressADView);
  }


  @Override
  public void onADOpenOverlay(NativeExpressADView nativeExpressADView)
  {
    AdLog.info("<信息流>点击广点通(模版)广告打开落地页:{}", nativeExpressADView);
  }


  @Override
  public void onADCloseOverlay(NativeExpressADView nativeExpressADView)
  {
    AdLog.info("<信息流>点击广点通(模版)广告关闭落地页:{}", nativeExpressADView);
  }
}
