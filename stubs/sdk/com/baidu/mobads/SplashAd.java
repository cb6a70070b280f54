/* Stand-in for the Baidu ad SDK (com.baidu.mobads), not the SDK itself: only the members the app calls.
 * Loads at once and shows in the container: ready, then closed after 5 s; a click (when canClick)
 * reports clicked and closes it; a slot without ads reports failed. */
package com.baidu.mobads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd {
    static final long SHOW_MILLIS = 5000;

    final SplashAdListener listener;
    boolean closed;

    public SplashAd(final Context context, final ViewGroup container, SplashAdListener listener, final String adPlaceId, final boolean canClick) {
        this.listener = listener;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                // Fill is decided from the slot id and app id alone, with no request sent, unlike
                // the Baidu SDK, which fetches the splash from its servers.
                if (!StandIn.fills(adPlaceId)) {
                    SplashAd.this.listener.onAdFailed("no ad for " + adPlaceId);
                    return;
                }
                container.addView(StandIn.adView(context, "Baidu splash " + adPlaceId, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (canClick && !closed) {
                            SplashAd.this.listener.onAdClicked();
                            close();
                        }
                    }
                }), new ViewGroup.LayoutParams(-1, -1));
                SplashAd.this.listener.onAdReady();
                StandIn.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        close();
                    }
                }, SHOW_MILLIS);
            }
        });
    }

    void close() {
        if (!closed) {
            closed = true;
            listener.onAdClosed();
        }
    }
}
