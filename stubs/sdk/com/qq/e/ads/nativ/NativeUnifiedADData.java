/* Stand-in for the GDT ad SDK (com.qq.e), not the SDK itself: only the members the app calls.
 * One self-render ad: its texts and image URLs; once bound, a click on a registered view reports
 * clicked. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.StandIn;

import java.util.Collections;
import java.util.List;

public class NativeUnifiedADData {
    final String posId;
    NativeADEventListener eventListener;
    boolean destroyed;

    NativeUnifiedADData(String posId) {
        this.posId = posId;
    }

    public String getTitle() {
        return "GDT native " + posId;
    }

    public String getDesc() {
        return "Self-render ad of slot " + posId;
    }

    public String getIconUrl() {
        return StandIn.imageUrl(posId + "-icon");
    }

    public String getImgUrl() {
        return StandIn.imageUrl(posId);
    }

    public List<String> getImgList() {
        return Collections.singletonList(getImgUrl());
    }

    /**
     * These values are the same for every ad, while the real SDK reports each ad's own price and
     * picture size.
     */
    public double getAppPrice() {
        return 0;
    }

    public int getPictureWidth() {
        return 1280;
    }

    public int getPictureHeight() {
        return 720;
    }

    /**
     * container and logoParams are ignored, so no ad logo is placed, unlike the real SDK.
     */
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickViews) {
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!destroyed && eventListener != null) {
                        eventListener.onADClicked();
                    }
                }
            });
        }
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && eventListener != null) {
                    eventListener.onADExposed();
                }
            }
        });
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.eventListener = listener;
    }

    public void destroy() {
        destroyed = true;
        eventListener = null;
    }
}
