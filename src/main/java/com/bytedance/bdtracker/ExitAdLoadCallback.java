/*
 * Receives ExitAdLoader results for an ExitAdController and writes them back into it, ignoring
 * each result once the controller is destroyed.
 */
package com.bytedance.bdtracker;

import com.ak.torch.core.loader.view.BaseLoaderView;

import java.util.List;

final class ExitAdLoadCallback implements AdLoadCallback2 {
    final ExitAdController owner;

    ExitAdLoadCallback(ExitAdController owner) {
        this.owner = owner;
    }

    @Override
    public final void onLoaded(Object responseObj) {
        // The response must be a non-empty List whose first element is a VideoResource; only that
        // first element is used.
        List list = (List) responseObj;
        if (!this.owner.destroyed) {
            this.owner.ad = (VideoResource) list.get(0);

            this.owner.imageUrls = BaseLoaderView.parseImageUrls(this.owner.ad);
            // With at least one image the URLs go to ImageLoader2.preloadImages with the
            // controller's adListener; with none, an ExitAdNoAdRunnable is posted instead.
            if (this.owner.imageUrls.size() > 0) {
                ImageLoader2.preloadImages(this.owner.imageUrls, this.owner.adListener);
                return;
            }

            AndroidUtils.runOnMainOrExecutor(new ExitAdNoAdRunnable(this));
        }
    }

    @Override
    public final void onFailed(int errorCode, String errorMsg) {
        if (!this.owner.destroyed) {
            AndroidUtils.runOnMainOrExecutor(new ExitAdErrorRunnable(this, errorCode, errorMsg));
        }
    }
}
