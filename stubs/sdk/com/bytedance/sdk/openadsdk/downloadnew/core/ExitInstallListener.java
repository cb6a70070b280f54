/* Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk), not the SDK itself: only the members the app calls. */
package com.bytedance.sdk.openadsdk.downloadnew.core;

public interface ExitInstallListener {
    void onExitInstall();
}
