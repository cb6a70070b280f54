/*
 * Loads ads over HTTP and passes them on as VideoResources that wrap AdClickAction controllers.
 * onComplete starts the request with this object as the callback, so the loader then calls
 * onLoaded or onFailed. An empty or null list and failures both reach the listener through
 * onStatus as status 1 with the code and message.
 */
package com.bytedance.bdtracker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class AdListLoader implements AdLoadCallback, TaskCallback {
    private AdRequestData requestData;
    private ResultListener<List<VideoResource>> listener;

    public AdListLoader(AdRequestData requestData, ResultListener<List<VideoResource>> listener) {
        this.requestData = requestData;
        this.listener = listener;
    }


    @Override
    public void onLoaded(List<BaseAd> ads) {
        // With a null listener, a non-empty load is dropped.
        if (ads != null && !ads.isEmpty()) {
            if (listener != null) {
                List<VideoResource> results = new ArrayList<>();
                for (BaseAd d : ads) {
                    // The page index becomes the controller type; every ad gets a resource, but
                    // only valid controllers are written to disk and registered by name.
                    AdInteractionHandler controller = new AdClickAction(d, requestData.pageIndex);
                    results.add(new VideoResource(controller));
                    if (controller.isValid()) {
                        AdCacheStore.writeToDisk(d);
                        LayouterCache.putLayouter(controller.getName(), controller);
                    }
                }
                if (results.size() == 0) {
                    onFailed(11000005, "no data");
                    return;
                }
                listener.onSuccess(new ResultListener.Result<>(1, true, results));
            }
        } else
            onFailed(11000005, "no data");
    }

    @Override
    public void onFailed(int code, String message) {
        if (listener != null)
            listener.onStatus(1, true, code, message);
    }

    @Override
    public void onComplete() {
        new HttpAdLoader(new MediavAdRequest(requestData), this).load();
    }

    @Override
    public void onJsonLoaded(JSONObject configs) {

    }
}
