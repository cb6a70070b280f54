/* Stand-in for the Baidu ad SDK (com.baidu.mobads), not the SDK itself: only the members the app calls. */
package com.baidu.mobads;

public interface SplashAdListener {
    void onAdReady();

    void onAdFailed(String reason);

    void onAdClicked();

    void onAdClosed();
}
