/*
 * Chooses how a splash ad is obtained. Without a network it reports code 11000004 at once. Type 0
 * shows an IDLE offline video if there is one and otherwise loads online in the background, while
 * type 1 uses only the offline video. The offline result stays in cached, so a later timeout or
 * online failure can still fall back to it through notifyFailure.
 */
package com.bytedance.bdtracker;

public final class SplashAdController implements SplashController {
    private Result2<AdPayload> cached;
    AdRequestData requestData;
    private int type;
    ResultListener<AdPayload> listener;

    public SplashAdController(AdRequestData adEvent, int type, ResultListener<AdPayload> listener) {
        this.requestData = adEvent;
        this.type = type;
        this.listener = listener;
    }

    @Override
    public void start() {
        if (NetworkUtil.isNetworkAvailable()) {
            switch (type) {
                case 0:
                    if (OfflineVideoLoader.hasOfflineVideo(requestData.getSettings().adSpaceId)) {
                        cached = OfflineVideoLoader.loadOfflineVideo(requestData.getSettings().adSpaceId);
                        // An offline video whose result is not IDLE leads to an online load
                        // through SplashLoadRunnable.
                        if (!tryShowCached()) {
                            TaskExecutor.getInstance().execute(new SplashLoadRunnable(this, "online_splash"));
                        }
                    } else {
                        // With no offline video, the online load is queued first and the offline
                        // result is read afterwards, so a later failure or timeout still checks
                        // it.
                        TaskExecutor.getInstance().execute(new SplashReloadRunnable(this, "online_splash"));
                        cached = OfflineVideoLoader.loadOfflineVideo(requestData.getSettings().adSpaceId);
                        return;
                    }
                    return;
                case 1:
                    cached = OfflineVideoLoader.loadOfflineVideo(requestData.getSettings().adSpaceId);
                    if (cached.state == Result2.State.IDLE) {
                        if (((MediavAd) cached.data.getAdData().getMaterial().adModel).isForeground()) {
                            listener.onUpdate(new ResultListener.Result<>(false, -1, cached.data));
                        } else {
                            listener.onSuccess(new ResultListener.Result<>(1, false, cached.data));
                        }
                    } else {
                        listener.onStatus(1, false, cached.code, cached.message);
                    }
                    return;
            }
        } else
            listener.onStatus(1, true, 11000004, "network not connected");
    }

    @Override
    public void onTimeout() {
        notifyFailure(11000013, "splash_time_out", true);
    }

    /**
     * Unless the cached ad can be shown, a timeout calls onError, while other failures call
     * onStatus only when the cached state is READY; any other state reports nothing.
     */
    final void notifyFailure(int code, String message, boolean fromTimeout) {
        if (!tryShowCached()) {
            if (fromTimeout)
                listener.onError(code, message);
            else if (cached != null && cached.state == Result2.State.READY) {
                listener.onStatus(1, true, code, message);
            }
        }
    }

    private boolean tryShowCached() {
        if (cached != null && cached.state == Result2.State.IDLE) {
            // Foreground ads go to onUpdate with -1 instead of onSuccess.
            if (((MediavAd) cached.data.getAdData().getMaterial().adModel).isForeground()) {
                listener.onUpdate(new ResultListener.Result<>(false, -1, cached.data));
            } else {
                listener.onSuccess(new ResultListener.Result<>(1, false, cached.data));
            }
            return true;
        }
        return false;
    }
}
