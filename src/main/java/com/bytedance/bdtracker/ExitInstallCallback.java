/*
 * Adapts InstallManager's callback to ExitInstallListener by plain delegation.
 */
package com.bytedance.bdtracker;

import com.bytedance.sdk.openadsdk.downloadnew.core.ExitInstallListener;

/**
 * Forwards the exit-install event to the wrapped listener. A null listener makes it a no-op.
 */
public final class ExitInstallCallback implements InstallManager.InstallCallback {

    final ExitInstallListener exitListener;

    public ExitInstallCallback(ExitInstallListener exitListener) {
        this.exitListener = exitListener;
    }

    @Override
    public final void onExitInstall() {
        // Read once into a local; with a null listener each event is dropped.
        ExitInstallListener exitInstallListener = exitListener;
        if (exitInstallListener != null) {
            exitInstallListener.onExitInstall();
        }
    }
}
