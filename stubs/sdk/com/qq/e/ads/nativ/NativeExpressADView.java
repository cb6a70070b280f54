/* Stand-in for the GDT ad SDK (com.qq.e), not the SDK itself: only the members the app calls.
 * A template ad: render() fills it with the plain ad view (render success, then exposure); a click
 * reports clicked, its "×" closed. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.StandIn;

public class NativeExpressADView extends FrameLayout {
    final String adId;
    NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, ADSize size, String adId, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.adId = adId;
        this.listener = listener;
        setLayoutParams(new FrameLayout.LayoutParams(size.width, size.height));
    }

    /**
     * This never reports onRenderFail because rendering here always succeeds, while the real SDK
     * can fail to render a template.
     */
    public void render() {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                addView(StandIn.adView(getContext(), "GDT express " + adId, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onADClicked(NativeExpressADView.this);
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onADClosed(NativeExpressADView.this);
                        }
                    }
                }));
                listener.onRenderSuccess(NativeExpressADView.this);
                listener.onADExposure(NativeExpressADView.this);
            }
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
