/*
 * Passes SplashAdController results to VideoSizeLoader's callback and keeps the latest AdPayload
 * on the loader. A successful result has its display type set to 6 before it is forwarded.
 */
package com.bytedance.bdtracker;

final class VideoSizeCallback implements ResultListener<AdPayload> {

    private VideoSizeLoader owner;


    VideoSizeCallback(VideoSizeLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Result<AdPayload> result) {
        owner.adResponse = result.value;
        // Only onSuccess sets the display type; onUpdate stores the new payload without changing
        // it.
        owner.adResponse.getAdData().getMaterial().getRequestInfo().displayType = 6;
        owner.callback.onSuccess(result);
    }

    @Override
    public void onError(int code, String reason) {
        owner.callback.onError(code, reason);
    }

    @Override
    public void onStatus(int status, boolean fromCache, int code, String reason) {
        owner.callback.onStatus(status, fromCache, code, reason);
    }

    @Override
    public void onUpdate(Result<AdPayload> result) {
        owner.adResponse = result.value;
        owner.callback.onUpdate(result);
    }




}
