/* Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk), not the SDK itself: only the members the app calls.
 * Ads load only after init. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    static volatile TTAdConfig config;
    static volatile Context context;
    private static final TTAdManager MANAGER = new TTAdManager();

    public static void init(Context context, TTAdConfig adConfig) {
        TTAdSdk.context = context;
        config = adConfig;
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppId() {
        return config != null ? config.appId : null;
    }

    public static boolean isMultiProcess() {
        return config != null && config.multiProcess;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
