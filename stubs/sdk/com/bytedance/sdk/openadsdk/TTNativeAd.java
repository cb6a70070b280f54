/* Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk), not the SDK itself: only the members the app calls.
 * A self-render ad (data only, landing-page type 3); once registered, its click views report clicks,
 * and it reports shown. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

public class TTNativeAd {
    final String codeId;
    final AdSlot slot;
    ViewGroup adView;

    TTNativeAd(AdSlot slot, int index) {
        this.slot = slot;
        this.codeId = slot.codeId + "#" + index;
    }

    public List<TTImage> getImageList() {
        int width = slot.imageWidth > 0 ? slot.imageWidth : 690;
        int height = slot.imageHeight > 0 ? slot.imageHeight : 388;
        return Collections.singletonList(new TTImage(StandIn.imageUrl(slot.codeId), width, height));
    }

    public String getTitle() {
        return "TT ad " + codeId;
    }

    public String getDescription() {
        return "Self-render ad of code " + codeId;
    }

    public TTImage getIcon() {
        return new TTImage(StandIn.imageUrl(slot.codeId + "-icon"), 64, 64);
    }

    public String getSource() {
        return "tt";
    }

    public Bitmap getAdLogo() {
        Bitmap logo = Bitmap.createBitmap(32, 16, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.GRAY);
        return logo;
    }

    public int getInteractionType() {
        return 3;
    }

    public void setActivityForDownloadApp(Activity activity) {
    }

    /**
     * Keeps no listener, so no download callbacks ever arrive; the real SDK reports an
     * app-download ad's progress to this listener.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, final AdInteractionListener listener) {
        adView = container;
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(v, TTNativeAd.this);
                }
            });
        }
        if (creativeViews != null) {
            for (View view : creativeViews) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdCreativeClick(v, TTNativeAd.this);
                    }
                });
            }
        }
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(TTNativeAd.this);
            }
        });
    }

    /** The view the ad was registered on. */
    public View getAdView() {
        return adView;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
