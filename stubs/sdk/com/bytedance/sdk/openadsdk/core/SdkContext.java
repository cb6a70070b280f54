/* Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk), not the SDK itself: only the members the app calls.
 * The context given to TTAdSdk.init and the SDK's settings. */
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdSdk;

public class SdkContext {
    private static final Settings SETTINGS = new Settings();

    public static Context getContext() {
        return TTAdSdk.getContext();
    }

    public static Settings getSettings() {
        return SETTINGS;
    }

    public static class Settings {
        /** How often template updates are looked for: once an hour. */
        public long templateDiffIntervalSec = 3600;
    }
}
