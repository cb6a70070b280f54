/* Stand-in for the GDT ad SDK (com.qq.e), not the SDK itself: only the members the app calls. */
package com.qq.e.ads.banner;

import com.qq.e.comm.util.AdError;

public interface BannerADListener {
    void onADReceive();

    void onNoAD(AdError error);

    void onADExposure();

    void onADClicked();

    void onADClosed();
}
