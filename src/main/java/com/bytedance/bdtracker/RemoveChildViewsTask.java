/*
 * Runnable that removes every child of a SplashPlayerView with removeAllViewsInLayout, which does
 * not request a new layout pass.
 */
package com.bytedance.bdtracker;

import com.ak.torch.videoplayer.splash.SplashPlayerView;

public final class RemoveChildViewsTask implements Runnable {

    private SplashPlayerView layout;

    public RemoveChildViewsTask(SplashPlayerView view) {
        layout = view;
    }

    @Override
    public void run() {
        layout.removeAllViewsInLayout();
    }
}
