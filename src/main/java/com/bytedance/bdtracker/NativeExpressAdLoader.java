/*
 * Wraps a template native ad. The constructor stores the activity, ids, target container and
 * callback. show() builds a NativeExpressAD at full width with automatic height and asks for one
 * ad, passing results to a NativeExpressAdLoadListener that holds this loader. The static
 * destroy() posts a NativeExpressDestroyTask for the loader onto the activity's UI thread, and
 * does nothing when the activity is null.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;

/** 广点通流模板内容渲染 */
public final class NativeExpressAdLoader {

	/** 广点通模版广告实例 */
	public NativeExpressAD expressAd;

	/** 广点通模版广告Ad实例展示 */
	NativeExpressADView expressAdView;

	/** 回调 */
	AdManager.AdListener callback;

	/** 广告容器 */
	ViewGroup container;

	/** 上下文 */
	public Activity activity;

	/** AppId */
	public String appId;

	/** 广告Id */
	public String posId;

	/**
	 * Only stores references; nothing is requested until show() is called.
	 */
	public NativeExpressAdLoader(Activity activity, String appId, String posId, ViewGroup container, AdManager.AdListener callback) {
		this.activity = activity;
		this.appId = appId;
		this.posId = posId;
		this.container = container;
		this.callback = callback;
	}

	/** Loads one GDT template ad, full width and automatic height; the result goes to NativeExpressAdLoadListener. */
	public final void show() {
		expressAd = new NativeExpressAD(activity, new com.qq.e.ads.nativ.ADSize(com.qq.e.ads.nativ.ADSize.FULL_WIDTH, com.qq.e.ads.nativ.ADSize.AUTO_HEIGHT), appId, posId, new NativeExpressAdLoadListener(this));
		expressAd.loadAD(1);
	}

	/** 在UI线程注销广告 */
	static void destroy(NativeExpressAdLoader loader) {
		Activity activity = loader.activity;
		if (activity != null) {
			activity.runOnUiThread(new NativeExpressDestroyTask(loader));
		}
	}
}
