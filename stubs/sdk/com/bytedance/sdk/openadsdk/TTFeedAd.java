/* Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk), not the SDK itself: only the members the app calls. */
package com.bytedance.sdk.openadsdk;

public class TTFeedAd extends TTNativeAd {
    TTFeedAd(AdSlot slot, int index) {
        super(slot, index);
    }
}
