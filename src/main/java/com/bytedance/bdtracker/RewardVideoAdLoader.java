/*
 * Wraps a reward video ad. The constructor keeps the application context of the given activity.
 * show() creates a RewardVideoAD with a RewardVideoLoadListener that holds this loader, then
 * starts loading. destroy() only drops references and calls nothing on the ad.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.rewardvideo.RewardVideoAD;

/** 广点通激励视频广告 */
public final class RewardVideoAdLoader {
	/** 广点通激励视频实例 */
	public RewardVideoAD rewardVideoAd;

	/** 回调 */
	AdManager.AdResultCallback callback;

	/** 上下文 */
	public Context context;

	/** AppId */
	public String appId;

	/** 广告Id */
	public String posId;

	public RewardVideoAdLoader(Activity activity, String appId, String posId, AdManager.AdResultCallback callback) {
		// Only the application context is stored, so this loader keeps no reference to the
		// activity itself.
		this.context = activity.getApplicationContext();
		this.appId = appId;
		this.posId = posId;
		this.callback = callback;
	}

	/** Loads the GDT reward video; RewardVideoLoadListener shows it once loaded. */
	public final void show() {
		this.rewardVideoAd = new RewardVideoAD(this.context, this.appId, this.posId, new RewardVideoLoadListener(this));
		this.rewardVideoAd.loadAD();
	}

	public final void destroy()
	{
		AdLog.error("<视频>广点通激励视频广告被销毁了");
		this.context = null;
		this.posId = null;
		this.callback = null;
		this.rewardVideoAd = null;
	}
}
