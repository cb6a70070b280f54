/*
 * Stand-in, not part of the app: the TT SDK download library's handler of one ad's app download
 * (DownloadFactory and DownloadControllerImpl build on it). The library can't be had here; this
 * handler only keeps what it was made from.
 */
package com.bytedance.bdtracker;

import android.content.Context;

import com.bytedance.sdk.openadsdk.downloadnew.core.DownloadHandler;

public class DownloadHandlerWithInfo implements DownloadHandler {
    protected final Context context;
    protected final AdInfo ad;
    protected final String extraJson;
    /** Set by a handler that also takes a status controller. */
    protected boolean isController;

    public DownloadHandlerWithInfo(Context context, AdInfo ad, String extraJson) {
        this.context = context;
        this.ad = ad;
        this.extraJson = extraJson;
    }
}
