/*
 * Runnable that keeps a BaseLoaderView reference to act on when it is later run.
 */
package com.bytedance.bdtracker;

import com.ak.torch.core.loader.view.BaseLoaderView;

public final class ShowViewRunnable implements Runnable {
    private BaseLoaderView view;

    public ShowViewRunnable(BaseLoaderView view) {
        this.view = view;
    }

    @Override
    public final void run() {
    }
}
