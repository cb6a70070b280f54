/* Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk), not the SDK itself: only the members the app calls.
 * A template ad: its view exists at once; render() fills it (render success, then shown); a click
 * on it reports clicked. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class TTNativeExpressAd {
    final String codeId;
    final FrameLayout view;
    ExpressAdInteractionListener listener;
    boolean destroyed;

    TTNativeExpressAd(Context context, AdSlot slot, int index) {
        this.codeId = slot.codeId + "#" + index;
        this.view = new FrameLayout(context);
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public int getInteractionType() {
        return 3;
    }

    /**
     * Keeps no listener, so no download callbacks ever arrive, unlike the real SDK.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void render() {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                view.addView(StandIn.adView(view.getContext(), "TT express " + codeId, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAdClicked(view, getInteractionType());
                        }
                    }
                }, null, null), new FrameLayout.LayoutParams(-1, -2));
                if (listener != null) {
                    listener.onRenderSuccess(view, -1, -2);
                }
                if (listener != null && !destroyed) {
                    listener.onAdShow(view, getInteractionType());
                }
            }
        });
    }

    public View getExpressAdView() {
        return view;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        view.removeAllViews();
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
