/*
 * load() builds one AdRequestData per ad space, using the shared requestType and that space's own
 * settings, and runs an AdListLoader for each with a fresh listener. Each listener reads the
 * shared volatile callback at delivery time, so one destroy() silences every pending result. With
 * several spaces, the callback can fire once per space.
 */
package com.bytedance.bdtracker;

import android.content.Context;

import org.json.JSONArray;

import java.util.List;

/**
 * Loads a list of torch ads for an ad space and hands them to the callback as VideoResources.
 * Nothing is requested until load() is called.
 */
public final class AdListRequest implements AdRequest {
    /**
     * Volatile so that a destroy on one thread is seen by loader callbacks on another.
     */
    private volatile AdLoadCallback2<List<VideoResource>> callback;
    private final AdSpace2[] adSpaces;
    /**
     * The "adtype" the ad server is asked for.
     */
    public int requestType = 1;

    public AdListRequest(Context context, AdLoadCallback2<List<VideoResource>> callback, AdSpace2... adSpaces) {
        this.callback = callback;
        // The varargs array is kept as passed, so setKeyword and load act on the caller's AdSpace2
        // objects.
        this.adSpaces = adSpaces;
    }

    /**
     * Sends the keyword with the ad space, so the server can pick ads related to it.
     */
    public final void setKeyword(String keyword) {
        for (AdSpace2 space : adSpaces) {
            // Replaces any earlier keywords with a one-element array; it affects the requests
            // built from these spaces after this call.
            space.keyWords = new JSONArray().put(keyword);
        }
    }

    @Override
    public final void load() {
        for (AdSpace2 space : adSpaces) {
            AdRequestData requestData = new AdRequestData(requestType);
            requestData.settings = space;
            requestData.extras = new AdExtras();
            requestData.extras.title = space.adSpaceId;
            // Each space gets its own listener, but every listener reports to the same callback.
            new AdListLoader(requestData, new ListResultListener()).onComplete();
        }
    }

    @Override
    public final void destroy() {
        callback = null;
    }

    private final class ListResultListener implements ResultListener<List<VideoResource>> {
        @Override
        public void onSuccess(Result<List<VideoResource>> result) {
            AdLoadCallback2<List<VideoResource>> target = callback;
            if (target != null) {
                target.onLoaded(result.value);
            }
        }

        @Override
        public void onStatus(int status, boolean fromCache, int code, String message) {
            // Every status report, cached or not, is treated as a failure.
            onError(code, message);
        }

        @Override
        public void onError(int code, String message) {
            AdLoadCallback2<List<VideoResource>> target = callback;
            if (target != null) {
                target.onFailed(code, message);
            }
        }

        @Override
        public void onUpdate(Result<List<VideoResource>> result) {
            // Updated results are delivered like first results, so onLoaded can run more than once
            // for a space.
            onSuccess(result);
        }
    }
}
