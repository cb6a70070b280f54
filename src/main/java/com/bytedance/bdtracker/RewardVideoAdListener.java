/*
 * Drives one rewarded-video request for a RewardVideoAdWrapper. Every end state calls
 * wrapper.destroy: a load error, a null ad or missing activity, a play error, or a close. destroy
 * nulls the callback, so after it no result reaches the caller. A play error that follows a
 * verified reward reports onFailed as well.
 */
package com.bytedance.bdtracker;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * 穿山甲激励视频广告监听: shows the video once loaded, like RewardVideoLoadListener. A verified reward
 * goes out through onSuccess, a load or play error through onFailed.
 */
final class RewardVideoAdListener implements TTAdNative.RewardVideoAdListener {
    final RewardVideoAdWrapper wrapper;

    RewardVideoAdListener(RewardVideoAdWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final void onError(int code, String message) {
        AdLog.error("<视频>穿山甲激励视频广告加载失败:{}, {}", code, message);
        if (wrapper.callback != null) {
            wrapper.callback.onFailed();
        }
        // Called after the callback is used, because destroy nulls the callback field.
        wrapper.destroy();
    }

    @Override
    public final void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        AdLog.info("<视频>穿山甲激励视频广告加载完成.");
        // The activity is also null once destroy has run, so a load that arrives after an earlier
        // error or close ends here.
        if (ad == null || wrapper.activity == null) {
            if (wrapper.callback != null) {
                wrapper.callback.onFailed();
            }
            wrapper.destroy();
            return;
        }
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public final void onAdShow() {
                AdLog.info("<视频>穿山甲激励视频广告展示成功.");
            }

            @Override
            public final void onAdVideoBarClick() {
                AdLog.info("<视频>穿山甲激励视频广告点击.");
            }

            @Override
            public final void onAdClose() {
                AdLog.info("<视频>穿山甲激励视频广告关闭.");
                // Closing sends nothing to the caller, so a close without a verified reward gives
                // neither success nor failure.
                wrapper.destroy();
            }

            @Override
            public final void onVideoComplete() {
                AdLog.info("<视频>穿山甲激励视频广告播放完成.");
            }

            @Override
            public final void onVideoError() {
                AdLog.error("<视频>穿山甲激励视频广告播放失败.");
                if (wrapper.callback != null) {
                    wrapper.callback.onFailed();
                }
                wrapper.destroy();
            }

            @Override
            public final void onRewardVerify(boolean verified, int amount, String name) {
                AdLog.info("<视频>穿山甲激励视频广告奖励验证:{}, {}, {}", verified, amount, name);
                // An unverified reward is only logged; amount and name are logged and not passed
                // on.
                if (verified && wrapper.callback != null) {
                    wrapper.callback.onSuccess();
                }
            }

            @Override
            public final void onSkippedVideo() {
                AdLog.info("<视频>穿山甲激励视频广告跳过.");
            }
        });
        // Shown at once; onRewardVideoCached may arrive later and only logs.
        ad.showRewardVideoAd(wrapper.activity);
    }

    @Override
    public final void onRewardVideoCached() {
        AdLog.info("<视频>穿山甲激励视频广告素材缓存成功.");
    }
}
