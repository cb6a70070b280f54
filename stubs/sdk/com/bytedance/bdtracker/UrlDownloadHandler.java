/*
 * Stand-in, not part of the app: the TT SDK download library's handler of a download given by URL
 * (see DownloadFactory). It only keeps what it was made from.
 */
package com.bytedance.bdtracker;

import android.content.Context;

import com.bytedance.sdk.openadsdk.downloadnew.core.DownloadHandler;

public class UrlDownloadHandler implements DownloadHandler {
    protected final Context context;
    protected final String downloadUrl;
    protected final String fileName;

    public UrlDownloadHandler(Context context, String downloadUrl, String fileName) {
        this.context = context;
        this.downloadUrl = downloadUrl;
        this.fileName = fileName;
    }
}
