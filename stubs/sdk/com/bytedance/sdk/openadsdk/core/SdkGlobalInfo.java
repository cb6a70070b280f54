/* Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk), not the SDK itself: only the members the app calls.
 * The app id given to TTAdSdk.init is the default owner of templates. */
package com.bytedance.sdk.openadsdk.core;

import com.bytedance.sdk.openadsdk.TTAdSdk;

public class SdkGlobalInfo {
    private static final SdkGlobalInfo INSTANCE = new SdkGlobalInfo();

    public static SdkGlobalInfo getInstance() {
        return INSTANCE;
    }

    public String getDefaultOwnerId() {
        return TTAdSdk.getAppId();
    }
}
