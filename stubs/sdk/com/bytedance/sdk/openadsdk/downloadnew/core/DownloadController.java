/* Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk), not the SDK itself: only the members the app calls.
 * A download handler whose pause/resume the app may steer. */
package com.bytedance.sdk.openadsdk.downloadnew.core;

public interface DownloadController {
    void setDownloadStatusController(DownloadStatusController controller);

    interface DownloadStatusController {
    }
}
