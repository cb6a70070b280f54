/*
 * Download handler that marks itself as a controller and keeps a status-controller callback handed
 * in by the caller. All other behaviour comes from DownloadHandlerWithInfo.
 */
package com.bytedance.bdtracker;

import android.content.Context;

import com.bytedance.sdk.openadsdk.downloadnew.core.DownloadController;

public final class DownloadControllerImpl extends DownloadHandlerWithInfo implements DownloadController {

    private DownloadController.DownloadStatusController listener;

    public DownloadControllerImpl(Context context, AdInfo ad, String extraJson) {
        super(context, ad, extraJson);
        // The inherited isController flag is set only after the superclass constructor has run, so
        // it is still false while that constructor executes.
        isController = true;
    }

    @Override
    public final void setDownloadStatusController(DownloadController.DownloadStatusController downloadStatusController) {
        listener = downloadStatusController;
    }
}
