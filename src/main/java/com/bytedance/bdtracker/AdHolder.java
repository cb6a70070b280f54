/*
 * The constructor prepares the whole request once, so each load() starts a fresh controller with
 * the same data. Controller events funnel into two outcomes: success and update both deliver the
 * payload, while status and error both report a failure.
 */
package com.bytedance.bdtracker;

/**
 * Splash loader handle: requests one splash ad (request type 7) for an ad space through
 * SplashAdController and hands the AdPayload, or the failure, to the callback on the main thread
 * until release().
 */
public final class AdHolder implements ResultListener<AdPayload> {
    private final AdRequestData requestData;
    private AdLoadCallback2 callback;

    public AdHolder(AdSpace2 adSpace, AdLoadCallback2 callback) {
        // Wrapped once here: the wrapper decides the thread, and this class only decides whether
        // to forward.
        this.callback = new MainThreadLoadCallback<>(callback);
        this.requestData = new AdRequestData(7);
        this.requestData.settings = adSpace;
        this.requestData.platforms = PlatformSupport.getSplashPlatforms();
        AdExtras extras = new AdExtras();
        // The extras reuse generic fields: imageUrl carries the host name and title carries the ad
        // space id.
        extras.imageUrl = TorchConfig.hostName;
        extras.title = adSpace.adSpaceId;
        this.requestData.extras = extras;
    }

    public final void load() {
        new SplashAdController(this.requestData, 0, this).start();
    }

    public final void release() {
        // Only drops the callback; a load already in flight still runs, and the null checks below
        // discard its result.
        this.callback = null;
    }

    @Override
    public final void onSuccess(Result<AdPayload> result) {
        AdLoadCallback2 cb = this.callback;
        if (cb != null) {
            cb.onLoaded(result.value);
        }
    }

    @Override
    public final void onUpdate(Result<AdPayload> result) {
        onSuccess(result);
    }

    @Override
    public final void onStatus(int status, boolean fromCache, int code, String message) {
        // Every status, cached or not, is reported as a failure with its code and message; the
        // status and fromCache values are dropped.
        onError(code, message);
    }

    @Override
    public final void onError(int code, String message) {
        AdLoadCallback2 cb = this.callback;
        if (cb != null) {
            cb.onFailed(code, message);
        }
    }
}
