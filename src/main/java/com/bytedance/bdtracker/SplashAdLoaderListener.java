/*
 * Maps the com.qq.e splash SDK's callbacks onto the loader's AdListener: presentation becomes
 * onAdReady, dismissal onAdComplete and no ad onAdClosed, while click, exposure and tick only log.
 */
package com.bytedance.bdtracker;

import android.view.View;

import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public final class SplashAdLoaderListener implements SplashADListener {

	/**
	 * callback is read anew on each event and may be null, so every notification is guarded.
	 */
	final SplashAdLoader2 loader;

	public SplashAdLoaderListener(SplashAdLoader2 loader) {
		this.loader = loader;
	}

	/**
	 * 广告关闭时调用。
	 */
	@Override
	public void onADDismissed() {
		AdLog.info("<开屏>关闭广点通开屏广告.");
		// 通知监听者广告关闭
		if (loader.callback != null)
			loader.callback.onAdComplete();
	}


	/**
	 * 广告拉取失败，传递过来的AdError说明了失败的具体原因。
	 */
	@Override
	public void onNoAD(AdError adError) {
		// A null AdError logs NULL for both code and message.
		AdLog.error("<开屏>无广点通开屏广告:{}, {}", adError != null ? adError.getErrorCode() : "NULL", adError != null ? adError.getErrorMsg() : "NULL");
		// 通知监听者没有广告
		if (loader.callback != null)
			loader.callback.onAdClosed();
	}


	/**
	 * 成功进入广告后调用。
	 */
	@Override
	public void onADPresent() {
		// There is no view to hand over here, so onAdReady receives null.
		AdLog.info("<开屏>展示广点通开屏广告.");
		// 通知监听者广告展示成功
		if (loader.callback != null)
			loader.callback.onAdReady((View) null);
	}


	/**
	 * 点击时的回调。
	 */
	@Override
	public void onADClicked() {
		AdLog.info("<开屏>点击广点通开屏广告.");
	}

	/**
	 * 广告曝光时的回调。
	 */
	@Override
	public void onADExposure() {
		AdLog.info("<开屏>曝光广点通开屏广告.");
	}

	/**
	 * 倒计时回调，参数单位是毫秒。
	 */
	@Override
	public void onADTick(long l) {
		// Rounds milliseconds to seconds. For example, 2600 ms logs 3.
		AdLog.info("<开屏>广点通开屏广告倒计时:{} 秒", Math.round(l / 1000f));
	}
}
