/*
 * Loads one GDT banner into a given container and maps its callbacks onto an AdManager.AdListener.
 * A received ad becomes onAdLoaded, exposure becomes onAdReady with the container, a click becomes
 * onAdClicked, a close becomes onAdComplete, and no ad becomes onAdClosed.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.comm.util.AdError;

/** 广点通横幅广告 */
public final class BannerAdLoader {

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
	 * All arguments are stored as given; nothing is loaded until show().
	 */
	public BannerAdLoader(Activity activity, String appId, String posId, ViewGroup container, AdManager.AdListener callback) {
		this.activity = activity;
		this.appId = appId;
		this.posId = posId;
		this.container = container;
		this.callback = callback;
	}

	/**
	 * Loads the ad into the container. As in the other loaders, onAdComplete reports a close and
	 * onAdClosed no ad.
	 */
	public final void show() {
		// A new BannerView is created on every call and not kept in a field, so calling show()
		// twice starts two loads into the same container.
		new BannerView(activity, container, appId, posId, new BannerADListener() {
			@Override
			public void onADReceive() {
				AdLog.info("<横幅>加载广点通广告成功.");
				if (callback != null)
					callback.onAdLoaded("SDK_0001");
			}

			@Override
			public void onNoAD(AdError adError) {
				// With a null error, both the code and the message are logged as NULL.
				AdLog.error("<横幅>无广点通广告:{}, {}", adError != null ? adError.getErrorCode() : "NULL", adError != null ? adError.getErrorMsg() : "NULL");
				if (callback != null)
					callback.onAdClosed();
			}

			@Override
			public void onADExposure() {
				AdLog.info("<横幅>曝光广点通广告.");
				// onAdReady reports the container rather than the banner view itself.
				if (callback != null)
					callback.onAdReady(container);
			}

			@Override
			public void onADClicked() {
				AdLog.info("<横幅>点击广点通广告.");
				if (callback != null)
					callback.onAdClicked();
			}

			@Override
			public void onADClosed() {
				AdLog.info("<横幅>关闭广点通广告.");
				if (callback != null)
					callback.onAdComplete();
			}
		}).loadAD();
	}
}
