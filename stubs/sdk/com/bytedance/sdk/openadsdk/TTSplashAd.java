/* Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk), not the SDK itself: only the members the app calls.
 * A splash ad: once its listener is set it reports shown and counts down 5 s to time-over; its
 * "跳过" button reports skip, a click on it reports clicked. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTSplashAd {
    static final long SHOW_MILLIS = 5000;

    final View view;
    AdInteractionListener listener;
    boolean ended;

    TTSplashAd(Context context, String codeId) {
        view = StandIn.adView(context, "TT splash " + codeId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ended && listener != null) {
                    listener.onAdClicked(view, 3);
                }
            }
        }, "跳过", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ended && listener != null) {
                    ended = true;
                    listener.onAdSkip();
                }
            }
        });
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener interactionListener) {
        this.listener = interactionListener;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(view, 3);
                StandIn.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!ended) {
                            ended = true;
                            listener.onAdTimeOver();
                        }
                    }
                }, SHOW_MILLIS);
            }
        });
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
