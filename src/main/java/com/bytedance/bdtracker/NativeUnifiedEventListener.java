/*
 * Receives display events from the SDK for a bound self-rendered ad. It forwards clicks and
 * display errors to the loader's callback, while exposure and status changes are only logged.
 */
package com.bytedance.bdtracker;

import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.comm.util.AdError;

/** 广告事件监听 */
final class NativeUnifiedEventListener implements NativeADEventListener {

	final NativeUnifiedAdLoader loader;

	NativeUnifiedEventListener(NativeUnifiedAdLoader loader) {
		this.loader = loader;
	}

	@Override
	public void onADExposed() {
		AdLog.info("<信息流>加载广点通(自渲染)广告曝光.");
	}


	@Override
	public void onADClicked() {
		// onADExposed above notifies nobody.
		AdLog.info("<信息流>加载广点通(自渲染)广告点击.");
		// 通知监听者广告被点击
		if (loader.callback != null)
			loader.callback.onAdClicked();
	}


	@Override
	public void onADError(AdError error) {
		// A null error is logged as code -1 with message NULL instead of being dereferenced.
		AdLog.info("<信息流>加载广点通(自渲染)广告展示失败:{}, {}", error != null ? error.getErrorCode() : "-1", error != null ? error.getErrorMsg() : "NULL");
		// 通知监听者广告展示失败
		if (loader.callback != null)
			loader.callback.onAdShowFailed();
		// A display error reports failure through onAdShowFailed and then releases the ad.
		loader.destroy();
	}


	@Override
	public void onADStatusChanged() {
		AdLog.info("<信息流>加载广点通(自渲染)广告状态变化");
	}
}
