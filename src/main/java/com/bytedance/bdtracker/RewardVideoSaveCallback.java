/*
 * Handles the result of loading reward-video resources for RewardVideoSaveTask. On success it
 * wraps the first resource in an AdRequestContext, reports it to the owner's callback, and submits
 * a VideoPreloadTask that stores the video locally.
 */
package com.bytedance.bdtracker;

import java.util.List;

/**
 * 存储激励视频素材回调
 */
final class RewardVideoSaveCallback implements ResultListener<List<VideoResource>> {
    final RewardVideoSaveTask owner;

    RewardVideoSaveCallback(RewardVideoSaveTask owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Result<List<VideoResource>> result) {
        // Only the first resource in the list is checked and used.
        if (result.value.get(0).isValid()) {
            AdRequestContext adResult = new AdRequestContext(new RewardVideoSaveStep(this));
            adResult.adResult = result.value.get(0);
            // The callback receives the context before config and payload are set, so it must not
            // read those two fields straight away.
            owner.callback.onSuccess(new Result(result.status, result.fromCache, adResult));
            AdInteractionHandler adData = adResult.adResult.getAdHandler();
            RewardVideoPreloader handler = new RewardVideoPreloader(adResult, owner.session);
            // The material stays null when the resource has no handler.
            AdDetail material = adData != null ? adData.getMaterial().adModel.getMaterial() : null;
            boolean needPlay = owner.needPlay;
            Logger.debug("激励视频素材正在保存到本地");
            Dispatcher.submit(new VideoPreloadTask(handler, "rwd_vd_clean", material, needPlay));
            adResult.config = adData;
            adResult.payload = handler;
        } else {
            // An invalid first resource is reported as code 11000005 "no data", with status 1 and
            // fromCache true.
            onStatus(1, true, 11000005, "no data");
        }
    }


    @Override
    public void onStatus(int status, boolean fromCache, int code, String reason) {
        owner.callback.onStatus(status, fromCache, code, reason);
    }

    @Override
    public void onError(int code, String reason) {

    }

    @Override
    public void onUpdate(Result<List<VideoResource>> result) {

    }
}
