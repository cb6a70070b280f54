/* Stand-in for the GDT ad SDK (com.qq.e), not the SDK itself: only the members the app calls.
 * Fetches at once and shows in the container: present, exposure, a tick each second for 5 s, then
 * dismissed; a click on the ad reports a click and dismisses it. */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.StandIn;

public class SplashAD {
    static final long SHOW_MILLIS = 5000;

    final ViewGroup container;
    final SplashADListener listener;
    boolean dismissed;

    /**
     * appId and fetchDelay are ignored here, while the real SDK uses fetchDelay as the longest
     * wait for an ad.
     */
    public SplashAD(final Activity activity, ViewGroup container, String appId, final String posId, SplashADListener listener, int fetchDelay) {
        this.container = container;
        this.listener = listener;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!StandIn.fills(posId)) {
                    SplashAD.this.listener.onNoAD(StandIn.noFill(posId));
                    return;
                }
                show(activity, posId);
            }
        });
    }

    void show(Activity activity, String posId) {
        container.addView(StandIn.adView(activity, "GDT splash " + posId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!dismissed) {
                    listener.onADClicked();
                    dismiss();
                }
            }
        }, null), new ViewGroup.LayoutParams(-1, -1));
        listener.onADPresent();
        listener.onADExposure();
        tick(SHOW_MILLIS);
    }

    void tick(final long left) {
        if (dismissed) {
            return;
        }
        if (left <= 0) {
            dismiss();
            return;
        }
        listener.onADTick(left);
        StandIn.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick(left - 1000);
            }
        }, 1000);
    }

    void dismiss() {
        dismissed = true;
        listener.onADDismissed();
    }
}
