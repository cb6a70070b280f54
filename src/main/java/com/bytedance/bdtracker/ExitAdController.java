/*
 * Drives one exit ad: load builds an ExitAdLoader whose ExitAdLoadCallback writes the ad and its
 * image URLs back into this object's package fields, and destroy removes the view and clears that
 * state. The destroyed flag is shared with the callback, which drops results that arrive after
 * destroy.
 */
package com.bytedance.bdtracker;

import android.content.Context;

import com.ak.torch.core.loader.view.exit.ExitAdView;

import java.util.ArrayList;

public final class ExitAdController implements ExitAdInterface {
    private DownloadCallbackBase adRequest;
    private ExitAdView exitView;
    private AdSpace2 loadParams;
    private Context context;

    ArrayList<String> imageUrls;
    VideoResource ad;
    PreloadCallback adListener;
    boolean destroyed;

    @Override
    public final void load() {
        // Once destroyed, load sends no request and only posts an ExitAdLoadRunnable.
        if (destroyed) {
            AndroidUtils.runOnMainOrExecutor(new ExitAdLoadRunnable(this));
            return;
        }
        // The previous image list is dropped before each request, so it stays null until
        // ExitAdLoadCallback.onLoaded sets a new one.
        imageUrls = null;
        ExitAdLoader loader = new ExitAdLoader(this.context, new ExitAdLoadCallback(this), this.loadParams);
        loader.loadType = 8;
        loader.load(-1);
    }

    @Override
    public final void destroy() {
        // The flag is set before teardown so callbacks arriving from now on see destroyed and skip
        // their work.
        destroyed = true;
        if (exitView != null) {
            // The view is taken off the window before it is destroyed and the reference dropped.
            exitView.removeFromWindow();
            this.exitView.destroy();
            this.exitView = null;
        }
        if (imageUrls != null) {
            imageUrls.clear();
            imageUrls = null;
        }

        loadParams = null;
        this.adRequest = null;
        ad = null;
    }
}
