/* Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk), not the SDK itself: only the members the app calls.
 * Ads load only after init. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    static volatile TTAdConfig config;
    private static final TTAdManager MANAGER = new TTAdManager();

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
