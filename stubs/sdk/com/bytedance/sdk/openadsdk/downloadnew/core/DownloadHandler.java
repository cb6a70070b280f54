/* Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk), not the SDK itself: only the members the app calls.
 * The SDK's handle of one app download. */
package com.bytedance.sdk.openadsdk.downloadnew.core;

public interface DownloadHandler {
}
