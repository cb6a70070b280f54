/* Stand-in for the GDT ad SDK (com.qq.e), not the SDK itself: the events the banner and interstitial
 * listeners share (see StandIn.showInContainer). */
package com.qq.e.comm;

import com.qq.e.comm.util.AdError;

public interface ContainerADListener {
    void onADReceive();

    void onNoAD(AdError error);

    void onADExposure();

    void onADClicked();

    void onADClosed();
}
