/* Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk), not the SDK itself: only the members the app calls. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /**
     * Empty here; the real SDK asks the user for the runtime permissions it relies on, such as
     * phone state.
     */
    public void requestPermissionIfNecessary(Context context) {
    }

    /**
     * Fixed text, unlike the real SDK, which returns its version number.
     */
    public String getSDKVersion() {
        return "stand-in";
    }
}
