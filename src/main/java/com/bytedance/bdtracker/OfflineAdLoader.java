/*
 * Requests ads over HTTP from onComplete. In onLoaded it keeps only ads whose AdClickAction
 * controller is valid, writing each to disk and registering it by name before wrapping it in a
 * VideoResource. The kept list goes to the listener's onSuccess as status 1 with the cache flag
 * true.
 */
package com.bytedance.bdtracker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class OfflineAdLoader implements AdLoadCallback, TaskCallback {
    private AdRequestData requestData;
    private ResultListener<List<VideoResource>> listener;

    public OfflineAdLoader(AdRequestData requestData, ResultListener<List<VideoResource>> listener) {
        this.requestData = requestData;
        this.listener = listener;
    }

    @Override
    public void onComplete() {
        new HttpAdLoader(new MediavAdRequest(requestData), this).load();
    }

    @Override
    public void onLoaded(List<BaseAd> ads) {
        if (ads != null && !ads.isEmpty()) {
            if (listener != null) {
                List<VideoResource> results = new ArrayList<>();
                for (BaseAd d : ads) {
                    AdInteractionHandler controller = new AdClickAction(d, requestData.pageIndex);
                    if (controller.isValid()) {
                        AdCacheStore.writeToDisk(d);
                        LayouterCache.putLayouter(controller.getName(), controller);
                        results.add(new VideoResource(controller));
                    }
                }
                // Reached when no loaded ad was valid; it reports code 11000005 "no data" the same
                // way as an empty list.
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
    public void onJsonLoaded(JSONObject configs) {

    }

    @Override
    public void onFailed(int code, String message) {
        // A null listener drops the failure.
        if (listener != null)
            listener.onStatus(1, true, code, message);
    }
}
