/*
 * Removes an exit ad view from the given WindowManager at once when run; with a null WindowManager
 * it does nothing.
 */
package com.bytedance.bdtracker;

import android.view.WindowManager;

import com.ak.torch.core.loader.view.exit.ExitAdView;

public final class RemoveViewRunnable implements Runnable {
    private ExitAdView exitView;
    private WindowManager windowManager;

    public RemoveViewRunnable(ExitAdView exitView, WindowManager windowManager) {
        this.exitView = exitView;
        this.windowManager = windowManager;
    }

    @Override
    public final void run() {
        if (windowManager != null) {
            windowManager.removeViewImmediate(exitView);
        }
    }
}
