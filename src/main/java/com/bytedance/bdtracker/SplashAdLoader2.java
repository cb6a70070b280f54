package com.bytedance.bdtracker;

import android.app.Activity;
import android.view.ViewGroup;

/** 广点通开屏广告 */
public final class SplashAdLoader2 {

	/** 回调 */
	AdManager.AdListener callback;

	/** 上下文 */
	public Activity activity;

	/** AppId */
	public String appId;

	/** 广告Id */
	public String posId;

	/** 广告容器 */
	public ViewGroup container;

	/**
	 * Holds only the setup values. This class releases nothing; the listener just forwards events.
	 */
	public SplashAdLoader2(Activity activity, String appId, String posId, ViewGroup container, AdManager.AdListener callback) {
		this.activity = activity;
		this.appId = appId;
		this.posId = posId;
		this.container = container;
		this.callback = callback;
	}

	/** Fetches the GDT splash ad and shows it in the container; its events go to SplashAdLoaderListener. */
	public final void show() {
		new com.qq.e.ads.splash.SplashAD(activity, container, appId, posId, new SplashAdLoaderListener(this), 0);
	}
}
