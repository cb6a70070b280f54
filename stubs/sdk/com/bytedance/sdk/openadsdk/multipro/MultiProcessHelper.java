/* Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk), not the SDK itself: only the members the app calls.
 * Whether TTAdSdk.init asked for multi-process support. */
package com.bytedance.sdk.openadsdk.multipro;

import com.bytedance.sdk.openadsdk.TTAdSdk;

public class MultiProcessHelper {
    public static boolean isEnabled() {
        return TTAdSdk.isMultiProcess();
    }
}
