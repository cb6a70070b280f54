/*
 * Receives splash ad results for PreloadSplashController. The first success is forwarded once to
 * the owner's listener as a StringValueHolder carrying the first resource's content, and it sets
 * dispatched; later successes send request tracking instead. Every success also posts a
 * PreloadRenderTask to build the ad view. Failures before dispatch cancel the controller's timer
 * and reach the listener, while failures after dispatch are only tracked.
 */
package com.bytedance.bdtracker;

import java.util.List;

final class PreloadCallback2 implements ResultListener<List<VideoResource>> {
    final PreloadSplashController owner;

    PreloadCallback2(PreloadSplashController preloadSplashController) {
        owner = preloadSplashController;
    }

    @Override
    public void onSuccess(ResultListener.Result<List<VideoResource>> result) {
        if (!owner.dispatched) {
            StringValueHolder holder = new StringValueHolder(new SplashDownloadCallback(this));
            // Assumes a non-empty list, since get(0) throws otherwise.
            holder.text = result.value.get(0).getContent();
            Result<?> forward = new Result<>(result.status, result.fromCache, holder);
            owner.listener.onSuccess(forward);
            // Set after forwarding, so later results go to tracking instead of the listener.
            owner.dispatched = true;
        } else {
            if (!owner.dispatched)
                owner.startTime = owner.controller.startTime;
            // The success report passes 1, 0, 0 and an empty message, where the failure report
            // passes 0, 1, the code and the message.
            new AdTrackBuilder(owner.requestData.settings.adSpaceId,
                    owner.requestData.getExtras().title,
                    owner.requestData.getExtras().imageUrl,
                    owner.requestData.extras.width,
                    owner.requestData.getAdConfig().extraParams,
                    1).setRequestInfo(
                    owner.requestData.getAdConfig().priority,
                    owner.requestData.getMaxCount(),
                    1, 0, 0, "", owner.startTime,
                    owner.requestData.getAdConfig().retries).setCacheStatus(0).send();
            result.value.get(0).getContent();
        }
        // Rendering is posted through the Dispatcher whether or not this result was forwarded.
        Dispatcher.post(new PreloadRenderTask(this, result));
    }

    @Override
    public void onStatus(int status, boolean fromCache, int code, String message) {
        if (!owner.dispatched) {
            // Cancels the controller's timer before reporting the failure.
            owner.controller.cancelTimer();
            owner.listener.onStatus(status, fromCache, code, message);
        } else {
            if (!owner.dispatched)
                owner.startTime = owner.controller.startTime;
            new AdTrackBuilder(owner.requestData.settings.adSpaceId,
                    owner.requestData.getExtras().title,
                    owner.requestData.getExtras().imageUrl,
                    owner.requestData.extras.width,
                    owner.requestData.getAdConfig().extraParams,
                    1).setRequestInfo(
                    owner.requestData.getAdConfig().priority,
                    owner.requestData.getMaxCount(),
                    0, 1, code, message, owner.startTime,
                    owner.requestData.getAdConfig().retries).setCacheStatus(0).send();
        }
    }

    @Override
    public void onError(int code, String message) {

    }

    @Override
    public void onUpdate(Result<List<VideoResource>> result) {

    }
}
