/*
 * Tears down a template (express) ad loader. It destroys and drops the ad view, empties and drops
 * the container, and clears every other reference the loader holds, including the callback, so
 * later events have nothing to report to.
 */
package com.bytedance.bdtracker;

/** 注销广点通模版广告 */
final class NativeExpressDestroyTask implements Runnable {

	final NativeExpressAdLoader loader;

	NativeExpressDestroyTask(NativeExpressAdLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		AdLog.info("<信息流>注销广点通(模版)广告");
		// Only the reference is dropped. The SDK loader object itself has no destroy call here.
		if (loader.expressAd != null)
			loader.expressAd = null;
		if (loader.expressAdView != null) {
			loader.expressAdView.destroy();
			loader.expressAdView = null;
		}
		// After this runs, the loader's own static destroy no-ops because the activity is null.
		loader.activity = null;
		loader.posId = null;
		if (loader.container != null) {
			loader.container.removeAllViews();
			loader.container = null;
		}
		loader.callback = null;
	}
}
