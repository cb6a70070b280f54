/* Stand-in for the GDT ad SDK (com.qq.e), not the SDK itself: only the members the app calls.
 * loadAD() shows the slot's interstitial ad in the container (received, then exposure), or reports no ad;
 * a click on it reports clicked, its "×" closes it. */
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.comm.StandIn;

public class InterstitialAD {
    final Activity activity;
    final ViewGroup container;
    final String posId;
    final InterstitialADListener listener;

    /**
     * appId is ignored here; the real SDK uses it to identify the app.
     */
    public InterstitialAD(Activity activity, ViewGroup container, String appId, String posId, InterstitialADListener listener) {
        this.activity = activity;
        this.container = container;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        StandIn.showInContainer(activity, container, "GDT interstitial " + posId, posId, listener);
    }
}
