/*
 * Each load builds a new AdListRequest from the stored context, callback and ad space.
 */
package com.bytedance.bdtracker;

import android.content.Context;

import java.util.List;

/**
 * Loads the exit ads of one ad space with the request type in loadType; the result reaches the
 * callback as a list of VideoResources.
 */
public final class ExitAdLoader {
    private final Context context;
    private final AdLoadCallback2<List<VideoResource>> callback;
    private final AdSpace2 adSpace;
    /**
     * Copied into each request's requestType; it must be set before load to take effect.
     */
    public int loadType = 1;

    public ExitAdLoader(Context context, AdLoadCallback2<List<VideoResource>> callback, AdSpace2 adSpace) {
        this.context = context;
        this.callback = callback;
        this.adSpace = adSpace;
    }

    /**
     * adNum is the number of ads asked for; -1 leaves it to the server.
     */
    public final void load(int adNum) {
        // Written into the shared adSpace, so the caller's AdSpace2 keeps this adNum after the
        // call.
        this.adSpace.adNum = adNum;
        AdListRequest request = new AdListRequest(this.context, this.callback, this.adSpace);
        request.requestType = this.loadType;
        request.load();
    }
}
