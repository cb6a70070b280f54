/* Stand-in for the GDT ad SDK (com.qq.e), not the SDK itself: only the members the app calls. */
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADEventListener {
    void onADExposed();

    void onADClicked();

    void onADError(AdError error);

    void onADStatusChanged();
}
