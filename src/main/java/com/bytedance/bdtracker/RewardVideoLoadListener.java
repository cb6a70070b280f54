/*
 * Drives a RewardVideoAdLoader's ad through a show-on-load flow: onADLoad shows the loader's
 * rewardVideoAd, onReward reports success through the loader's callback, and onADClose or onError
 * ends the loader with destroy. Other events only log.
 */
package com.bytedance.bdtracker;

import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

/** 广点通激励视频广告监听 */
public final class RewardVideoLoadListener implements RewardVideoADListener {

	final RewardVideoAdLoader loader;

	public RewardVideoLoadListener(RewardVideoAdLoader loader) {
		this.loader = loader;
	}

	@Override
	public void onADLoad() {
		AdLog.info("<视频>广点通激励视频广告加载完成.");
		// The ad is shown as soon as it loads. If rewardVideoAd was never assigned or already
		// destroyed, the loader is just released.
		if (loader.rewardVideoAd != null) {
			loader.rewardVideoAd.showAD();
		} else {
			loader.destroy();
		}
	}


	@Override
	public void onVideoCached() {
		AdLog.info("<视频>广点通激励视频广告素材缓存成功.");
	}


	@Override
	public void onADShow() {
		AdLog.info("<视频>广点通激励视频广告展示成功.");
	}


	@Override
	public void onADExpose() {
		AdLog.info("<视频>广点通激励视频广告曝光成功.");
	}


	@Override
	public void onReward() {
		AdLog.info("<视频>广点通激励视频广告触发奖励.");
		// The reward goes out through onSuccess. Closing the ad later sends no second result.
		if (loader.callback != null)
			loader.callback.onSuccess();
	}


	@Override
	public void onADClick() {
		AdLog.info("<视频>广点通激励视频广告点击.");
	}


	@Override
	public void onVideoComplete() {
		AdLog.info("<视频>广点通激励视频广告播放完成.");
	}


	@Override
	public void onADClose() {
		AdLog.info("<视频>广点通激励视频广告关闭.");
		// No failure is reported on close, so a close before onReward leaves the caller with no
		// result.
		loader.destroy();
	}


	@Override
	public void onError(AdError adError) {
		// A null AdError is logged as NULL for both code and message, so this line cannot throw on
		// it.
		AdLog.error("<视频>广点通激励视频广告加载失败:{}, {}", adError != null ? adError.getErrorCode() : "NULL", adError != null ? adError.getErrorMsg() : "NULL");
		if (loader.callback != null) {
			loader.callback.onFailed();
		}
		// Any error ends the loader. Later callbacks find the callback field null.
		loader.destroy();
	}
}
