/*
 * Runnable that holds a BaseLoaderView to act on when it is later run.
 */
package com.bytedance.bdtracker;

import com.ak.torch.core.loader.view.BaseLoaderView;

public final class HideViewRunnable implements Runnable {
    private BaseLoaderView view;

    public HideViewRunnable(BaseLoaderView view) {
        this.view = view;
    }

    @Override
    public final void run() {
    }
}
